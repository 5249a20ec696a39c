/*
 * Drives a camera live-view screen for one device: it holds the screen's UI state as single-shot
 * live events, opens a streaming media player on that device's stream, and reacts to the player's
 * status callbacks. The view hands in a MediaPlayer through startPlayer, and releasePlayer stops
 * any recording, clears the request and destroys the player so a later startPlayer can take a new
 * one. deviceId must be set before any player, recording or video call, since each one looks the
 * device up by it. Recording runs a one-second timer that publishes elapsed mm:ss text, and
 * screenshots are written as PNG files to a SecurityCamera folder under the public Pictures
 * directory.
 */
package com.TalbeTra.SimplySmartHome.ui.cameraviews.liveview;

import android.app.Application;
import android.app.FragmentManager;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DeviceFlagsListener;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayerConfig;

public class LiveViewViewModel extends AndroidViewModel{

    /**
     * Used both to find the device in DeviceCache and to build the stream URL; startPlayer calls
     * toLowerCase on it, so it must be non-null by then.
     */
    public String deviceId = null;

    /**
     * Its value is the file-name prefix for screenshots; buildImageName calls concat on it, so it
     * must hold a value before takeScreenshot runs.
     */
    final SingleLiveEvent<String> screenshotName = new SingleLiveEvent<>();
    /**
     * Set true by requestVideo and false by stopVideo, by a connect failure and by end of stream.
     */
    final SingleLiveEvent<Boolean> videoRequested = new SingleLiveEvent<>(false);
    /**
     * Receives the mm:ss text posted on each recording timer tick.
     */
    final SingleLiveEvent<String> recordingTime = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> recording = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> controlsVisible = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> zoomed = new SingleLiveEvent<>(false);
    /**
     * Starts true; the player is muted with the inverse of this value, both when playback succeeds
     * and on each toggle.
     */
    final SingleLiveEvent<Boolean> audioEnabled = new SingleLiveEvent<>(true);
    final SingleLiveEvent<Boolean> fullScreenToggle = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> playSignal = new SingleLiveEvent<>(false);
    /**
     * Gates screenshot, zoom and audio; playback success clears it, and a connect failure is only
     * reported while it is still true.
     */
    final SingleLiveEvent<Boolean> connecting = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> stopSignal = new SingleLiveEvent<>();

    private MediaPlayer player;
    private MediaPlayerConfig playerConfig = new MediaPlayerConfig();
    /**
     * Created with no looper, so it posts to the thread that constructed this object; the timer
     * uses it so that setRecording(false) runs there rather than on the Timer thread.
     */
    private Handler timerHandler = new Handler();
    /**
     * Counts ticks of the current recording and is reset to 0 when recording stops.
     */
    int elapsedSeconds;
    Timer elapsedTimer;
    /**
     * Built once in the constructor and passed to every Open call.
     */
    private MediaPlayer.MediaPlayerCallback playerCallback;

    public LiveViewViewModel(Application application) {
        super(application);
        playerCallback = new MediaPlayer.MediaPlayerCallback() {
            @Override
            public int Status(int i) {
                Logger.debug("PLAYERLOGGING -- MediaPlayerCallback Status(int i) = " + i);
                // Maps the raw status int from the player to its enum before the branches below
                // compare it.
                MediaPlayer.PlayerNotifyCodes playerNotifyCodes = MediaPlayer.PlayerNotifyCodes.forValue( i );
                Logger.debug("playerNotifyCodes: " + playerNotifyCodes.toString());
                // On success the stored audio choice is applied first, then connecting is cleared;
                // postValue is used because the callback may arrive off the main thread.
                if (playerNotifyCodes == MediaPlayer.PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL)
                {
                    if (player != null) {
                        player.toggleMute(!audioEnabled.getValue());
                    }
                    connecting.postValue(false);
                } else if (playerNotifyCodes == MediaPlayer.PlayerNotifyCodes.CP_CONNECT_FAILED)
                {
                    Logger.debug("player CP_CONNECT_FAILED");
                    // Handled on the main thread so connecting is read there; videoRequested is
                    // cleared and the user is told only if the connection had not already
                    // succeeded.
                    mainHandler.post(() -> {
                        if(connecting.getValue()) {
                            videoRequested.postValue(false);
                            Toaster.show("Unable to connect to video.", 3000, true);
                        }
                    });
                }
                else if (playerNotifyCodes == MediaPlayer.PlayerNotifyCodes.PLP_EOS)
                {
                    Logger.debug("player PLP_EOS");
                    // At end of stream the player is closed, destroyed and dropped, because
                    // startPlayer ignores new players while one is still held.
                    mainHandler.post(() -> {
                        videoRequested.postValue(false);
                        Toaster.show("Live view has stopped. Press play to resume.", 3000, false);
                        if (player != null) {
                            player.Close();
                            player.onDestroy();
                            player = null;
                        }
                    });

                } else if (playerNotifyCodes == MediaPlayer.PlayerNotifyCodes.CP_ERROR_NODATA_TIMEOUT
                        || playerNotifyCodes == MediaPlayer.PlayerNotifyCodes.PLP_EOS
                        || playerNotifyCodes == MediaPlayer.PlayerNotifyCodes.CP_ERROR_NODATA_TIMEOUT) {
                    player.Close();
                }
                return 0;
            }

            @Override
            public int OnReceiveData(ByteBuffer byteBuffer, int i, long l) {
                Log.d("PLAYERLOGGING", "OnReceiveData()");
                Logger.verbose("Form Native Player OnReceiveData: size: " + i + ", pts: " + l);
                return 0;
            }
        };
    }

