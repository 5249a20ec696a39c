/*
 * Shows and edits a doorbell's settings: name, location, motion sensitivity, chime switch and
 * battery level, plus links to device info, associations and deletion. onViewCreated hands the
 * device id and fragment manager to DoorbellSettingsViewModel, binds each of its live values to a
 * view and wires clicks to it. It calls loadSettings last, so the observers receive the device's
 * current values. Edits change only the view model's live values until the save button copies them
 * to the cached device. Clicks on the sensitivity views, the associations row and the toolbar
 * buttons go through guardClick, which runs some of them only after a Bluetooth prompt and a
 * firmware check.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.doorbell.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentDoorbellSettingsBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

public class DoorbellSettingsFragment extends BaseFragment<DoorbellSettingsViewModel, FragmentDoorbellSettingsBinding> {

    //region -- Statics --
    public static final String TAG = DoorbellSettingsFragment.class.getSimpleName() + ".TAG";
    //endregion

    //region -- Fragment Construction --
    public static DoorbellSettingsFragment newInstance() {
        DoorbellSettingsFragment fragment = new DoorbellSettingsFragment();
        return fragment;
    }
    //endregion

    //region -- Properties --
    @Override
    protected Class<DoorbellSettingsViewModel> getViewModelClass() {
        return DoorbellSettingsViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doorbell_settings;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    //endregion

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The id has to be set before loadSettings, because the view model finds and keeps its
        // device on the first lookup by this id.
        Bundle bundle = getArguments();
        if (bundle != null &&
                bundle.containsKey("bundle.device.id")) {
            viewModel.setDeviceId(bundle.getString("bundle.device.id"));
        }
        viewModel.setFragmentManager(getFragmentManager());
        viewModel.applyLayout(binding.mainContent);

        binding.toolbar.titleText.setText(R.string.title_doorbell);

        binding.toolbar.backLayout.setOnClickListener(guardClick(v -> getActivity().onBackPressed()));
        binding.toolbar.saveButton.setOnClickListener(guardClick(v -> viewModel.onSaveClick(v)));

        viewModel.deviceName.observeWithLastValue(this, change -> binding.deviceNameText.setText(change));
        binding.editDeviceNameImage.setOnClickListener(v -> viewModel.onRenameClick(v));
        viewModel.location.observeWithLastValue(this, change -> binding.deviceLocationText.setText(change));
        binding.editDeviceLocationImage.setOnClickListener(v -> openLocationPicker());
        binding.sensitivityText.setOnClickListener(guardClick(v -> viewModel.onSensitivityClick(v)));
        binding.sensitivityImage.setOnClickListener(guardClick(v -> viewModel.onSensitivityClick(v)));
        viewModel.sensitivity.observeWithLastValue(this, change -> binding.sensitivityText.setText(change.toString()));
        binding.deviceInfoContainer.setOnClickListener(v -> viewModel.openDeviceInfo(v));
        viewModel.batteryLevel.observeWithLastValue(this, change -> binding.batteryRemainingText.setText(change));

        binding.deviceAssociationContainer.setOnClickListener(guardClick(v -> viewModel.openAssociations(getActivity(), v)));
        viewModel.chimeEnabled.observeWithLastValue(this, enabled -> binding.eventNotificationsSwitch.setChecked(enabled));
        // Tapping the row passes the inverse of the switch's state. When the observer calls
        // setChecked with a new state, the switch listener writes that same state back; setChecked
        // with an unchanged state fires no listener, so the echo ends there.
        binding.eventNotificationsContainer.setOnClickListener(v -> viewModel.setChimeEnabled(v, !binding.eventNotificationsSwitch.isChecked()));
        binding.eventNotificationsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> viewModel.setChimeEnabled(buttonView, isChecked));
        binding.deleteDeviceButton.setOnClickListener(v -> viewModel.onUnpairClick(v));
        // loadSettings sets deleted to false first, so this navigates only after an unpair choice
        // sets it to true.
        viewModel.deleted.observeWithLastValue(this, deleted -> navigateBackIfDeleted(deleted));
        viewModel.loadSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code openLocationPicker uses; cancelled results leave the location
        // as it was, and a new location is kept only in the view model until save.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            viewModel.setLocation(data.getStringExtra("bundle.device.location"));
        }
    }

    private void openLocationPicker() {
        Intent intent = new Intent(getContext(), SelectLocationActivity.class);
        // The picker receives the doorbell settings' device type as text and false under the pair
        // flag.
        intent.putExtra("bundle.device.type", viewModel.getTransport().toString());
        intent.putExtra("bundle.pair.device", false);
        startActivityForResult(intent, 1000);
    }

    private void navigateBackIfDeleted(Boolean deleted) {
        if (deleted) {
            getActivity().onBackPressed();
        }
    }

    // =================================================================================
    // Private
    // =================================================================================

    private View.OnClickListener guardClick(View.OnClickListener action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Views with one of these four ids run the action at once. For any other view, a
                // false result from showEnableBluetoothPrompt drops the click; otherwise the
                // action is handed as the callback to checkFirmwareValid, together with the cached
                // device, true and 60 * 1000.
                if(view.getId() == R.id.fragment_doorbell_settings_rl_deviceInfoContainer ||
                        view.getId() == R.id.fragment_doorbell_settings_button_deleteDevice ||
                        view.getId() == R.id.toolbar_device_settings_rl_backAction ||
                        view.getId() == R.id.toolbar_device_settings_btn_saveAction) {
                    action.onClick(view);
                } else {
                    // Any other view runs its action only once the device is connected
                    if(!ByteUtils.showEnableBluetoothPrompt(
                            ApplicationData.getAppContext(),
                            ApplicationData.getInstance().getCurrentActivity().getSupportFragmentManager())) {
                        return;
                    }

                    MacAddressUtils.checkFirmwareValid(
                            DeviceCache.getInstance().findDevice(viewModel.getDeviceId()),
                            () -> action.onClick(view),
                            true,
                            60 * 1000);
                }
            }
        };
    }
}
