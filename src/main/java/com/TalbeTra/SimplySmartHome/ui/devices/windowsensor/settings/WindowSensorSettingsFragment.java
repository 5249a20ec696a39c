/*
 * Builds the window sensor settings screen by binding the toolbar, name, location, firmware,
 * battery, device info, association and delete views to the view model. It registers observers
 * that copy the view model's name, location and battery values into the text views, and only then
 * asks the view model to fill those values. Most clicks go through wrapWithDeviceGuard, which runs
 * them at once for a fixed set of views. For any other view it first needs the Bluetooth prompt
 * helper to return true and then passes the action as a callback to
 * MacAddressUtils.checkFirmwareValid. Location changes come back from a separate picker activity
 * through onActivityResult, and a deletion reported by the view model closes the screen by
 * pressing back.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.WindowSensorSettingsBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

public class WindowSensorSettingsFragment extends BaseFragment<WindowSensorSettingsViewModel, WindowSensorSettingsBinding> {
    public static final String SETTINGS_TAG = WindowSensorSettingsFragment.class.getSimpleName() + ".TAG";

    public static WindowSensorSettingsFragment newInstance() {
        return new WindowSensorSettingsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null && extras.containsKey("bundle.device.id")) {
            // The id must be set before populateDeviceData and before any guarded click, since
            // both look the device up by it.
            viewModel.setDeviceId(extras.getString("bundle.device.id"));
        }

        viewModel.setHostActivity(getFragmentManager());
        // Setup constraints
        viewModel.setupLayout(binding.mainContent);
        binding.toolbar.titleText.setText(R.string.title_window_sensor);
        binding.toolbar.backLayout.setOnClickListener(wrapWithDeviceGuard((View v) -> {
            getActivity().onBackPressed();
        }));
        binding.toolbar.saveButton.setOnClickListener(wrapWithDeviceGuard((View v) -> viewModel.onSaveClick(v)));

        viewModel.nameData.observeWithLastValue(this, name -> {
            binding.nameText.setText(name);
        });
        binding.editNameImage.setOnClickListener(wrapWithDeviceGuard((View v) -> viewModel.onRenameClick(v)));

        viewModel.locationData.observeWithLastValue(this, location -> {
            binding.locationText.setText(location);
        });
        binding.editLocationImage.setOnClickListener(wrapWithDeviceGuard((View v) -> openLocationPicker(v)));

        binding.firmwareText.setText(viewModel.getBleFwVersion());

        viewModel.batteryData.observeWithLastValue(this, battery -> {
            binding.batteryRemaining.setText(battery);
        });

        binding.deviceInfoContainer.setOnClickListener(wrapWithDeviceGuard((View v) -> viewModel.onDeviceInfoClick(v)));

        binding.associationContainer
                .setOnClickListener(wrapWithDeviceGuard(wrapWithDeviceGuard((View v) -> {
                    viewModel.onAssociateClick(getActivity(), v);
                })));

        binding.deleteDeviceButton.setOnClickListener(wrapWithDeviceGuard((View v) -> viewModel.onDeleteClick(v)));

        viewModel.deletedData.observeWithLastValue(this, deleted -> {
            onDeletedChanged(deleted);
        });

        // Runs after all observers are registered, so the name, location, battery and deleted
        // values it sets reach this view.
        viewModel.populateDeviceData();
    }

    private View.OnClickListener wrapWithDeviceGuard(View.OnClickListener wrappedListner) {
        View.OnClickListener clickGuard = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These views run their action directly; all others first need Bluetooth and the device
                boolean skipDeviceCheck = v.getId() == R.id.fragment_window_sensor_settings_rl_deviceInfoContainer
                        || v.getId() == R.id.fragment_window_sensor_settings_button_deleteDevice
                        || v.getId() == R.id.toolbar_device_settings_rl_backAction
                        || v.getId() == R.id.toolbar_device_settings_btn_saveAction;

                if (skipDeviceCheck) {
                    wrappedListner.onClick(v);
                } else {
                    // A false result from the Bluetooth prompt helper drops the click entirely,
                    // and nothing retries it.
                    if (!ByteUtils.showEnableBluetoothPrompt(ApplicationData.getAppContext(),
                            ApplicationData.getInstance().getCurrentActivity().getSupportFragmentManager())) {
                        return;
                    }
                    // The wrapped action runs only from this callback, so if checkFirmwareValid
                    // never calls it back, the click has no effect.
                    MacAddressUtils.checkFirmwareValid(DeviceCache.getInstance().findDevice(viewModel.getDeviceId()),
                            () -> wrappedListner.onClick(v), true, 60000);
                }
            }
        };
        return clickGuard;
    }

    @Override
    protected Class<WindowSensorSettingsViewModel> getViewModelClass() {
        return WindowSensorSettingsViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_window_sensor_settings;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    // The location name goes into the view model's pending location and is written
                    // to the device only by a later save. A missing object id falls back to 0.
                    viewModel.updateLocation(data.getStringExtra("bundle.device.location"), data.getIntExtra("bundle.object.id", 0));
                }
                break;
        }
    }

    private void openLocationPicker(View v) {
        Intent intent = new Intent(getContext(), SelectLocationActivity.class);
        // Example: the picker receives the device type's string form, the tapped view's id as the
        // object id, and false for pairing. Request code 1000 ties the result back to
        // onActivityResult.
        intent.putExtra("bundle.device.type", viewModel.getTransport().toString());
        intent.putExtra("bundle.object.id", v.getId());
        intent.putExtra("bundle.pair.device", false);
        startActivityForResult(intent, 1000);
    }

    private void onDeletedChanged(Boolean deleted) {
        // Set by the view model after a delete. populateDeviceData resets the value to false, so
        // only the delete dialog's positive or neutral choice closes the screen.
        if (deleted) {
            getActivity().onBackPressed();
        }
    }
}