    FragmentManager fragmentManager = null;

    /**
     * Field initializers run after super(application), so getApplication() is already available
     * here.
     */
    private Handler mainHandler = new Handler(getApplication().getMainLooper() );

    void setVisible(boolean b){
    }

    /**
     * Tells the device, which must implement DeviceFlagsListener, that its primary flag is on,
     * then marks video as requested; setValue means this must run on the main thread.
     */
    void requestVideo() {
        Logger.debug("requestVideo");
        DeviceBase device = DeviceCache.getInstance().findDevice(deviceId);
        if (device != null) {
            ((DeviceFlagsListener) device).onPrimaryFlagChanged(true);
        }
        videoRequested.setValue(true);
    }

    /**
     * Returns early while a player is held, so a caller must releasePlayer before starting
     * another; the URL is the fixed base plus the lowercased device id and "_v".
     */
    void startPlayer(MediaPlayer player){
        if (this.player != null) return;
        this.player = player;

        String url = "rtmps://streaming.vendor.example:443/live/"+ deviceId.toLowerCase() +"_v";
        Logger.debug("URL = " + url);
        playerConfig.setConnectionUrl( url );

        // The later setDecodingType and setDecoderLatency calls override these, so Open sees
        // decoding type 0.
        playerConfig.setDecodingType(1);
        playerConfig.setSynchroEnable(1);
        playerConfig.setSynchroNeedDropVideoFrames(0);
        playerConfig.setAspectRatioMode(1);
        playerConfig.setConnectionNetworkProtocol( -1 );
        playerConfig.setConnectionDetectionTime( 30000 );
        playerConfig.setDecoderLatency(1);
        playerConfig.setEnableAudio(1);
        playerConfig.setDataReceiveTimeout(60000);
        playerConfig.setConnectionTimeout(60000);
        playerConfig.setDecodingType( 0 );
        playerConfig.setDecoderLatency( 1 );
        playerConfig.setNumberOfCPUCores( 0 );
        playerConfig.setConnectionBufferingTime( 0 );

        Log.d("PLAYERLOGGING", "StartCommand to VXGPlayer  mediaPlayer.Open" );
        player.Open( playerConfig, playerCallback );
        player.Play();
    }

    /**
     * Delegates to the cloud API, passing 60 as the wait argument, and returns the event that will
     * carry the stream status.
     */
    public SingleLiveEvent<CloudDeviceApi.LiveStreamStatus> getStreamStatus() {
        Logger.debug("getLiveStreamStatus");
        return CloudDeviceApi.getInstance().waitForLiveStreamReady(deviceId, 60);
    }

    /**
     * Mirrors requestVideo: the device's primary flag goes off and the request is cleared.
     */
    void stopVideo(){
        Logger.debug("stopVideo");
        DeviceBase device = DeviceCache.getInstance().findDevice(deviceId);
        if (device != null) {
            ((DeviceFlagsListener) device).onPrimaryFlagChanged(false);
        }
        videoRequested.setValue(false);
    }

    /**
     * Recording is stopped first because setRecording does nothing once player is null.
     */
    void releasePlayer(){
        Logger.debug("releasePlayer");
        if (recording.getValue()) {
            setRecording(false);
        }
        stopVideo();
        if (player != null) {
            player.Close();
            player.onDestroy();
            player = null;
        }
    }

