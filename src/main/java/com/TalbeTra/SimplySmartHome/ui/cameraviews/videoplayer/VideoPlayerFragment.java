/*
 * Plays one recorded camera video in an SDK player view and mirrors the view model's state onto
 * the screen. onViewCreated copies the fragment arguments into the view model, wires the seek bar
 * and buttons, observes every view-model value, sizes the player and opens it. onStart opens the
 * player again after a release, and onPause and onStop release it. Fullscreen mode requests
 * landscape orientation and hides the description. Leaving the screen with the display off, or
 * with the player not closed, finishes the hosting activity.
 */
package com.TalbeTra.SimplySmartHome.ui.cameraviews.videoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentVideoPlayerBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.toast.Toaster;

import veg.mediaplayer.sdk.MediaPlayer.PlayerState;

public class VideoPlayerFragment extends BaseFragment<VideoPlayerViewModel, FragmentVideoPlayerBinding> {

    /**
     * Stores the four strings under the keys onViewCreated reads back; only "key_url" falls back
     * to null when absent, the others fall back to "".
     */
    public static VideoPlayerFragment newInstance(String url, String name, String date, String duration) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("date", date);
        args.putString("duration", duration);
        args.putString("key_url", url);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            viewModel.videoName.setValue(getArguments().getString("name", ""));
            viewModel.videoDate.setValue(getArguments().getString("date", ""));
            viewModel.videoDuration.setValue(getArguments().getString("duration", ""));

            // The URL is copied only when the view model has none, so a view model that outlives a
            // recreated view keeps its URL.
            if (viewModel.videoUrl == null) {
                viewModel.videoUrl = getArguments().getString("key_url", null);
            }

