/*
 * Settings screen for one power device with two outlets. onViewCreated passes the device id and
 * fragment manager to the view model and collapses the two timer sections and the welcome-home
 * section. It wires toolbar, row and switch events to view-model handlers and observes the outlet
 * name, location and deletion events to update the views. refreshState runs last, so its values
 * arrive after the observers are registered. Location edits go through SelectLocationActivity with
 * request code 1000 and return in onActivityResult, which hands the chosen location to the view
 * model keyed by the tapped view's id.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.power.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentPowerSettingsBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;

public class PowerSettingsFragment extends
        BaseFragment<PowerSettingsViewModel, FragmentPowerSettingsBinding> {

    public static final String TAG = PowerSettingsFragment.class.getSimpleName() + ".TAG";

    /**
     * Creates the fragment with no arguments. PowerActivity.showFragment sets the intent extras as
     * its arguments before it is shown.
     */
    public static PowerSettingsFragment newInstance() {
        PowerSettingsFragment pairDeviceFragment = new PowerSettingsFragment();

        return pairDeviceFragment;
    }

    @Override
    protected Class<PowerSettingsViewModel> getViewModelClass() {
        return PowerSettingsViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_power_settings;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the key is absent, the view model's id stays unset, and refreshState at the end
            // of this method looks the device up with that unset id.
            if (bundle.containsKey("bundle.device.id"))
                viewModel.setDeviceId(bundle.getString("bundle.device.id"));
        }

        // The view model uses this manager to show the name and delete dialogs and to push the
        // device-info fragment.
        viewModel.setNavigator(getFragmentManager());

        // Collapses all three expandable sections to their 229 height before any toggle, matching
        // the view model's expanded flags, which start false.
        viewModel.collapseTimers(binding.rootContainer, R.id.fragment_power_settings_layout_timer1, R.id.fragment_power_settings_layout_timer2, R.id.fragment_power_settings_layout_welcome_home);

        binding.toolbar.titleText.setText(R.string.title_power);


        // Routes back through the activity, so the activity finishes when this is the only
        // fragment on the back stack.
        binding.toolbar.backLayout.setOnClickListener((view1) -> getActivity().onBackPressed());
        binding.toolbar.saveButton.setOnClickListener((view1) -> viewModel.onSaveClicked(view1));


        // Update Outlet Name
        viewModel.firstOutletName.observeWithLastValue(this, value -> {
            binding.firstOutletNameText.setText(value);
        });
        // Both edit-name images share onEditOutletName, which tells the two outlets apart by the
        // clicked view's id.
        binding.firstOutletEditNameImage.setOnClickListener((view1) -> viewModel.onEditOutletName(view1));
        // Update Outlet Location
        viewModel.firstOutletLocation.observeWithLastValue(this, value -> {
            binding.firstOutletLocationText.setText(value);
        });
        // Passes the image view itself so that its id goes through the location picker and selects
        // which outlet is updated on return.
        binding.firstOutletEditLocationImage.setOnClickListener((view1) -> openSelectLocation(view1));
        viewModel.secondOutletName.observeWithLastValue(this, value -> {
            binding.secondOutletNameText.setText(value);
        });
        binding.secondOutletEditNameImage.setOnClickListener((view1) -> viewModel.onEditOutletName(view1));
        // Update Outlet Location
        viewModel.secondOutletLocation.observeWithLastValue(this, value -> {
            binding.secondOutletLocationText.setText(value);
        });
        binding.secondOutletEditLocationImage.setOnClickListener((view1) -> openSelectLocation(view1));

        // Configure Timer 1
        binding.timerLayoutFirst.timerTitleText.setText(R.string.title_timer1);
        // The view-model switch handlers wired here and below have empty bodies, so toggling these
        // switches changes no state.
        binding.timerLayoutFirst.activateTimerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> viewModel.onTimer1Switched(buttonView, isChecked));
        // Each header passes the root layout and all three section ids, because expanding or
        // collapsing one section also resets the heights of the other sections that are not
        // expanded.
        binding.timerLayoutFirst.timerLayout.setOnClickListener((view1) -> viewModel.toggleTimer1(view1, binding.rootContainer, R.id.fragment_power_settings_layout_timer1, R.id.fragment_power_settings_layout_timer2, R.id.fragment_power_settings_layout_welcome_home));

        // Configure Timer 2
        binding.timerLayoutSecond.timerTitleText.setText(R.string.title_timer2);
        binding.timerLayoutSecond.activateTimerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> viewModel.onTimer1Switched(buttonView, isChecked));
        binding.timerLayoutSecond.timerLayout.setOnClickListener((view1) -> viewModel.toggleTimer2(view1, binding.rootContainer, R.id.fragment_power_settings_layout_timer1, R.id.fragment_power_settings_layout_timer2, R.id.fragment_power_settings_layout_welcome_home));

        //Configure Welcome Home
        binding.welcomeHomeLayout.mainLayout.setOnClickListener((view1) -> viewModel.toggleWelcomeHome(view1, binding.rootContainer, R.id.fragment_power_settings_layout_timer1, R.id.fragment_power_settings_layout_timer2, R.id.fragment_power_settings_layout_welcome_home));
        binding.welcomeHomeLayout.activateWelcomeHomeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> viewModel.onTimer2Switched(buttonView, isChecked));

        // Gesture Switch
        binding.ledBacklightSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> viewModel.onWelcomeHomeSwitched(buttonView, isChecked));

        // Wifi Info
        binding.wifiStatusText.setText(viewModel.getSubtitle());
        binding.changeWifiInfoContainer.setOnClickListener((view1) -> viewModel.onWifiClicked(view1));

        // Device Info Container
        binding.deviceInfoContainer.setOnClickListener((view1) -> viewModel.onDeviceInfoClicked(view1));

        // Alexa Setup
        binding.alexaSetupContainer.setOnClickListener((view1) -> viewModel.onNoopClicked(view1));

        // Delete
        binding.deleteDeviceButton.setOnClickListener((view1) -> viewModel.onDeleteClicked(view1));
        // deviceDeleted becomes true after the user confirms deletion in the view model's dialog.
        // onDeviceDeleted then leaves the screen.
        viewModel.deviceDeleted.observeWithLastValue(this, deleted -> onDeviceDeleted(deleted));

        // Posts both outlet names and locations from the cached device and sets the deletion flag
        // to false.
        viewModel.refreshState();
    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result from the picker started by openSelectLocation. When
        // "bundle.object.id" is missing, the default 0 matches neither outlet id, so
        // updateOutletLocation ignores the location.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            viewModel.updateOutletLocation(data.getStringExtra("bundle.device.location"),
                    data.getIntExtra("bundle.object.id", 0));
        }
    }

    private void openSelectLocation(View view) {
        Intent intent = new Intent(getContext(), SelectLocationActivity.class);
        // The picker receives the device type name, the tapped view's id to send back in the
        // result, and a false pairing flag.
        intent.putExtra("bundle.device.type", viewModel.getCommTransport().toString());
        intent.putExtra("bundle.object.id", view.getId());
        intent.putExtra("bundle.pair.device", false);
        startActivityForResult(intent, 1000);
    }

    private void onDeviceDeleted(Boolean deleted) {
        // Only true leaves the screen, through the activity's back handling. That handling pops
        // this fragment or finishes the activity when it is the last entry.
        if (deleted) {
            getActivity().onBackPressed();
        }
    }
}
