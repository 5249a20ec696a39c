/*
 * Shows a camera's live stream while its device is in positioning mode, then goes to the home
 * screen when the user confirms. onCreate copies the device id and pairing flag from the launch
 * extras into the view model and then wires observers. A READY stream status starts playback into
 * the bound player view, progressPositioning toggles the spinner, and finishRequested navigates
 * home. onStart begins positioning and onStop releases the player.
 */
package com.TalbeTra.SimplySmartHome.ui.cameraviews.camerapositioning;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.databinding.ActivityCameraPositioningBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseActivity;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;

import timber.log.Timber;

public class CameraPositioningActivity extends BaseActivity<CameraPositioningViewModel, ActivityCameraPositioningBinding>
{
    ActivityCameraPositioningBinding positioningBinding;
    /**
     * Kept so onStart can refresh it; onCreate assigns it, and onCreate always runs before
     * onStart.
     */
    SingleLiveEvent<CloudDeviceApi.LiveStreamStatus> liveStatus;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Binds the same layout as getLayoutId; positioningBinding is the field the rest of this class uses.
        positioningBinding = DataBindingUtil.setContentView(this,
                R.layout.activity_camera_positioning);

        // Extras are read before setupObservers because getLiveStreamStatus uses deviceId; with no
        // extras, deviceId stays null.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("bundle.device.id"))
            {
                viewModel.deviceId = extras.getString("bundle.device.id");
                Timber.d("deviceId passed: " + viewModel.deviceId);
            }

            // In onPositionClicked, this flag decides whether confirming also finishes pairing.
            if (extras.containsKey("bundle.pair.device")) {
                viewModel.pairDevice = extras.getBoolean("bundle.pair.device", false);
            }
        }

        setupObservers();
    }

    @Override
    protected Class<CameraPositioningViewModel> getViewModelClass()
    {
        return CameraPositioningViewModel.class;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_camera_positioning;
    }

    private void setupObservers()
    {
        positioningBinding.toolbarCamera.doneButton.setOnClickListener(view -> viewModel.onPositionClicked(view));

        liveStatus = viewModel.getLiveStreamStatus();

        // Delivers the current status at once if it has one, so a stream that is already READY
        // starts playing without waiting for a new change.
        liveStatus.observeWithLastValue(this, s -> {
            if (s != null) {
                Timber.d("mLiveStatus: " + s.name());
                if (s == CloudDeviceApi.LiveStreamStatus.READY)
                    viewModel.playVideo(positioningBinding.mediaPlayer);
            }
        });

        viewModel.progressPositioning.observeWithLastValue(this, aBoolean -> {
            Timber.d("progressPositioning: " + aBoolean);
            // A true value shows the positioning spinner and a false value hides it; the view
            // model shows it in startPositioning and hides it when playback succeeds.
            positioningBinding.progressPositioning.setVisibility(!aBoolean ? View.GONE : View.VISIBLE);
        });

        // The event starts at false, so the immediate delivery does nothing; only
        // onPositionClicked posts true.
        viewModel.finishRequested.observeWithLastValue(this, aBoolean -> {
            if (aBoolean) {
                navigateToHome();
            }
        });

    }

    /**
     * Positioning starts on each onStart, and a stream already reported READY plays again, so
     * returning to the screen turns both on again after onStop released the player.
     */
    @Override
    public void onStart() {
        super.onStart();
        viewModel.startPositioning();
        liveStatus.refresh();
    }

    @Override
    public void onStop() {
        viewModel.releasePlayer();
        super.onStop();
    }

    private void navigateToHome() {
        Intent i= new Intent(this, HomeActivity.class);
        // If a HomeActivity is already in the task, these flags reuse it and finish the activities
        // above it, including this one, instead of stacking a new HomeActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    @Override
    public void onBackPressed()
    {
        // The back key does nothing, so the user leaves through the done button.
        Timber.d("onBackPressed -- ignoring");
    }
}