            // The spinner stays visible until the view model's PLP_PLAY_SUCCESSFUL handler posts
            // false.
            viewModel.isLoading.postValue(true);
        }

        binding.backButton.setOnClickListener(v -> getActivity().onBackPressed());

        // Unboxing is safe because isFullscreen is created with false; the isFullscreen observer
        // then swaps the orientation and the description visibility.
        binding.fullScreenButton.setOnClickListener(v ->
                viewModel.isFullscreen.setValue(!viewModel.isFullscreen.getValue()));


        binding.videoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The videoProgress observer's setProgress also reaches this listener with
                // fromUser false, so only drags seek. The player is paused first, and the view
                // model's PLP_SEEK_COMPLETED handler plays it again and hides the spinner.
                if (fromUser) {
                    binding.player.Pause();
                    PlayerState playerState = binding.player.getState();
                    if ((playerState == PlayerState.Started || playerState == PlayerState.Paused)) {
                        // Seek to the selected position
                        binding.player.setStreamPosition(progress);
                        Toaster.show("Seeking to position " + progress, 1000, true);
                        viewModel.isLoading.postValue(true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
        });

        viewModel.isLoading.observeWithLastValue(this, visible ->
                binding.progressSpinner.setVisibility(visible ? View.VISIBLE : View.GONE));

        viewModel.videoName.observeWithLastValue(this, name -> binding.name.setText(name));
        viewModel.videoDate.observeWithLastValue(this, date -> binding.date.setText(date));
        viewModel.videoDuration.observeWithLastValue(this, duration -> binding.duration.setText(duration));
        viewModel.isBuffering.observeWithLastValue(this, buffering -> binding.progressBar.setVisibility(buffering ? View.VISIBLE : View.GONE));
        viewModel.isFullscreen.observeWithLastValue(this, fullscreen -> {
            binding.descriptionContainer.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            setFullscreenOrientation(fullscreen);
        });
        viewModel.videoProgress.observeWithLastValue(this, progress ->  {
            binding.videoProgress.setProgress(progress.intValue());
            binding.videoPosition.setText(formatTime(progress));
        });
        viewModel.controlsVisible.observeWithLastValue(this, visible ->
                binding.playerControls.setVisibility(visible ? View.VISIBLE : View.GONE));
        // Once playback starts, the formatted stream duration replaces the duration text taken
        // from the arguments, because both write binding.duration.
        viewModel.streamDuration.observeWithLastValue(this, duration -> {
            binding.videoProgress.setMax(duration.intValue());
            binding.duration.setText(formatTime(duration));
        });
        viewModel.isPlaying.observeWithLastValue(this, playing ->
                binding.playPauseButton.setImageResource(playing ?
                        R.drawable.ic_pause_white_24dp :
                        R.drawable.ic_play_arrow_white_24dp));

        // fullscreenDismissed is set only when back leaves fullscreen. On the next view creation
        // the player is not opened here; isFullscreen is false by then, so handleBackPress calls
        // onBackPressed. For example, a 1080 px width gives a 1080 x 607 player.
        if (!viewModel.fullscreenDismissed) {
            // 16:9
            applyAspectRatio(getDisplayMetrics().widthPixels, 1.7777778F);
            viewModel.openPlayer(binding.player);
        }
        else handleBackPress();
    }

    @Override
    protected Class<VideoPlayerViewModel> getViewModelClass() {
        return VideoPlayerViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_player;
    }

    @Override
    public void onStart() {
        super.onStart();
        // openPlayer returns early while a player is held, so this call only connects after
        // onPause or onStop released the player.
        viewModel.openPlayer(binding.player);
        binding.player.onStart();
    }

    @Override
    public void onPause() {
        // releasePlayer saves the stream position into videoProgress, and the reopened player
        // seeks back to that position once play succeeds.
        binding.player.onPause();
        viewModel.releasePlayer();
        super.onPause();
    }

    @Override
    public void onStop() {
        // The state is read before releasePlayer runs, so waiting records whether the player was
        // still open when the fragment stopped.
        boolean waiting = false;

        if (binding.player != null) {
            PlayerState playerState = binding.player.getState();
            waiting = playerState != PlayerState.Closed;
        }

        viewModel.releasePlayer();
        super.onStop();

        PowerManager powerManager = (PowerManager)getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            powerManager.isInteractive();
        }

        if(!isScreenOn || waiting ) {
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 16:9 in portrait, 0 fills the parent in landscape
        float ratio = 1.7777778F;
        // A ratio of 0 makes applyAspectRatio fill the parent in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ratio = 0.0F;
        }

        applyAspectRatio(getDisplayMetrics().widthPixels, ratio);
    }

    /**
     * A nonzero ratio fixes the width and derives the height, e.g. 1080 / 1.7777778 gives 607
     * after truncation. Zero makes both dimensions MATCH_PARENT.
     */
    private void applyAspectRatio(int width, float aspectRatio) {
        ViewGroup.LayoutParams playerLayoutParams = binding.player.getLayoutParams();
        if(aspectRatio != 0.0F)
        {
            playerLayoutParams.width = width;
            playerLayoutParams.height = (int) (width / aspectRatio);
        }
        else
        {
            playerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        binding.player.setLayoutParams(playerLayoutParams);
    }

    /**
     * The default display's metrics follow the current rotation, so widthPixels is the width in
     * the orientation now in use.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        windowManager.getDefaultDisplay().getMetrics(metrics);

        return  metrics;
    }

    /**
     * Back pressed in fullscreen only leaves fullscreen and records that; otherwise the activity
     * handles back.
     */
    private void handleBackPress() {
        if (viewModel.isFullscreen.getValue()) {
            viewModel.fullscreenDismissed = true;
            viewModel.isFullscreen.setValue(false);
        } else {
            getActivity().onBackPressed();
        }
    }

    private void setFullscreenOrientation(boolean fullscreen) {
        getActivity().setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Hours are not wrapped at 24. For example, 3725000 ms is 3725 s, which gives 1 h with 125 s
     * left, then 2 min with 5 s left: "01:02:05".
     */
    private String formatTime(long millis) {
        long seconds = (millis / 1000);
        long hours = seconds / 3600;
        seconds -= hours * 3600;
        long minutes = seconds / 60;
        seconds -= minutes * 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
