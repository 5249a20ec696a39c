/*
 * Shows a camera's live video stream with controls for playback, recording, screenshots, outgoing
 * voice, sound, full screen and a video folder. Each button forwards to the view model, and the
 * view model's observable values flow back into the visibility, text, tint and orientation of the
 * bound views. A play request asks the view model for a stream status; the player is started on a
 * background thread only when that status is READY, and TIMEOUT ends the request. The camera id
 * comes from the fragment arguments in onCreate and is reused for the outgoing audio address and
 * the video folder. Stopping the fragment releases the player and the audio streamer.
 */
package com.TalbeTra.SimplySmartHome.ui.cameraviews.liveview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.databinding.VideoPlayerBinding;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.PermissionUtils;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.videofolder.VideoFolderFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.cube.CubeActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.SecurityCameraActivity;

import timber.log.Timber;
import veg.mediaplayer.sdk.MediaPlayer;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class LiveViewFragment extends BaseFragment<LiveViewViewModel, VideoPlayerBinding> {
    /**
     * Reassigned from getStreamStatus each time videoRequested becomes true, and a new observer is
     * attached to it on each such change.
     */
    SingleLiveEvent<CloudDeviceApi.LiveStreamStatus> liveStatus;



    /**
     * Both values go into the arguments bundle, the address under the "bundle.device.id" key that
     * onCreate reads; a null name later falls back to "default" only if the key is absent.
     */
    public static LiveViewFragment newInstance(final String name, final String bleMacAddress) {
        LiveViewFragment fragment = new LiveViewFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("bundle.device.id", bleMacAddress);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        Bundle bundle = getArguments();
        // deviceId is set only when the arguments carry "bundle.device.id", as newInstance and
        // the video folder's host store it.
        if (bundle != null && bundle.containsKey("bundle.device.id")) {
            viewModel.deviceId = bundle.getString("bundle.device.id");
        }

    }


    @Override
    public void onDestroy() {
        // viewModel is nulled after the base teardown; the player error callback below checks for
        // null because it can run after this.
        super.onDestroy();
        Timber.d("onDestroy");
        viewModel = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        viewModel.screenshotName.setValue(getArguments().getString("name", "default"));
        // Starts with connecting false, so the connecting observer hides progressLiveView and
        // enables both record buttons until a play request arrives.
        viewModel.connecting.postValue(false);

        // Button click handlers
        binding.tbBackButton.setOnClickListener(v -> getActivity().onBackPressed());
        binding.playButton.setOnClickListener(v -> viewModel.requestVideo());
        // Each control exists twice, as a first and a second set, and both copies call the same
        // view model method. Recording flips the current value, so recording must hold a non-null
        // Boolean or the unboxing throws.
        binding.recordButton.setOnClickListener(v -> viewModel.setRecording(!viewModel.recording.getValue()));
        binding.recordButtonSecond.setOnClickListener(v -> viewModel.setRecording(!viewModel.recording.getValue()));
        binding.takePictureButton.setOnClickListener(v -> onRecordClicked(v));
        binding.takePictureButtonSecond.setOnClickListener(v -> onRecordClicked(v));
        binding.toggleVoiceButton.setOnClickListener(v -> onMicClicked(v));
        binding.toggleVoiceButtonSecond.setOnClickListener(v -> onMicClicked(v));
        binding.toggleSoundsButton.setOnClickListener(v -> viewModel.toggleAudio());
        binding.toggleSoundsButtonSecond.setOnClickListener(v -> viewModel.toggleAudio());
        binding.toggleFullScreenButton.setOnClickListener(v -> viewModel.toggleFullScreen());
        binding.toggleFullScreenButtonSecond.setOnClickListener(v -> viewModel.toggleFullScreen());
        // The switch sets the view model's visibility flag; playSignal below also sets the switch,
        // which fires this listener again when the checked state changes.
        binding.armSwitch.setOnCheckedChangeListener((switchWidget, armed) -> viewModel.setVisible(armed));
        binding.videoFolderButton.setOnClickListener(view1 -> showVideoFolder());

        viewModel.screenshotName.observeWithLastValue(this, streamTime ->
                binding.nameText.setText(streamTime));

        // region Live Status handlers
        viewModel.stopSignal.observeWithLastValue(this, isError -> {
            // Only a false value shows the Wi-Fi unavailable dialog; true is ignored here.
            if (!isError) showWifiUnavailableDialog();
        });

        viewModel.videoRequested.observeWithLastValue(this, requesting -> {
            Timber.d("videoState changed: " + requesting);
            // The first control set shows while controlsVisible is true and the second while it is
            // false, and neither shows before a video is requested. For example, requesting true
            // with controlsVisible false shows only videoControlsSecond and hides playButton.
            binding.videoControlsFirst.setVisibility(requesting && viewModel.controlsVisible.getValue() ? VISIBLE : GONE);
            binding.videoControlsSecond.setVisibility(requesting && !viewModel.controlsVisible.getValue() ? VISIBLE : GONE);
            binding.playButton.setVisibility(requesting ? GONE : VISIBLE);
            // A request turns the progress indicator on and disables recording through the
            // connecting observer, and cancelling turns them back.
            viewModel.connecting.postValue(requesting);

            if (requesting) {
                liveStatus = viewModel.getStreamStatus();
                liveStatus.observeWithLastValue(this, status -> {
                    if (status != null) {
                        Timber.d("mLiveStatus: " + status.name());
                        // READY starts the player, TIMEOUT ends the request with a toast, and any
                        // other status is only logged.
                        if (status == CloudDeviceApi.LiveStreamStatus.READY) {
                            // The player is started off the main thread
                            new Thread (new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Any exception from startPlayer is caught so it cannot
                                        // end the background thread with an uncaught error.
                                        viewModel.startPlayer(binding.player);
                                    } catch (Exception ex) {
                                        Timber.e(ex, "startPlayer failed");
                                        // The error handling goes back to the main thread through
                                        // binding.player.post, because setValue and the toast must
                                        // run there; viewModel is checked since onDestroy may have
                                        // nulled it before the post runs.
                                        binding.player.post(() -> {
                                            if (viewModel != null) viewModel.videoRequested.setValue(false);
                                            Toaster.show("Video stream not available.", 3000, true);
                                        });
                                    }
                                }
                            }, "TestThread").start();
                        } else if (status == CloudDeviceApi.LiveStreamStatus.TIMEOUT) {
                            // Setting videoRequested to false reruns the videoRequested observer,
                            // which shows the play button, hides both control sets and clears
                            // connecting.
                            viewModel.videoRequested.postValue(false);
                            Toaster.show("Video stream not available.", 3000, true);
                        }
                    }
                });
            }
        });

        // controlsVisible is also the full-screen state: true picks the first control set and
        // landscape, false the second set and portrait. Both control sets stay hidden while no
        // video is requested.
        viewModel.controlsVisible.observeWithLastValue(this, fullScreen -> {
            binding.videoControlsFirst.setVisibility(fullScreen && viewModel.videoRequested.getValue() ? VISIBLE : GONE);
            binding.videoControlsSecond.setVisibility(!fullScreen && viewModel.videoRequested.getValue() ? VISIBLE : GONE);
            getActivity().setRequestedOrientation(fullScreen ? SCREEN_ORIENTATION_LANDSCAPE : SCREEN_ORIENTATION_PORTRAIT);
        });

        viewModel.recording.observeWithLastValue(this, isRecording -> {
            // Both record buttons change text and tint together, and both timers are visible only
            // while recording.
            binding.recordButton.setText(isRecording ? R.string.text_stop : R.string.text_rec);
            binding.recordButtonSecond.setText(isRecording ? R.string.text_stop : R.string.text_rec);
            ViewCompat.setBackgroundTintList(binding.recordButton, android.support.v4.content.ContextCompat.getColorStateList(getContext(),
                    isRecording ? R.color.swm_stroke_auth : R.color.duskBlue));
            ViewCompat.setBackgroundTintList(binding.recordButtonSecond, android.support.v4.content.ContextCompat.getColorStateList(getContext(),
                    isRecording ? R.color.swm_stroke_auth : R.color.duskBlue));
            binding.timer.setVisibility(isRecording ? VISIBLE : GONE);
            binding.timerSecond.setVisibility(isRecording ? VISIBLE : GONE);
        });

        // The elapsed text goes to both timers whether or not they are visible.
        viewModel.recordingTime.observeWithLastValue(this, elapsedText -> {
            binding.timer.setText(elapsedText);
            binding.timerSecond.setText(elapsedText);
        });

        // playSignal only mirrors into the arm switch; the switch listener then passes the value
        // on to setVisible.
        viewModel.playSignal.observeWithLastValue(this, playbackReady -> {
            binding.armSwitch.setChecked(playbackReady);
        });

        // While connecting, only the two record buttons are disabled; screenshot, voice, sound and
        // full-screen buttons stay active.
        viewModel.connecting.observeWithLastValue(this, loading -> {
            binding.progressLiveView.setVisibility(loading ? VISIBLE : GONE);
            binding.recordButton.setEnabled(!loading);
            binding.recordButtonSecond.setEnabled(!loading);
        });

        viewModel.zoomed.observeWithLastValue(this, isZoomed -> {
            try {
                // The mic icons follow zoomed: true shows the active mic and false the muted one.
                binding.toggleVoiceButton.setImageResource(isZoomed ? R.drawable.new_mic : R.drawable.ic_mic_off);
                binding.toggleVoiceButtonSecond.setImageResource(isZoomed ? R.drawable.new_mic : R.drawable.ic_mic_off);
            } catch (Exception ex) {
                Toaster.show(ex.toString(), 3000, true);
            }

            // zoomed drives the outgoing audio: true starts the AudioStreamer towards a URL
            // built from deviceId with an "_a" suffix, false stops it.
            if (isZoomed) {
                if (viewModel != null) {
                    String streamUri = "rtmp://stream.media.example:443/live/" + viewModel.deviceId + "_a";
                    com.TalbeTra.SimplySmartHome.commtransports.cloud.AudioStreamer.getInstance().start(getContext(), streamUri);
                } else {
                    // Without a view model the stream address cannot be built, so only a toast
                    // appears and no audio is started.
                    Toaster.show("viewModel is NULL", 3000, true);
                }
            } else {
                com.TalbeTra.SimplySmartHome.commtransports.cloud.AudioStreamer.getInstance().stop();
            }
        });

        viewModel.audioEnabled.observeWithLastValue(this, isAudioOn -> {
            // Both sound buttons show the same icon for the current audio state.
            binding.toggleSoundsButton.setImageResource(isAudioOn ? R.drawable.ic_sounds_on : R.drawable.ic_sounds_off);
            binding.toggleSoundsButtonSecond.setImageResource(isAudioOn ? R.drawable.ic_sounds_on : R.drawable.ic_sounds_off);
        });
        // endregion

        adjustVideoLayout(getDisplayMetrics().widthPixels, 16f/9f);
    }

    @Override
    public void onStop() {
        MediaPlayer mp = binding.player;
        if (mp != null) {
            MediaPlayer.PlayerState state = mp.getState();
            if (state != MediaPlayer.PlayerState.Closed) {
            }
        }
        // The player and the outgoing audio are released on every stop, whether or not a stream
        // was playing.
        viewModel.releasePlayer();
        com.TalbeTra.SimplySmartHome.commtransports.cloud.AudioStreamer.getInstance().stop();
        super.onStop();
        // If the screen is off when the fragment stops, the whole activity is finished instead of
        // staying in the background.
        PowerManager m = (PowerManager) getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (!m.isScreenOn()) {
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait keeps the 16:9 player; landscape passes 0, which adjustVideoLayout takes as
        // filling the parent.
        float aspectRatio = 16f/9f;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            aspectRatio = 0;
        }

        adjustVideoLayout(getDisplayMetrics().widthPixels, aspectRatio);
    }

    /**
     * A non-zero aspectRatio sets the player to screenWidth wide and screenWidth / aspectRatio
     * high, with the holder wrapping its height; 0 makes both player and holder match their
     * parent. For example, 1080 pixels at 16/9 gives 1080 / 1.777... = 607.5, truncated to 607.
     */
    private void adjustVideoLayout(final int screenWidth, final float aspectRatio) {
        ViewGroup.LayoutParams videoLayoutParams = binding.player.getLayoutParams();
        ViewGroup.LayoutParams cardLayoutParams = binding.playerHolder.getLayoutParams();
        if (aspectRatio != 0.0f) {
            videoLayoutParams.width = screenWidth;
            videoLayoutParams.height = (int) (screenWidth / aspectRatio);
            cardLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cardLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cardLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cardLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The changed params are set back on the views so they are laid out again with the new
        // sizes.
        binding.playerHolder.setLayoutParams(cardLayoutParams);
        binding.player.setLayoutParams(videoLayoutParams);
    }

    private DisplayMetrics getDisplayMetrics() {
        // Reads the default display's metrics through the WindowManager; callers use only
        // widthPixels for the player width.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private void showVideoFolder() {
        Bundle args = new Bundle();
        // The folder fragment reads the camera id under the same "bundle.device.id" key this
        // fragment reads in onCreate.
        args.putString("bundle.device.id", viewModel.deviceId);

        // The folder fragment gets its arguments here, after newInstance, which takes none.
        VideoFolderFragment fragment = VideoFolderFragment.newInstance();
        fragment.setArguments(args);

        // The hosting activity is cast by device type; SECURITY_CAMERA expects
        // SecurityCameraActivity, IP_CAMERA expects CubeActivity, and any other type shows
        // nothing, as does a camera missing from the cache.
        DeviceBase device = DeviceCache.getInstance().getDevice(viewModel.deviceId);
        if (device == null) return;
        switch (device.getSettings().getDeviceType()) {
            case SECURITY_CAMERA:
                SecurityCameraActivity scActivity = (SecurityCameraActivity) getActivity();
                scActivity.showFragment(fragment);
                break;
            case IP_CAMERA:
                CubeActivity cubeActivity = (CubeActivity) getActivity();
                cubeActivity.showFragment(fragment);
                break;
        }
    }

    // region Dialogs and permissions
    private void showWifiUnavailableDialog() {
        // All three callbacks are empty, so the dialog only informs the user and closes.
        ConfirmationDialog.create(
                getString(R.string.wifi_unavailable_for_device_title),
                getString(R.string.wifi_unavailable_for_device_message),
                null,
                getString(R.string.ok),
                new ConfirmationDialog.Callback() {
                    @Override public void onPositive() { }
                    @Override public void onNegative() { }
                    @Override public void onNeutral() { }
                }
        ).build()
                .show(getFragmentManager(), "WifiNotAvailableDialog");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Application data is told about the change first, for every request code and whatever the
        // outcome.
        ApplicationData.getInstance().onPermissionsChanged();
        boolean isGranted = true;
        // One denial among the results is enough to show the denied dialog; an empty result array
        // counts as granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
            }
        }

        if (!isGranted) {
            this.showPermissionsDeniedDialog();
        }
    }

    private boolean hasMicPermission() {
        // Checks the audio permission group; onMicClicked uses it to gate the voice toggle.
        return PermissionUtils.hasPermissions(getActivity(), PermissionUtils.audioPermissions);
    }

    private boolean hasRecordPermission() {
        // Checks the storage permission group; onRecordClicked uses it to gate screenshots.
        return PermissionUtils.hasPermissions(getActivity(), PermissionUtils.storagePermissions);
    }

    private void showPermissionsDeniedDialog() {
        ConfirmationDialog.create(
                getString(R.string.permissions_denied_message),
                getString(R.string.ok),
                new ConfirmationDialog.Callback() {
                    @Override public void onPositive() { }
                    @Override public void onNegative() { }
                    @Override public void onNeutral() { }
                })
                .build()
                .show(getFragmentManager(), "permissions_denied_dialog");
    }
    // endregion

    // region Buttons on click handlers
    private void onMicClicked(View view) {
        // Without the audio permission the click does nothing.
        if (hasMicPermission()) {
            viewModel.toggleZoom();
        }
    }

    private void onRecordClicked(View view) {
        // Without the storage permissions the click does nothing and no screenshot is taken.
        if (hasRecordPermission()) {
            viewModel.takeScreenshot();
        }
    }
    // endregion

    @Override
    protected Class<LiveViewViewModel> getViewModelClass() {
        // Names the view model class the base fragment supplies as viewModel.
        return LiveViewViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        // Layout resource handed to the base fragment for this screen.
        return R.layout.fragment_live_view;
    }

}
