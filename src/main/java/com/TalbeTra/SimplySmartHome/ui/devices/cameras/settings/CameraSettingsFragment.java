/*
 * Camera settings screen: the device id comes from the fragment arguments into the view model, and
 * view model values are then pushed into the widgets through observers. User actions are sent back
 * to the view model's handlers. Clicks wrapped by guardClick first ask for Bluetooth and run a
 * firmware check on the cached device; only then does the real handler run. The location is picked
 * in SelectLocationActivity and comes back through onActivityResult with request code 1000. Each
 * time the view is torn down, the view model is asked to warn about unsaved changes.
 */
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
import timber.log.Timber;

/**
 * The two type arguments tie the base fragment to its view model and binding; getViewModelClass
 * and getLayoutId supply the matching class and layout.
 */
public class CameraSettingsFragment extends BaseFragment<CameraSettingsViewModel, SecurityCameraSettingsBinding> {
    /**
     * Built from the simple class name plus a suffix, giving "CameraSettingsFragment.TAG".
     */
    public static final String TAG = CameraSettingsFragment.class.getSimpleName() + ".TAG";

    /**
     * Creates the fragment with no arguments. Unless a caller sets arguments afterwards, onCreate
     * leaves viewModel.deviceId as it was.
     */
    public static CameraSettingsFragment newInstance() {
        return new CameraSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        // viewModel is used only after super.onCreate has run. The id is copied only when the key
        // is present, so a missing key leaves any earlier deviceId in place.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("bundle.device.id")) {
            viewModel.deviceId = bundle.getString("bundle.device.id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment manager is handed over before refresh and before any observer or listener
        // is attached below.
        viewModel.setFragmentManager(getFragmentManager());
        viewModel.refresh();

        viewModel.name.observeWithLastValue(this, s -> binding.deviceNameText.setText(s));

        viewModel.location.observeWithLastValue(this, s -> binding.deviceLocationText.setText(s));

        viewModel.batteryText.observeWithLastValue(this, s -> binding.batteryText.setText(s));

        viewModel.summary.observeWithLastValue(this, s -> binding.motionDetectionBinding.durationSensitivityText.setText(s));

        viewModel.durationText.observeWithLastValue(this, s -> binding.motionDetectionBinding.recordDurationTimeText.setText(s));

        // Setting progress here also reaches the seek bar listener attached further down once it
        // exists, so view model updates flow back into onDurationChanged.
        viewModel.durationValue.observeWithLastValue(this, progress -> binding.motionDetectionBinding.recordDurationSeekBar.setProgress(progress));

        viewModel.motionSensitivity.observeWithLastValue(this, (MotionSensitivity motionSensitivity) -> binding.motionDetectionBinding.sensitivitySettingText.setText(motionSensitivity.toString()));

        viewModel.videoQuality.observeWithLastValue(this, (VideoQuality videoQuality) -> {
            binding.setVideoQualityText.setText(videoQuality.toString());
        });

        viewModel.startTime.observeWithLastValue(this, s -> binding.motionDetectionBinding.selectTurnOnTimeText.setText(s));

        viewModel.endTime.observeWithLastValue(this, s -> binding.motionDetectionBinding.selectTurnOffTimeText.setText(s));

        // A resource id of 0 or less is skipped, which keeps whatever title the toolbar layout
        // already shows.
        viewModel.titleResId.observeWithLastValue(this, s -> {
            if (s > 0)
                binding.toolbarBinding.titleText.setText(s);
        });

        // Read once from the device settings rather than observed, so this text does not change
        // while the view stays alive.
        binding.firmwareText.setText(viewModel.getDevice().getSettings().getBleFwVersion());

        // device settings
        viewModel.powerFlagOn.observeWithLastValue(this, aBoolean -> binding.enableNightVisionSwitch.setChecked(aBoolean));

        viewModel.powerFlagOther.observeWithLastValue(this, aBoolean -> binding.enableRecordingLedSwitch.setChecked(aBoolean));

        viewModel.notificationsEnabled.observeWithLastValue(this, aBoolean -> binding.enableEventNotificationsSwitch.setChecked(aBoolean));

        // motion detection settings
        viewModel.motionDetectEnabled.observeWithLastValue(this, aBoolean -> binding.motionDetectionBinding.enableMotionDetectionSwitch.setChecked(aBoolean));

        // wifi settings
        viewModel.connectionStatus.observeWithLastValue(this, status -> binding.wifiStatusText.setText(status));
        viewModel.wifiName.observeWithLastValue(this, name -> binding.wifiNameText.setText(name));

        // Flags run Sunday..Saturday; highlight the selected days and the matching preset
        // (every day, weekends, weekdays or custom)
        viewModel.weekdays.observeWithLastValue(this, positionFlags -> {
            // The flags array must hold at least seven entries, since indexes 0 to 6 are read.
            // Each day button is tinted swm_stroke_on when its flag is set and swm_solid_off
            // otherwise.
            binding.motionDetectionBinding.sunButton.setBackgroundTintList(positionFlags[0] ? ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            binding.motionDetectionBinding.monButton.setBackgroundTintList(positionFlags[1] ? ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            binding.motionDetectionBinding.tueButton.setBackgroundTintList(positionFlags[2] ? ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            binding.motionDetectionBinding.wedButton.setBackgroundTintList(positionFlags[3] ? ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            binding.motionDetectionBinding.thuButton.setBackgroundTintList(positionFlags[4] ? ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            binding.motionDetectionBinding.friButton.setBackgroundTintList(positionFlags[5] ? ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            binding.motionDetectionBinding.satButton.setBackgroundTintList(positionFlags[6] ? ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));

            // All seven flags set selects the daily preset, and only that preset is highlighted.
            if (positionFlags[0] && positionFlags[1] && positionFlags[2] && positionFlags[3] && positionFlags[4] && positionFlags[5] && positionFlags[6]) {
                binding.motionDetectionBinding.repeatDailyButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)));
                binding.motionDetectionBinding.repeatWeekendsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatWeekdaysButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatCustomButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            } else if (positionFlags[0] && positionFlags[6] && !(positionFlags[1] || positionFlags[2] || positionFlags[3] || positionFlags[4] || positionFlags[5])) {
                binding.motionDetectionBinding.repeatDailyButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatWeekendsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)));
                binding.motionDetectionBinding.repeatWeekdaysButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatCustomButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            } else if (!(positionFlags[0] || positionFlags[6]) && positionFlags[1] && positionFlags[2] && positionFlags[3] && positionFlags[4] && positionFlags[5]) {
                binding.motionDetectionBinding.repeatDailyButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatWeekendsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatWeekdaysButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)));
                binding.motionDetectionBinding.repeatCustomButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            } else if (!(positionFlags[0] || positionFlags[1] || positionFlags[2] || positionFlags[3] || positionFlags[4] || positionFlags[5] || positionFlags[6])) {
                binding.motionDetectionBinding.repeatDailyButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatWeekendsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatWeekdaysButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatCustomButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
            } else {
                binding.motionDetectionBinding.repeatDailyButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatWeekendsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatWeekdaysButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off)));
                binding.motionDetectionBinding.repeatCustomButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)));
            }
        });

        // The boolean only tints the all-day button, on when true and off when false.
        viewModel.allDay.observeWithLastValue(this, motionDetected -> binding.motionDetectionBinding.enableAllDayButton.setBackgroundTintList(motionDetected ? ColorStateList.valueOf(getResources().getColor(R.color.swm_stroke_on)) : ColorStateList.valueOf(getResources().getColor(R.color.swm_solid_off))));

        // A true value closes the screen through the activity's back handling; false does nothing.
        viewModel.deviceRemoved.observeWithLastValue(this, this::onBackRequested);

        // Both toolbar actions go through guardClick. Whether they skip the connection step
        // depends on their view ids matching the ids exempted there.
        binding.toolbarBinding.backLayout.setOnClickListener(guardClick(v -> viewModel.onBackClick(v)));
        binding.toolbarBinding.saveButton.setOnClickListener(guardClick(v -> viewModel.onSaveClick(v)));

        // Tapping the row passes the opposite of the switch's current state. The switch itself
        // reports its new state through the check listener, so both routes end in
        // onPowerFlagOnChanged.
        binding.enableNightVisionContainer.setOnClickListener(v -> viewModel.onPowerFlagOnChanged(v, !binding.enableNightVisionSwitch.isChecked()));
        binding.enableNightVisionSwitch.setOnCheckedChangeListener((button, checked) -> viewModel.onPowerFlagOnChanged(button, checked));

        binding.enableRecordingLedContainer.setOnClickListener(v -> viewModel.onPowerFlagOtherChanged(v, !binding.enableRecordingLedSwitch.isChecked()));
        binding.enableRecordingLedSwitch.setOnCheckedChangeListener((button, checked) -> viewModel.onPowerFlagOtherChanged(button, checked));

        // Motion detection has no row click handler, only the switch listener.
        binding.motionDetectionBinding.enableMotionDetectionSwitch.setOnCheckedChangeListener((button, checked) -> viewModel.onMotionDetectChanged(button, checked));

        binding.enableEventNotificationsContainer.setOnClickListener(v -> viewModel.onNotificationsChanged(v, !binding.enableEventNotificationsSwitch.isChecked()));
        binding.enableEventNotificationsSwitch.setOnCheckedChangeListener((button, checked) -> viewModel.onNotificationsChanged(button, checked));
        binding.motionDetectionBinding.recordDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so a progress change set from code is forwarded just
                // like a drag.
                viewModel.onDurationChanged(progress);
            }

            // Only progress changes matter here, so the start and stop of a touch are ignored.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The row, its text and its icon all open the same sensitivity action, and each goes
        // through guardClick.
        binding.motionDetectionBinding.sensitivityContainerLayout.setOnClickListener(guardClick(v -> viewModel.onMotionSensitivityClick(v)));
        binding.motionDetectionBinding.sensitivitySettingText.setOnClickListener(guardClick(v -> viewModel.onMotionSensitivityClick(v)));
        binding.motionDetectionBinding.updateSensitivityImage.setOnClickListener(guardClick(v -> viewModel.onMotionSensitivityClick(v)));

        binding.setVideoQualityText.setOnClickListener(guardClick(v -> viewModel.onVideoQualityClick(v)));
        binding.setVideoQualityContainer.setOnClickListener(guardClick(v -> viewModel.onVideoQualityClick(v)));
        binding.setVideoQualityImage.setOnClickListener(guardClick(v -> viewModel.onVideoQualityClick(v)));

        binding.setCameraPositioningContainer.setOnClickListener(guardClick(v -> viewModel.onPositioningClick(v)));
        // The turn-on and turn-off views share one handler, which receives the clicked view. These
        // skip guardClick, so they run without the Bluetooth prompt or firmware check.
        binding.motionDetectionBinding.turnOnAtContainerLayout.setOnClickListener(v -> viewModel.onTurnTimeClick(v));
        binding.motionDetectionBinding.selectTurnOnTimeImage.setOnClickListener(v -> viewModel.onTurnTimeClick(v));
        binding.motionDetectionBinding.selectTurnOnTimeText.setOnClickListener(v -> viewModel.onTurnTimeClick(v));
        binding.motionDetectionBinding.turnOffAtContainerLayout.setOnClickListener(v -> viewModel.onTurnTimeClick(v));
        binding.motionDetectionBinding.selectTurnOffTimeImage.setOnClickListener(v -> viewModel.onTurnTimeClick(v));
        binding.motionDetectionBinding.selectTurnOffTimeText.setOnClickListener(v -> viewModel.onTurnTimeClick(v));

        // The hosting activity is passed along with the clicked view.
        binding.showDeviceAssociationContainer.setOnClickListener(guardClick(v -> viewModel.onAssociationsClick(getActivity(), v)));

        binding.deleteDeviceContainer.setOnClickListener(guardClick(v -> viewModel.onDeleteClick(v)));

        // wifi settings
        binding.wifiStatusText.setOnClickListener(guardClick(v -> viewModel.onWifiClick(v)));
        binding.changeWifiContainer.setOnClickListener(guardClick(v -> viewModel.onWifiClick(v)));
        binding.changeWifiImage.setOnClickListener(guardClick(v -> viewModel.onWifiClick(v)));

        // The row calls the handler directly, while the icon goes through guardClick.
        binding.showDeviceInfoContainer.setOnClickListener(v -> viewModel.onConfigureClick(v));
        binding.showDeviceInfoImage.setOnClickListener(guardClick(v -> viewModel.onConfigureClick(v)));

        binding.editDeviceLocationImage.setOnClickListener(guardClick(v -> openLocationPicker()));
        binding.editDeviceNameImage.setOnClickListener(guardClick(v -> viewModel.onNameClick(v)));

        // Single-day buttons and the all-day button are guarded. The daily, weekdays and weekends
        // presets call onDayClick directly, and the custom preset gets no click listener here.
        binding.motionDetectionBinding.sunButton.setOnClickListener(guardClick(v -> viewModel.onDayClick(v)));
        binding.motionDetectionBinding.monButton.setOnClickListener(guardClick(v -> viewModel.onDayClick(v)));
        binding.motionDetectionBinding.tueButton.setOnClickListener(guardClick(v -> viewModel.onDayClick(v)));
        binding.motionDetectionBinding.wedButton.setOnClickListener(guardClick(v -> viewModel.onDayClick(v)));
        binding.motionDetectionBinding.thuButton.setOnClickListener(guardClick(v -> viewModel.onDayClick(v)));
        binding.motionDetectionBinding.friButton.setOnClickListener(guardClick(v -> viewModel.onDayClick(v)));
        binding.motionDetectionBinding.satButton.setOnClickListener(guardClick(v -> viewModel.onDayClick(v)));
        binding.motionDetectionBinding.repeatDailyButton.setOnClickListener(v -> viewModel.onDayClick(v));
        binding.motionDetectionBinding.repeatWeekdaysButton.setOnClickListener(v -> viewModel.onDayClick(v));
        binding.motionDetectionBinding.repeatWeekendsButton.setOnClickListener(v -> viewModel.onDayClick(v));
        binding.motionDetectionBinding.enableAllDayButton.setOnClickListener(guardClick(v -> viewModel.onDayClick(v)));


        // Toggles the options panel and swaps the arrow icon to match, from GONE to VISIBLE with
        // expand-less, or back with expand-more.
        binding.motionDetectionBinding.expandOptionsImage.setOnClickListener(v -> {
            if (binding.motionDetectionBinding.optionsLayout.getVisibility() == View.GONE) {
                binding.motionDetectionBinding.optionsLayout.setVisibility(View.VISIBLE);
                binding.motionDetectionBinding.expandOptionsImage.setImageResource(R.drawable.ic_expand_less);

            } else {
                binding.motionDetectionBinding.optionsLayout.setVisibility(View.GONE);
                binding.motionDetectionBinding.expandOptionsImage.setImageResource(R.drawable.ic_expand_more);

            }
        });
        // Starts collapsed each time the view is created, whatever the layout declares.
        binding.motionDetectionBinding.optionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Only defers to the base class.
        super.onResume();
    }

    /**
     * Wraps a listener so that when clicked, the view id decides whether the click first needs
     * Bluetooth and a firmware check or runs at once.
     */
    private View.OnClickListener guardClick(View.OnClickListener clickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device info, deletion and the toolbar actions run directly; everything else connects to the camera first
                boolean needToConnect = v.getId() != R.id.fragment_security_camera_settings_rl_showDeviceInfoContainer &&
                        v.getId() != R.id.fragment_security_camera_settings_button_deleteDevice &&
                        v.getId() != R.id.toolbar_device_settings_rl_backAction &&
                        v.getId() != R.id.toolbar_device_settings_btn_saveAction;

                // If the Bluetooth prompt returns false, the click is dropped. Otherwise the
                // original listener runs only through the callback given to checkFirmwareValid, so
                // whether and when it runs is up to that call.
                if (needToConnect) {
                    // Uses the application context and the current activity's fragment manager
                    // rather than this fragment's own.
                    if (!ByteUtils.showEnableBluetoothPrompt(ApplicationData.getAppContext(), ApplicationData.getInstance().getCurrentActivity().getSupportFragmentManager()))
                        return;

                    // The device is looked up in the cache by the view model's id. The last
                    // argument is one minute in milliseconds, 60000, cast to int.
                    MacAddressUtils.checkFirmwareValid(DeviceCache.getInstance().findDevice(viewModel.deviceId), () -> clickListener.onClick(v), true, (int) TimeUnit.MINUTES.toMillis(1));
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000, the one openLocationPicker uses, is handled; every other code is
        // ignored and super is not called.
        switch (requestCode) {
            case 1000:
                // A cancelled or failed result leaves the current location unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.setLocation(data.getStringExtra("bundle.device.location"));
                }
                break;
            default: break;
        }
    }

    private void openLocationPicker() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SelectLocationActivity.class);
        // The device type goes as a string, and the pair flag is false because this screen edits a
        // device rather than pairing one.
        intent.putExtra("bundle.device.type", viewModel.getDeviceType().toString());
        intent.putExtra("bundle.pair.device", false);
        startActivityForResult(intent, 1000);
    }

    private void onBackRequested(Boolean backRequested) {
        // Unboxes the value, and only true triggers back navigation.
        if (backRequested)
            getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.d("Tag", "Fragment.onDestroyView() has been called.");
        // Runs after the base teardown on every view destruction, not only when the user leaves
        // the screen.
        viewModel.warnIfUnsaved();
    }
}
