/*
 * Builds the light bright settings screen on top of its view model. It hands the view model the
 * device id from its arguments and its fragment manager, then sets the collapsed section heights.
 * It wires each toolbar, timer, welcome home and device control to a view model handler and
 * mirrors the name and location events into text views. It also runs the location picker activity
 * and passes the chosen location back. It leaves the screen when closeEvent carries true. The id
 * must reach the view model before refresh, which reads the device from the cache by that id.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.lightbright.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentLightBrightSettingsBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;

/**
 * Settings screen for a Light Bright device
 * */
public class LightBrightSettingsFragment extends BaseFragment<LightBrightSettingsViewModel, FragmentLightBrightSettingsBinding> {
    //////////////////////////////////////////////////////////////////////
    // Data
    //////////////////////////////////////////////////////////////////////

    public static final String TAG = LightBrightSettingsFragment.class.getSimpleName() + ".TAG";
    /**
     * Device id from the arguments; stays null when the key is absent.
     */
    private String deviceId = null;

    //////////////////////////////////////////////////////////////////////
    // Life Cycle
    //////////////////////////////////////////////////////////////////////

    public static LightBrightSettingsFragment newInstance() {
        // Created without arguments; LightBrightActivity.showFragment sets them from its intent
        // extras before committing.
        return new LightBrightSettingsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle data = getArguments();
        // Same key as LightBrightDeviceInfoFragment.DEVICE_ID_KEY and the one onDeviceInfoClick
        // writes. Without it the view model's id stays null.
        if(data != null && data.containsKey("bundle.device.id")) {
            deviceId = data.getString("bundle.device.id");
            viewModel.setDeviceId(deviceId);
        }

        // The view model shows its dialogs and the device info fragment through this manager, so
        // it is set before any click handler can run.
        viewModel.setFragmentManager(getFragmentManager());

        // Puts all three sections at the collapsed height first, matching the false expanded flags
        // the toggle methods start from.
        viewModel.applyConstraints(binding.mainContainer, R.id.fragment_light_bright_settings_layout_timer1, R.id.fragment_light_bright_settings_layout_timer2, R.id.fragment_light_bright_settings_layout_welcome_home);

        binding.toolbar.titleText.setText(R.string.title_light_bright);
        binding.toolbar.backLayout.setOnClickListener(v -> viewModel.onBackClick(v));
        binding.toolbar.saveButton.setOnClickListener(v -> viewModel.onCancelClick(v));

        viewModel.deviceName.observeWithLastValue(this, name -> binding.deviceNameText.setText(name));
        binding.editDeviceNameImage.setOnClickListener(v -> viewModel.onLocationClick(v));

        viewModel.deviceLocation.observeWithLastValue(this, location -> binding.deviceLocationText.setText(location));
        binding.editDeviceLocationImage.setOnClickListener(v -> openLocationPicker());

        binding.firstTimer.timerTitleText.setText(R.string.title_timer1);
        binding.firstTimer.activateTimerSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> viewModel.onTimer1Toggled(compoundButton, isChecked));
        // Each section click passes the same container and all three ids. The view model resizes
        // the tapped section and keeps unexpanded sections at the collapsed height.
        binding.firstTimer.timerLayout.setOnClickListener(v -> viewModel.toggleTimer1(v, binding.mainContainer, R.id.fragment_light_bright_settings_layout_timer1, R.id.fragment_light_bright_settings_layout_timer2, R.id.fragment_light_bright_settings_layout_welcome_home));

        binding.secondTimer.timerTitleText.setText(R.string.title_timer2);
        binding.secondTimer.activateTimerSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> viewModel.onTimer1Toggled(compoundButton, isChecked));
        binding.secondTimer.timerLayout.setOnClickListener(v -> viewModel.toggleTimer2(v, binding.mainContainer, R.id.fragment_light_bright_settings_layout_timer1, R.id.fragment_light_bright_settings_layout_timer2, R.id.fragment_light_bright_settings_layout_welcome_home));

        binding.welcomeHome.mainLayout.setOnClickListener(v -> viewModel.toggleWelcomeHome(v, binding.mainContainer, R.id.fragment_light_bright_settings_layout_timer1, R.id.fragment_light_bright_settings_layout_timer2, R.id.fragment_light_bright_settings_layout_welcome_home));
        binding.welcomeHome.activateWelcomeHomeSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> viewModel.onWelcomeHomeToggled(compoundButton, isChecked));

        binding.reverseSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> viewModel.onReverseToggled(compoundButton, isChecked));

        binding.reverseMoreInfoImage.setOnClickListener(v -> viewModel.onReverseMoreInfoClick(v));
        // Fills the battery remaining text with the fixed "100%" from the view model.
        binding.batteryRemainingText.setText(viewModel.getDefaultBrightnessText());
        binding.deviceInfoContainer.setOnClickListener(v -> viewModel.onDeviceInfoClick(v));
        binding.deleteDeviceButton.setOnClickListener(v -> viewModel.onDeleteClick(v));

        // go back when the view model asks to close (after delete or a confirmed back)
        viewModel.closeEvent.observeWithLastValue(this, (v) -> navigateBackIfDeleted(v));

        // Runs after setDeviceId because it reads the device by id. It fills the name and location
        // events and seeds closeEvent with false.
        viewModel.refresh();
    }

    @Override
    protected Class<LightBrightSettingsViewModel> getViewModelClass() {
        return LightBrightSettingsViewModel.class;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //////////////////////////////////////////////////////////////////////
    // On Location Selected
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker started with request code 1000 and returning OK changes the location. A
        // cancelled pick leaves the shown location as it was.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String selectedLocation = data.getStringExtra("bundle.device.location");
            viewModel.setDeviceLocation(selectedLocation);
        }
    }

    private void openLocationPicker() {
        Intent selectLocation = new Intent(getContext(), SelectLocationActivity.class);
        // getDeviceType looks the device up in the cache again on each call.
        selectLocation.putExtra("bundle.device.type", viewModel.getDeviceType().toString());
        selectLocation.putExtra("bundle.pair.device", false);
        startActivityForResult(selectLocation, 1000);
    }

    //////////////////////////////////////////////////////////////////////
    // Observers
    //////////////////////////////////////////////////////////////////////

    private void navigateBackIfDeleted(Boolean finish) {
        // Unboxes the event value. The false from refresh does nothing, while true from a
        // confirmed back or delete calls the activity's onBackPressed. That pops to the previous
        // fragment or finishes the activity when only one entry is left.
        if(finish) {
            getActivity().onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_light_bright_settings;
    }
}