    /**
     * Without a player this is a no-op; otherwise it updates the recording state, tells the cloud
     * API and flips the device's tertiary flag.
     */
    void setRecording(boolean start) {
        if (player == null) return;
        recording.setValue(start);
        DeviceBase device = DeviceCache.getInstance().findDevice(deviceId);
        if (device != null) {
            CloudDeviceApi.getInstance().setCameraRecording(device.getSettings(), start);
            ((DeviceFlagsListener)device).onTertiaryFlagChanged(start);
        }
        if(start) {
            elapsedTimer = new Timer();
            // The first tick runs at once and posts 00:00, then one per 1000 ms; ticks 0 to 119
            // post 00:00 to 01:59, and the tick that sees 120 posts the stop, about 120 seconds
            // after start.
            elapsedTimer.schedule(new TimerTask() {
                public void run() {
                    // recording stops on its own after 120 seconds
                    if (elapsedSeconds >= 120) {
                        timerHandler.post(() -> setRecording(false));
                    } else {
                        recordingTime.postValue(formatElapsed(elapsedSeconds));
                        ++elapsedSeconds;
                    }
                }
            }, 0, 1000);
        } else{
            // Cancelling and zeroing here makes the next recording start again at 00:00.
            if (elapsedTimer != null) {
                elapsedTimer.cancel();
            }
            elapsedTimer = null;
            elapsedSeconds = 0;
        }
    }

    /**
     * Minutes wrap at 60, so 75 gives 01:15 and 3600 gives 00:00.
     */
    private String formatElapsed(long seconds) {
        String m = String.format("%02d", (seconds / 60) % 60);
        String s = String.format("%02d", seconds % 60);
        return m.concat(":").concat(s);
    }

    void takeScreenshot(){
        if (player!=null && !connecting.getValue()){
            // The shot is taken, encoded and saved on its own thread
            new Thread(()->{
                if (player != null) {
                    MediaPlayer.VideoShot vs = player.getVideoShot( -1, -1 );
                    String imageName = buildImageName(screenshotName.getValue());
                    if (saveShot(vs, imageName)) {
                        Toaster.show("Image saved to: " + getSecurityCameraDir().getPath() + "/" + imageName, 1, false);
                    } else {
                        Toaster.show("Error saving image!", 1, false);
                    }
                }
            }).start();
        }
    }

    /**
     * Only flips the zoom state; nothing here touches the player.
     */
    void toggleZoom(){
        if (player!=null && !connecting.getValue()) {
            zoomed.setValue(!zoomed.getValue());
        }

    }

    void toggleAudio(){
        if (player!=null && !connecting.getValue()) {
            audioEnabled.setValue( !audioEnabled.getValue());
            player.toggleMute(!audioEnabled.getValue());
        }
    }

    /**
     * Flips controlsVisible, not fullScreenToggle.
     */
    void toggleFullScreen(){
        controlsVisible.setValue(!controlsVisible.getValue());
    }

    /**
     * Creates the folder when it is missing, then returns it either way; takeScreenshot also calls
     * it to build the path shown in the toast.
     */
    public static File getSecurityCameraDir() {
        String folderLocation = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File f = new File(folderLocation + "/SecurityCamera");
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * The result is the device name, an underscore, the current local time in yyyyMMdd_HHmmss form
     * and ".png"; deviceName must be non-null.
     */
    public static String buildImageName(String deviceName) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return deviceName.concat("_").concat(dateFormat.format(new Date())).concat(".png");
    }

    /**
     * Builds an ARGB_8888 bitmap of the shot's size, so the buffer must hold width × height × 4
     * bytes, for example 3,686,400 for 1280 × 720. The bitmap is written as PNG, and the media
     * scanner is asked to index the file so the Gallery shows it. The result is true once the scan
     * is requested; any exception is logged and the result stays false.
     */
    public static boolean saveShot(MediaPlayer.VideoShot vs, String png_name) {
        boolean result = false;
        String fileName = getSecurityCameraDir().getAbsolutePath() + File.separator + png_name;
        Context context = ApplicationData.getAppContext();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            Bitmap b = Bitmap.createBitmap(vs.getWidth(), vs.getHeight(), Bitmap.Config.ARGB_8888);
            b.copyPixelsFromBuffer(vs.getData());
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            MediaScannerConnection.scanFile(context,
                    new String[]{fileName},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.debug("Screenshot saved");
                            Toaster.show("Image saved to the SecurityCamera Album in the Android Gallery", 2000, true);
                        }
                    });
            result = true;
        } catch (Exception e) {
            Logger.error(e);
        }
        finally {
            // The stream is closed whether or not writing succeeded, and a close error is only
            // logged, leaving the result unchanged.
            try{
                if (out != null){
                    out.close();
                }
            } catch (IOException e){
                Logger.error(e);
            }
        }
        return result;
    }
}
