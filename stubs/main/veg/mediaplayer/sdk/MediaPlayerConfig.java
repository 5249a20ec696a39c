/*
 * Stand-in for the player configuration of veg.mediaplayer.sdk (not served): holds the settings
 * the camera screens give before MediaPlayer.Open. Only the connection URL is read by the
 * stand-in player; the other settings are kept as given.
 */
package veg.mediaplayer.sdk;

public class MediaPlayerConfig {
    private String connectionUrl;
    private int decodingType;
    private int synchroEnable;
    private int synchroNeedDropVideoFrames;
    private int aspectRatioMode;
    private int connectionNetworkProtocol;
    private int connectionDetectionTime;
    private int decoderLatency;
    private int enableAudio;
    private int dataReceiveTimeout;
    private int connectionTimeout;
    private int numberOfCPUCores;
    private int connectionBufferingTime;

    public String getConnectionUrl() {
        return connectionUrl;
    }

    public void setConnectionUrl(String connectionUrl) {
        this.connectionUrl = connectionUrl;
    }

    public void setDecodingType(int decodingType) {
        this.decodingType = decodingType;
    }

    public void setSynchroEnable(int synchroEnable) {
        this.synchroEnable = synchroEnable;
    }

    public void setSynchroNeedDropVideoFrames(int synchroNeedDropVideoFrames) {
        this.synchroNeedDropVideoFrames = synchroNeedDropVideoFrames;
    }

    public void setAspectRatioMode(int aspectRatioMode) {
        this.aspectRatioMode = aspectRatioMode;
    }

    public void setConnectionNetworkProtocol(int connectionNetworkProtocol) {
        this.connectionNetworkProtocol = connectionNetworkProtocol;
    }

    public void setConnectionDetectionTime(int connectionDetectionTime) {
        this.connectionDetectionTime = connectionDetectionTime;
    }

    public void setDecoderLatency(int decoderLatency) {
        this.decoderLatency = decoderLatency;
    }

    public void setEnableAudio(int enableAudio) {
        this.enableAudio = enableAudio;
    }

    public void setDataReceiveTimeout(int dataReceiveTimeout) {
        this.dataReceiveTimeout = dataReceiveTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setNumberOfCPUCores(int numberOfCPUCores) {
        this.numberOfCPUCores = numberOfCPUCores;
    }

    public void setConnectionBufferingTime(int connectionBufferingTime) {
        this.connectionBufferingTime = connectionBufferingTime;
    }
}
