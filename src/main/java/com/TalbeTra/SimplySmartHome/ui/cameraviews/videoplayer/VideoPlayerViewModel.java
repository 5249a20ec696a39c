/*
 * Holds the player view the fragment hands over, with its connection settings and status callback,
 * and publishes playback state through SingleLiveEvent fields that the fragment observes.
 * openPlayer connects to the URL. On PLP_PLAY_SUCCESSFUL the callback seeks to any saved position,
 * publishes the duration and starts a one-second progress timer. At end of stream the player is
 * closed and reopened from the start. releasePlayer saves the position, stops the timer and drops
 * the player, so that openPlayer accepts a player again. Because the view model outlives fragment
 * views, the URL, the position and the fullscreen flag persist across recreation.
 */
package com.TalbeTra.SimplySmartHome.ui.cameraviews.videoplayer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

import com.TalbeTra.SimplySmartHome.logging.Logger;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayer.PlayerNotifyCodes;
import veg.mediaplayer.sdk.MediaPlayer.PlayerState;
import veg.mediaplayer.sdk.MediaPlayerConfig;

public class VideoPlayerViewModel extends AndroidViewModel {

    /**
     * Set by the fragment when back leaves fullscreen, and checked in onViewCreated to decide
     * between reopening the player and going back.
     */
    boolean fullscreenDismissed = false;

    final SingleLiveEvent<String> videoName = new SingleLiveEvent<>();
    final SingleLiveEvent<String> videoDate = new SingleLiveEvent<>();
    final SingleLiveEvent<String> videoDuration = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> isFullscreen = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> isBuffering = new SingleLiveEvent<>(false);
    /**
     * Stream position in milliseconds, as formatTime shows it; it also acts as the resume point,
     * because a nonzero value makes PLP_PLAY_SUCCESSFUL seek to it.
     */
    final SingleLiveEvent<Long> videoProgress = new SingleLiveEvent<>(0L);
    final SingleLiveEvent<Long> streamDuration = new SingleLiveEvent<>(0L);
    final SingleLiveEvent<Boolean> controlsVisible = new SingleLiveEvent<>(true);
    final SingleLiveEvent<Boolean> isPlaying = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> isLoading = new SingleLiveEvent<>(false);

    /**
     * Null until the fragment copies its argument, in which case openPlayer connects to the
     * fallback_video_url resource.
     */
    String videoUrl = null;

    private long resumePosition;

    /**
     * Replaced on each successful play and set to null by cancelProgressTimer.
     */
    Timer progressTimer;
    private MediaPlayer mediaPlayer;
    private MediaPlayerConfig playerConfig = new MediaPlayerConfig();

    private MediaPlayer.MediaPlayerCallback playerCallback = new MediaPlayer.MediaPlayerCallback() {

        @Override
        public int Status(int status) {
            // Notifications that arrive after releasePlayer cleared the field are ignored.
            if (mediaPlayer != null) {
                final PlayerNotifyCodes notifyCode = PlayerNotifyCodes.forValue(status);
                Logger.debug(notifyCode.toString());
                Log.d("PLAYERLOGGING", "MediaPlayerCallback videoProgress.getValue() = " + videoProgress.getValue());
                if (notifyCode == PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL) {
                    // Zero means nothing was saved, so playback starts from the beginning. If
                    // onPause saved 42000, the reopened stream seeks to 42000 ms.
                    boolean haveResumePosition = videoProgress.getValue() != 0;

                    Logger.debug("haveResumePosition " + haveResumePosition + ", resumePosition " + resumePosition);
                    if (haveResumePosition) {
                        mediaPlayer.setStreamPosition(videoProgress.getValue());
                    }
                    streamDuration.postValue(mediaPlayer.getStreamDuration());
                    // Start the timer to update the presentation
                    startProgressTimer(mediaPlayer);
                    isPlaying.postValue(true);
                    isLoading.postValue(false);
                }

                else if (notifyCode == PlayerNotifyCodes.PLP_EOS) {
                    // Clearing mediaPlayer lets openPlayer accept the same view again, and
                    // resetting videoProgress to 0 stops the next PLP_PLAY_SUCCESSFUL from
                    // seeking, so the video restarts from zero. The local copy and the null check
                    // skip the restart if releasePlayer ran before this posted task did.
                    cancelProgressTimer();
                    mainHandler.post(()-> {
                        MediaPlayer player = mediaPlayer;
                        if (player == null) {
                            return;
                        }
                        player.Close();
                        isPlaying.setValue(false);
                        mediaPlayer = null;
                        videoProgress.setValue(0L);
                        openPlayer(player);
                    });
                }

                else if (notifyCode == PlayerNotifyCodes.PLP_SEEK_COMPLETED) {
                    mediaPlayer.getRenderPosition();
                    PlayerState playerState = mediaPlayer.getState();

                    // Playback resumes only when the seek left the player paused or stopped, as
                    // the fragment's seek listener does by pausing first.
                    if (playerState == PlayerState.Paused || playerState == PlayerState.Stopped) {
                        isLoading.postValue(false);
                        mediaPlayer.Play();
                    }
                }
            }

            return 0;
        }

        /**
         * On receive data.
         *
         * @param data     the data
         * @param dataSize the data size
         * @param pts      the pts (Presentation Time Stamp)
         * @return the int
         */
        @Override
        public int OnReceiveData(ByteBuffer data, int dataSize, long pts) {
            Log.d("PLAYERLOGGING", "OnReceiveData()");
            Logger.verbose("Form Native Player " + "OnReceiveData: size: " + dataSize + ", pts: " + pts);
            return 0;
        }
    };
    /**
     * getApplication() works here because field initializers run after the AndroidViewModel
     * constructor has stored the application. The main looper is used because LiveData setValue
     * must run on the main thread.
     */
    private Handler mainHandler = new Handler(getApplication().getMainLooper());

