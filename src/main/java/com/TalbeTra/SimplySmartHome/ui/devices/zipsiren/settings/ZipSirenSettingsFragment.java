package com.TalbeTra.SimplySmartHome.ui.devices.zipsiren.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ZipSirenSettingsBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

/**
 * Settings screen for one zip siren. Clicks pass through wrapClickListener, which gates device
 * actions on Bluetooth and a connection.
 */
public class ZipSirenSettingsFragment extends BaseFragment<ZipSirenSettingsViewModel, ZipSirenSettingsBinding> {

    //Stores the tag for this fragment.
    public static final String TAG = ZipSirenSettingsFragment.class.getSimpleName() + ".TAG";

    //Creates a new instance of the Fragment.
    public static ZipSirenSettingsFragment newInstance() {
        return new ZipSirenSettingsFragment();
    }

    //Returns the layout id associated with the fragment.
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zip_siren_settings;
    }

    //Informs base fragment what type of View Model to use.
    @Override
    protected Class<ZipSirenSettingsViewModel> getViewModelClass() {
        return ZipSirenSettingsViewModel.class;
    }

    //Override onViewCreated, this is our initialization method. Done after class has been set up
    //and after OnCreate View method.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        // Without a device id argument the view model keeps a null id, and lookups by id find no
        // device.
        if (arguments != null) {
            if (arguments.containsKey("bundle.device.id")) {
                viewModel.setDeviceId(arguments.getString("bundle.device.id"));
            }
        }

        //Set fragment Manager
        viewModel.setFragmentManager(getFragmentManager());

        //Get toolbar info
        binding.toolbar.titleText.setText(R.string.title_zip_siren);
        binding.toolbar.backLayout.setOnClickListener(wrapClickListener(v -> getActivity().onBackPressed()));
        binding.toolbar.saveButton.setOnClickListener(wrapClickListener(v -> viewModel.saveDevice(v)));

        //Set device name
        viewModel.nameText.observeWithLastValue(this, value -> binding.deviceNameText.setText(value));
        binding.editDeviceNameIcon.setOnClickListener(wrapClickListener(v -> viewModel.renameDevice(v)));

        //Set Device Location
        viewModel.addressText.observeWithLastValue(this, value -> binding.deviceLocationText.setText(value));
        binding.editDeviceLocationIcon.setOnClickListener(wrapClickListener(v -> openLocationSelect()));

        //Wifi information
        viewModel.statusText.observeWithLastValue(this, value -> binding.wifiStatusText.setText(value));
        viewModel.locationText.observeWithLastValue(this, value -> binding.wifiNameText.setText(value));
        binding.changeWifiInfoContainer.setOnClickListener(wrapClickListener(v -> viewModel.openConnectToWifi(v)));

        //Device Info
        binding.deviceInfoContainer.setOnClickListener(wrapClickListener((v) -> viewModel.openDeviceInfo()));

        //Firmware
        binding.firmwareText.setText(viewModel.getBleFwVersion());

        //Get discovered devices
        binding.visibleSwitchmatesContainer.setOnClickListener(wrapClickListener(v -> viewModel.openDiscoveredDevices(getActivity(), v)));

        //Delete
        binding.deleteDeviceButton.setOnClickListener(wrapClickListener(v -> viewModel.deleteOrUnlinkDevice(v)));

        //Close on finished
        viewModel.shouldClose.observeWithLastValue(this, value -> closeOnFinished(value));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the shown values each time the fragment comes back, such as after the location
        // or wifi screens.
        viewModel.refreshState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //Method to collect data from intents/activities called from this fragment.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code used in openLocationSelect; other results and cancels are
            // ignored.
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    // Only updates the shown address; it is written to the device on save.
                    viewModel.setAddress(data.getStringExtra("bundle.device.location"));
                    return;
                }
                break;
        }
    }

    //Opens the SelectLocationActivity so the user can choose the address of this device.
    private void openLocationSelect() {
        Intent intent = new Intent(getContext(), SelectLocationActivity.class);
        intent.putExtra("bundle.device.type", viewModel.getConnectionType().toString());
        intent.putExtra("bundle.pair.device", false);
        startActivityForResult(intent, 1000);
    }

    //Close out of the Settings fragment if we have finished.
    private void closeOnFinished(Boolean shouldClose) {
        // A false value, posted by refreshState on every resume, leaves the screen open.
        if (shouldClose)
            getActivity().onBackPressed();
    }

    //Wraps the click listeners. Device info, delete, back and save run directly; every other
    //click first checks Bluetooth and reaches the device before it runs.
    private View.OnClickListener wrapClickListener(View.OnClickListener clickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These four views act only on the app or cache, so they run without Bluetooth or
                // a connection.
                boolean isLocalAction = v.getId() == R.id.fragment_zip_siren_settings_rl_deviceInfoContainer || v.getId() == R.id.fragment_zip_siren_settings_button_deleteDevice || v.getId() == R.id.toolbar_device_settings_rl_backAction || v.getId() == R.id.toolbar_device_settings_btn_saveAction;
                if (isLocalAction) {
                    clickListener.onClick(v);
                } else {
                    // Stops here when the Bluetooth prompt helper returns false.
                    if (!ByteUtils.showEnableBluetoothPrompt(ApplicationData.getAppContext(), ApplicationData.getInstance().getCurrentActivity().getSupportFragmentManager())) {
                        return;
                    }

                    // The action runs only once the device is reached, with a wait of 60000 ms
                    // (one minute).
                    MacAddressUtils.checkFirmwareValid(DeviceCache.getInstance().findDevice(ZipSirenSettingsFragment.this.viewModel.getDeviceId()), () -> clickListener.onClick(v), true, 60000);
                }
            }
        };
    }
}
