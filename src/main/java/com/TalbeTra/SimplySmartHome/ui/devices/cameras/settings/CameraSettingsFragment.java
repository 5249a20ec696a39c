package com.TalbeTra.SimplySmartHome.ui.devices.cameras.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import java.util.concurrent.TimeUnit;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.SecurityCameraSettingsBinding;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.model.VideoQuality;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import e.a.a_2;

public class CameraSettingsFragment extends BaseFragment<CameraSettingsViewModel, SecurityCameraSettingsBinding> {
    public static final String TAG = CameraSettingsFragment.class.getSimpleName() + ".TAG";

    public static CameraSettingsFragment newInstance() {
        return new CameraSettingsFragment();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        a_2.b("onCreate");
        super.a(savedInstanceState);
        Bundle bundle = l();
        // The device id only comes from the arguments bundle; without the key, deviceId keeps
        // whatever the view model already held, and guardClick later looks up the cached device by
        // it.
        if (bundle != null && bundle.containsKey("bundle.device.id")) {
            viewModel.deviceId = bundle.getString("bundle.device.id");
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // init runs before any observer is attached, so the values it sets are delivered on the
        // first observation.
        viewModel.init(r());

        viewModel.deviceName.b(this, s -> binding.deviceNameText.setText(s));

        viewModel.deviceLocation.b(this, s -> binding.deviceLocationText.setText(s));

        viewModel.batteryRemaining.b(this, s -> binding.batteryText.setText(s));

        viewModel.motionSensitivityLabel.b(this, s -> binding.motionSettings.motionSensitivityLabelText.setText(s));

        viewModel.motionThreshold.b(this, s -> binding.motionSettings.motionThresholdText.setText(s));

        viewModel.motionSensitivityProgress.b(this, progress -> binding.motionSettings.motionSensitivitySeekBar.setProgress(progress));

        viewModel.motionSensitivity.b(this, (MotionSensitivity motionSensitivity) -> binding.motionSettings.motionSensitivityText.setText(motionSensitivity.toString()));

        viewModel.videoQuality.b(this, (VideoQuality videoQuality) -> {
            binding.videoQualityText.setText(videoQuality.toString());
        });

        viewModel.cameraPositionText.b(this, s -> binding.motionSettings.cameraPositionText.setText(s));

        viewModel.nightRecordingText.b(this, s -> binding.motionSettings.nightRecordingText.setText(s));

        viewModel.titleResId.b(this, s -> {
            // A zero id means no title, so the toolbar keeps its existing text instead of being
            // given an invalid resource.
            if (s > 0)
                binding.toolbar.title.setText(s);
        });

        viewModel.firmwareVersion.b(this, s -> binding.firmwareVersionText.setText(s));

        // device settings
        viewModel.nightVisionEnabled.b(this, aBoolean -> binding.nightVisionSwitch.setChecked(aBoolean));

        viewModel.recordingLedEnabled.b(this, aBoolean -> binding.recordingLedSwitch.setChecked(aBoolean));

        viewModel.eventNotificationsEnabled.b(this, aBoolean -> binding.eventNotificationsSwitch.setChecked(aBoolean));

        // motion detection settings
        viewModel.motionDetectionEnabled.b(this, aBoolean -> binding.motionSettings.motionDetectionSwitch.setChecked(aBoolean));

        // wifi settings
        viewModel.wifiStatus.b(this, status -> binding.wifiStatusText.setText(status));
        viewModel.wifiName.b(this, name -> binding.wifiNameText.setText(name));

        // Flags run Sunday..Saturday; highlight the selected days and the matching preset
        // (every day, weekends, weekdays or custom)
        viewModel.cameraPositioningFlags.b(this, positionFlags -> {
            // The array is read at indexes 0 to 6, so it must hold at least seven flags or this
            // observer throws.
            binding.motionSettings.sundayButton.setBackgroundTintList(positionFlags[0] ? ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            binding.motionSettings.mondayButton.setBackgroundTintList(positionFlags[1] ? ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            binding.motionSettings.tuesdayButton.setBackgroundTintList(positionFlags[2] ? ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            binding.motionSettings.wednesdayButton.setBackgroundTintList(positionFlags[3] ? ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            binding.motionSettings.thursdayButton.setBackgroundTintList(positionFlags[4] ? ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            binding.motionSettings.fridayButton.setBackgroundTintList(positionFlags[5] ? ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            binding.motionSettings.saturdayButton.setBackgroundTintList(positionFlags[6] ? ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));

            // Checked in order: all seven days selects every day, then Sunday and Saturday alone
            // selects weekends, then Monday to Friday alone selects weekdays. No day at all lights
            // no preset, and any other mix lights custom. Exactly one preset is tinted on in each
            // branch except the empty one.
            if (positionFlags[0] && positionFlags[1] && positionFlags[2] && positionFlags[3] && positionFlags[4] && positionFlags[5] && positionFlags[6]) {
                binding.motionSettings.everyDayButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)));
                binding.motionSettings.weekendsButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.weekdaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.customDaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            } else if (positionFlags[0] && positionFlags[6] && !(positionFlags[1] || positionFlags[2] || positionFlags[3] || positionFlags[4] || positionFlags[5])) {
                binding.motionSettings.everyDayButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.weekendsButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)));
                binding.motionSettings.weekdaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.customDaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            } else if (!(positionFlags[0] || positionFlags[6]) && positionFlags[1] && positionFlags[2] && positionFlags[3] && positionFlags[4] && positionFlags[5]) {
                binding.motionSettings.everyDayButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.weekendsButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.weekdaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)));
                binding.motionSettings.customDaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            } else if (!(positionFlags[0] || positionFlags[1] || positionFlags[2] || positionFlags[3] || positionFlags[4] || positionFlags[5] || positionFlags[6])) {
                binding.motionSettings.everyDayButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.weekendsButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.weekdaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.customDaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
            } else {
                binding.motionSettings.everyDayButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.weekendsButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.weekdaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_solid_off)));
                binding.motionSettings.customDaysButton.setBackgroundTintList(ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)));
            }
        });

        viewModel.motionDetected.b(this, motionDetected -> binding.motionSettings.motionDetectedButton.setBackgroundTintList(motionDetected ? ColorStateList.valueOf(q().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(q().getColor(R.color.swm_solid_off))));

        viewModel.backRequested.b(this, this::onBackRequested);

        binding.toolbar.backAction.setOnClickListener(guardClick(v -> viewModel.onBackClicked(v)));
        binding.toolbar.saveAction.setOnClickListener(guardClick(v -> viewModel.onSaveClicked(v)));

        // Tapping the row flips the switch through the view model rather than setting it here; the
        // switch's own listener reports the new state too, so both paths call the same handler.
        binding.nightVisionContainer.setOnClickListener(v -> viewModel.onNightVisionChanged(v, !binding.nightVisionSwitch.isChecked()));
        binding.nightVisionSwitch.setOnCheckedChangeListener((button, checked) -> viewModel.onNightVisionChanged(button, checked));

        binding.recordingLedContainer.setOnClickListener(v -> viewModel.onRecordingLedChanged(v, !binding.recordingLedSwitch.isChecked()));
        binding.recordingLedSwitch.setOnCheckedChangeListener((button, checked) -> viewModel.onRecordingLedChanged(button, checked));

        binding.motionSettings.motionDetectionSwitch.setOnCheckedChangeListener((button, checked) -> viewModel.onMotionDetectionChanged(button, checked));

        binding.eventNotificationsContainer.setOnClickListener(v -> viewModel.onEventNotificationsChanged(v, !binding.eventNotificationsSwitch.isChecked()));
        binding.eventNotificationsSwitch.setOnCheckedChangeListener((button, checked) -> viewModel.onEventNotificationsChanged(button, checked));
        // Every progress change is forwarded, including ones made by setProgress from the
        // motionSensitivityProgress observer above, since fromUser is not checked.
        binding.motionSettings.motionSensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                viewModel.onMotionSensitivityProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        binding.motionSettings.motionSensitivityContainer.setOnClickListener(guardClick(v -> viewModel.onMotionSensitivityClicked(v)));
        binding.motionSettings.motionSensitivityText.setOnClickListener(guardClick(v -> viewModel.onMotionSensitivityClicked(v)));
        binding.motionSettings.motionSensitivityArrow.setOnClickListener(guardClick(v -> viewModel.onMotionSensitivityClicked(v)));

        binding.videoQualityText.setOnClickListener(guardClick(v -> viewModel.onVideoQualityClicked(v)));
        binding.videoQualityContainer.setOnClickListener(guardClick(v -> viewModel.onVideoQualityClicked(v)));
        binding.videoQualityArrow.setOnClickListener(guardClick(v -> viewModel.onVideoQualityClicked(v)));

        binding.cameraOptionContainer.setOnClickListener(guardClick(v -> viewModel.onCameraOptionClicked(v)));
        // The camera position and night recording rows are not wrapped in guardClick and so reach
        // the view model without a connect.
        binding.motionSettings.cameraPositionContainer.setOnClickListener(v -> viewModel.onMotionOptionClicked(v));
        binding.motionSettings.cameraPositionArrow.setOnClickListener(v -> viewModel.onMotionOptionClicked(v));
        binding.motionSettings.cameraPositionText.setOnClickListener(v -> viewModel.onMotionOptionClicked(v));
        binding.motionSettings.nightRecordingContainer.setOnClickListener(v -> viewModel.onMotionOptionClicked(v));
        binding.motionSettings.nightRecordingArrow.setOnClickListener(v -> viewModel.onMotionOptionClicked(v));
        binding.motionSettings.nightRecordingText.setOnClickListener(v -> viewModel.onMotionOptionClicked(v));

        binding.cameraActionContainer.setOnClickListener(guardClick(v -> viewModel.onCameraActionClicked(p(), v)));

        binding.deleteDeviceButton.setOnClickListener(guardClick(v -> viewModel.onDeleteDeviceClicked(v)));

        // wifi settings
        binding.wifiStatusText.setOnClickListener(guardClick(v -> viewModel.onWifiClicked(v)));
        binding.wifiContainer.setOnClickListener(guardClick(v -> viewModel.onWifiClicked(v)));
        binding.wifiArrow.setOnClickListener(guardClick(v -> viewModel.onWifiClicked(v)));

        // The container runs directly while the arrow goes through guardClick; its id is not on
        // the skip list, so the arrow connects first.
        binding.deviceInfoContainer.setOnClickListener(v -> viewModel.onDeviceInfoClicked(v));
        binding.deviceInfoArrow.setOnClickListener(guardClick(v -> viewModel.onDeviceInfoClicked(v)));

        binding.editLocationButton.setOnClickListener(guardClick(v -> openLocationPicker()));
        binding.editNameButton.setOnClickListener(guardClick(v -> viewModel.onEditNameClicked(v)));

        binding.motionSettings.sundayButton.setOnClickListener(guardClick(v -> viewModel.onScheduleDayClicked(v)));
        binding.motionSettings.mondayButton.setOnClickListener(guardClick(v -> viewModel.onScheduleDayClicked(v)));
        binding.motionSettings.tuesdayButton.setOnClickListener(guardClick(v -> viewModel.onScheduleDayClicked(v)));
        binding.motionSettings.wednesdayButton.setOnClickListener(guardClick(v -> viewModel.onScheduleDayClicked(v)));
        binding.motionSettings.thursdayButton.setOnClickListener(guardClick(v -> viewModel.onScheduleDayClicked(v)));
        binding.motionSettings.fridayButton.setOnClickListener(guardClick(v -> viewModel.onScheduleDayClicked(v)));
        binding.motionSettings.saturdayButton.setOnClickListener(guardClick(v -> viewModel.onScheduleDayClicked(v)));
        // Every day, weekdays and weekends run without guardClick, so they never trigger a
        // connect, unlike the single-day buttons and the motion detected button.
        binding.motionSettings.everyDayButton.setOnClickListener(v -> viewModel.onScheduleDayClicked(v));
        binding.motionSettings.weekdaysButton.setOnClickListener(v -> viewModel.onScheduleDayClicked(v));
        binding.motionSettings.weekendsButton.setOnClickListener(v -> viewModel.onScheduleDayClicked(v));
        binding.motionSettings.motionDetectedButton.setOnClickListener(guardClick(v -> viewModel.onScheduleDayClicked(v)));


        binding.motionSettings.expandButton.setOnClickListener(v -> {
            // Only GONE counts as collapsed; an INVISIBLE container would be treated as expanded
            // and hidden on the next tap.
            if (binding.motionSettings.expandableContainer.getVisibility() == View.GONE) {
                binding.motionSettings.expandableContainer.setVisibility(View.VISIBLE);
                binding.motionSettings.expandButton.setImageResource(R.drawable.ic_expand_less);

            } else {
                binding.motionSettings.expandableContainer.setVisibility(View.GONE);
                binding.motionSettings.expandButton.setImageResource(R.drawable.ic_expand_more);

            }
        });
        // The expandable section always starts collapsed when the view is created, and the button
        // icon is assumed to match the collapsed state.
        binding.motionSettings.expandableContainer.setVisibility(View.GONE);
    }

    @Override
    public void B() {
        super.B();
        // The view model is released here, after the base class has handled the lifecycle call.
        viewModel.release();
    }

    private View.OnClickListener guardClick(View.OnClickListener clickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device info, deletion and the toolbar actions run directly; everything else connects to the camera first
                boolean needToConnect = v.getId() != R.id.fragment_security_camera_settings_rl_showDeviceInfoContainer &&
                        v.getId() != R.id.fragment_security_camera_settings_button_deleteDevice &&
                        v.getId() != R.id.toolbar_device_settings_rl_backAction &&
                        v.getId() != R.id.toolbar_device_settings_btn_saveAction;

                if (needToConnect) {
                    // Stops here without running the click when the Bluetooth prompt reports
                    // false; the listener is not queued, so the user has to tap again once
                    // Bluetooth is on.
                    if (!ByteUtils.showEnableBluetoothPrompt(ApplicationData.getAppContext(), ApplicationData.getInstance().getBluetoothManager().getAdapter()))
                        return;

                    // The click runs as the callback after the connect attempt, so it fires later
                    // than the tap. The timeout is one minute as an int, 60000 ms, which fits
                    // easily in the cast.
                    MacAddressUtils.connectAndRun(DeviceCache.getInstance().findDevice(viewModel.deviceId), () -> clickListener.onClick(v), true, (int) TimeUnit.MINUTES.toMillis(1));
                } else {
                    clickListener.onClick(v);
                }
            }
        };
    }

    @Override
    protected Class<CameraSettingsViewModel> getViewModelClass() {
        return CameraSettingsViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_security_camera_settings;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code passed in openLocationPicker; any other code is ignored.
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    // The location is applied only on RESULT_OK, so a cancelled picker leaves the
                    // current location unchanged.
                    viewModel.onLocationSelected(data.getStringExtra("bundle.device.location"));
                }
                break;
            default: break;
        }
    }

    private void openLocationPicker() {
        Intent intent = new Intent();
        intent.setClass(n(), SelectLocationActivity.class);
        intent.putExtra("bundle.device.type", viewModel.getDeviceType().toString());
        // Marks the picker as editing an existing device rather than pairing a new one.
        intent.putExtra("bundle.pair.device", false);
        a(intent, 1000);
    }

    private void onBackRequested(Boolean backRequested) {
        // Only a true value triggers back navigation, so the view model can post false without
        // leaving the screen.
        if (backRequested)
            p().onBackPressed();
    }

    @Override
    public void j() {
        super.j();
        a_2.b("Tag", "Fragment.onDestroyView() has been called.");
        // Runs after the base class, so the view model sees the view as already gone.
        viewModel.onViewDestroyed();
    }
}