    public VideoPlayerViewModel(Application application) {
        super(application);
    }

    /**
     * Returns at once while a player is held, so repeated calls from onViewCreated and onStart
     * connect only once. The touch listener consumes every event and forwards only ACTION_DOWN.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void openPlayer(MediaPlayer mediaPlayer) {
        // Check if the mediaPlayer already exists
        if (this.mediaPlayer != null) {
            return;
        }

        // Final copy for the touch-listener lambda, since the field may be cleared later.
        final MediaPlayer player = mediaPlayer;
        this.mediaPlayer = mediaPlayer;

        // With no URL set, the test stream the fallback_video_url setting names is played.
        playerConfig.setConnectionUrl(videoUrl != null ? videoUrl : getApplication().getString(R.string.fallback_video_url));

        playerConfig.setDecodingType(1);
        playerConfig.setSynchroEnable(1);
        playerConfig.setSynchroNeedDropVideoFrames(0);
        playerConfig.setAspectRatioMode(1);
        playerConfig.setConnectionNetworkProtocol(-1);
        playerConfig.setConnectionDetectionTime(30000);
        playerConfig.setDecoderLatency(1);
        playerConfig.setEnableAudio(1);
        playerConfig.setDataReceiveTimeout(60000);

        playerConfig.setDecodingType(0);
        playerConfig.setDecoderLatency(1);

        playerConfig.setNumberOfCPUCores(0);

        playerConfig.setConnectionBufferingTime(0);

        mediaPlayer.Open(playerConfig, playerCallback);

        mediaPlayer.setOnTouchListener((view, motionEvent) -> {
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                onPlayerTapped(player);
            }
            return true;
        });

        isLoading.postValue(true);
    }

    /**
     * Safe to call with no timer, and the field is always left null.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        progressTimer = null;
    }

    private void startProgressTimer(MediaPlayer player) {
        final MediaPlayer mediaPlayer = player;

        // Runs first at once, then every 1000 ms on the Timer's own thread, so updates are posted
        // to the main handler. Only the Started state is published, so the position does not move
        // while the player is paused or seeking.
        progressTimer = new Timer();

        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    PlayerState playerState = mediaPlayer.getState();

                    if (playerState == PlayerState.Started) {
                        mainHandler.post(() -> videoProgress.setValue(mediaPlayer.getStreamPosition()));
                        Log.d("PLAYERLOGGING", "ProgressTimer videoProgress.getValue() = " + videoProgress.getValue());
                        Log.d("PLAYERLOGGING", "ProgressTimer mediaPlayer.getRenderPosition() = " + mediaPlayer.getRenderPosition());
                        Log.d("PLAYERLOGGING", "ProgressTimer mediaPlayer.getStreamPrebufferTime() = " + mediaPlayer.getStreamPrebufferTime());

                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * The timer is cancelled first so it stops reading the player. The position is saved before
     * Close so a later openPlayer can resume there, and the field is nulled so that openPlayer
     * accepts the next player.
     */
    void releasePlayer() {
        cancelProgressTimer();
        if (mediaPlayer != null) {
            videoProgress.setValue(mediaPlayer.getStreamPosition());
            mediaPlayer.Close();
            mediaPlayer.onDestroy();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onCleared() {
        releasePlayer();
    }

    private void onPlayerTapped(MediaPlayer mediaPlayer) {

    }
}
