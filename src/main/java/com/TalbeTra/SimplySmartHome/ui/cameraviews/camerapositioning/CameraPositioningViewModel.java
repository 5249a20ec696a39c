/*
 * Drives the camera positioning screen by turning a cached device's secondary flag on to start
 * positioning and off when the user confirms. It plays the device's live stream through a player
 * view that the activity passes in. When the player reports a successful play, the spinner is
 * hidden; when a connection fails, the same player is reopened after a delay. progressPositioning
 * and finishRequested carry state back to the activity, and playVideo needs deviceId to be set.
 */
package com.TalbeTra.SimplySmartHome.ui.cameraviews.camerapositioning;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.model.PairStep;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DeviceFlagsListener;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

import timber.log.Timber;

import java.nio.ByteBuffer;

import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayerConfig;

public class CameraPositioningViewModel extends AndroidViewModel {

    /**
     * The activity sets this from the launch extras; it stays null if those extras are absent.
     */
    String deviceId = null;
    boolean pairDevice = false;
    final SingleLiveEvent<Boolean> progressPositioning = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> finishRequested = new SingleLiveEvent<>(false);

    private MediaPlayerConfig mPlayerConfig = new MediaPlayerConfig();
    private MediaPlayer mMediaPlayer;

    /**
     * Posts the connection retry onto the main thread.
     */
    private Handler mainHandler = new Handler(getApplication().getMainLooper());

    private MediaPlayer.MediaPlayerCallback platerCallback = new MediaPlayer.MediaPlayerCallback() {
        @Override
        public int Status(int MessageCode) {

            MediaPlayer.PlayerNotifyCodes code = MediaPlayer.PlayerNotifyCodes.forValue(MessageCode);
            Timber.d(code.toString());

            // postValue works from whichever thread the player uses to call Status.
            if (code == MediaPlayer.PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL) {
                progressPositioning.postValue(false);
            } else if (code == MediaPlayer.PlayerNotifyCodes.CP_CONNECT_FAILED) {
                // Retry with the same player after a delay
                mainHandler.postDelayed(() -> {
                    // The player is read when the delay ends, so a releasePlayer call during the
                    // wait leaves mMediaPlayer null and the retry is skipped.
                    MediaPlayer player = mMediaPlayer;
                    if (player != null) {
                        player.Close();
                        // This is cleared before playVideo, which stores the player again.
                        mMediaPlayer = null;
                        playVideo(player);
                    }
                }, 7000);

            }

            return 0;
        }

        @Override
        public int OnReceiveData(ByteBuffer buffer, int size, long ts) {
            Timber.i("Form Native Player OnReceiveData: size: " + size + ", pts: " + ts);
            return 0;
        }
    };

    public CameraPositioningViewModel(Application application) {
        super(application);
    }

    public SingleLiveEvent<CloudDeviceApi.LiveStreamStatus> getLiveStreamStatus()
    {
        Timber.d("getLiveStreamStatus");
        // The activity calls this after deviceId has been set from the extras.
        return CloudDeviceApi.getInstance().waitForLiveStreamReady(deviceId, 30);
    }

    public void onPositionClicked(View view)
    {
        // Pairing finishes only when the screen was opened for pairing and positioning is the last
        // step before FINISHED.
        if (pairDevice && DeviceManager.getInstance().getNextStep(PairStep.POSITION_DEVICE) == PairStep.FINISHED) {
            DeviceManager.getInstance().finishPairing();
        }

        // Positioning stops and finishRequested becomes true whether or not pairing finished, so
        // the activity always navigates home.
        stopPositioning();
        finishRequested.postValue(true);

    }

    void startPositioning() {
        Timber.d("starting positioning for: " + deviceId);

        // Only devices that implement DeviceFlagsListener can be positioned; for any other device,
        // no flag changes and the spinner stays hidden.
        DeviceBase device = DeviceCache.getInstance().findDevice(deviceId);
        if (device instanceof DeviceFlagsListener) {
            ((DeviceFlagsListener)device).onSecondaryFlagChanged(true);
            progressPositioning.postValue(true);
        } else {
            Timber.d("unable to start positioning");
        }
    }

    private final static String BASE_URL = "rtmps://stream.homecam.example:443/live/";
    private final static String VIDEO = "_v";

    /**
     * The player is stored first, so releasePlayer and the connect retry both act on the player
     * that is now opening.
     */
    void playVideo(MediaPlayer mediaPlayer) {
        Timber.d("playVideo");

        mMediaPlayer = mediaPlayer;

        String id = deviceId.toLowerCase();
        // For example, deviceId "CAM01" becomes the stream path "cam01_v" appended to BASE_URL.
        String url = BASE_URL + id + VIDEO;

        Timber.d("URL = " + url);

        // The same config object is reused across calls, and each call sets all of these values
        // again before Open.
        mPlayerConfig.setConnectionUrl(url);
        mPlayerConfig.setDecodingType(1);
        mPlayerConfig.setSynchroEnable(1);
        mPlayerConfig.setSynchroNeedDropVideoFrames(0);
        mPlayerConfig.setAspectRatioMode(1);
        mPlayerConfig.setConnectionNetworkProtocol(-1);
        mPlayerConfig.setConnectionDetectionTime(30000);
        mPlayerConfig.setDecoderLatency(1);
        mPlayerConfig.setEnableAudio(1);
        mPlayerConfig.setDataReceiveTimeout(60000);
        mPlayerConfig.setConnectionTimeout(60000);

        // The decoding type set here replaces the one set above
        mPlayerConfig.setDecodingType(0);
        mPlayerConfig.setDecoderLatency(1);
        mPlayerConfig.setNumberOfCPUCores(0);
        mPlayerConfig.setConnectionBufferingTime(0);

        Log.d("PLAYERLOGGING", "StartCommand to VXGPlayer  mediaPlayer.Open");
        mediaPlayer.Open(mPlayerConfig, platerCallback);
    }

    /**
     * The null check means a second call, or a call before any playback, does nothing.
     */
    void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.Close();
            mMediaPlayer.onDestroy();
            mMediaPlayer = null;
        }
    }

    private void stopPositioning() {
        // Reverses startPositioning by clearing the flag that it set.
        DeviceBase device = DeviceCache.getInstance().findDevice(deviceId);
        if (device instanceof DeviceFlagsListener) {
        Timber.d("stopping positioning for: " + deviceId);
            ((DeviceFlagsListener)device).onSecondaryFlagChanged(false);
        } else {
            Timber.d("unable to stop positioning");
        }
    }
}
