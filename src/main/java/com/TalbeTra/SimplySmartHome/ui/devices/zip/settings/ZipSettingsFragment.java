/*
 * Settings screen for one Zip device. It resolves the device id from its arguments or saved state,
 * hands it and the fragment manager to ZipSettingsViewModel, binds the view model's name,
 * location, connection and Wi-Fi values to text views, and routes each button to a view-model
 * action. Most buttons go through wrapClickListener, which asks for Bluetooth and a firmware check
 * before device actions. The location picker is started for a result that returns through
 * onActivityResult into the view model, and closing goes through the activity's back handling.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zip.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ZipSettingsBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;
import com.crashlytics.android.Crashlytics;

public class ZipSettingsFragment extends com.TalbeTra.SimplySmartHome.ui.base.BaseFragment<ZipSettingsViewModel, ZipSettingsBinding> {

    private String deviceId;

    public static final String TAG = ZipSettingsFragment.class.getSimpleName() + ".TAG";

    /**
     * Created without arguments; the host activity's showFragment then sets its intent extras as
     * the arguments, and that is where the device id comes from.
     */
    public static ZipSettingsFragment newInstance(){return new ZipSettingsFragment();}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zip_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {

            if(bundle.containsKey("bundle.device.id")){
                viewModel.setDeviceId(bundle.getString("bundle.device.id"));
                // Only the argument path sets the field, so only that id is written back out in
                // onSaveInstanceState().
                deviceId = bundle.getString("bundle.device.id");
            }

        }else if (savedInstanceState != null){
            // Reached only when there are no arguments at all; the restored id goes to the view
            // model but not to the deviceId field.
            if(savedInstanceState.containsKey("bundle.device.id")){
                viewModel.setDeviceId(savedInstanceState.getString("bundle.device.id"));
            }
            Crashlytics.logException(new RuntimeException("Bundle is null, savedInstanceState is nonNull: " + savedInstanceState.get("bundle.device.id")));
        }
        // With no id from either source the screen asks to close, but the setup below still runs
        // with a null id.
        if(viewModel.getDeviceId() == null){
            Crashlytics.logException(new RuntimeException("Bundle is null, savedInstanceState is null"));
            navigateBackIf(true);
        }

        viewModel.setFragmentManager(getFragmentManager());

        binding.toolbar.titleText.setText(R.string.title_zip);
        // Back and save are wrapped too, but wrapClickListener recognises their view ids and runs
        // them straight away.
        binding.toolbar.backLayout.setOnClickListener(wrapClickListener(v -> getActivity().onBackPressed()));
        binding.toolbar.saveButton.setOnClickListener(wrapClickListener(v -> viewModel.saveDevice( v )));

        viewModel.deviceName.observeWithLastValue(this, name -> binding.deviceNameText.setText(name));
        binding.editDeviceNameIcon.setOnClickListener(wrapClickListener(v -> viewModel.onRenameClick(v)));

        viewModel.location.observeWithLastValue(this, location -> binding.deviceLocationText.setText(location));
        binding.editDeviceLocationIcon.setOnClickListener(wrapClickListener(v -> openLocationPicker()));

        viewModel.connectionStatus.observeWithLastValue(this, status -> binding.wifiStatusText.setText(status));

        viewModel.ssid.observeWithLastValue(this, ssid -> binding.wifiNameText.setText(ssid));

        binding.changeWifiInfoContainer.setOnClickListener(wrapClickListener(v -> viewModel.openWifiSetup(v)));

        binding.visibleSwitchmatesContainer.setOnClickListener(wrapClickListener(v -> viewModel.openDiscovery(getActivity(), v)));

        // Device info and delete are attached without the wrapper, so they never wait for
        // Bluetooth.
        binding.deviceInfoContainer.setOnClickListener(v-> viewModel.openDeviceInfo());

        binding.deleteDeviceButton.setOnClickListener(v -> viewModel.onDeleteClick(v));

        // refresh() sets shouldClose to false, and a confirmed delete sets it to true, which
        // closes the screen here.
        viewModel.shouldClose.observeWithLastValue(this, close -> navigateBackIf(close));

        // Fills the observed values from the cached device; the observers above are registered
        // first so they receive these values.
        viewModel.refresh();
    }

    @Override
    protected Class<ZipSettingsViewModel> getViewModelClass() {
        return ZipSettingsViewModel.class;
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
        // 1000 matches the request code used in openLocationPicker. Results for other requests are
        // ignored, and a cancelled pick leaves the location unchanged.
        if( requestCode == 1000){
            if(resultCode == Activity.RESULT_OK){

                viewModel.updateLocation(data.getStringExtra("bundle.device.location"));
            }
        }
    }

    private void openLocationPicker(){
        Intent intent = new Intent(getContext(), SelectLocationActivity.class);
        // getTransport reads the cached device's settings, so the picker can only open when the
        // device is in DeviceCache.
        intent.putExtra("bundle.device.type", viewModel.getTransport().toString());
        intent.putExtra("bundle.pair.device", false);
        startActivityForResult(intent, 1000);
    }

    /**
     * Boolean is unboxed here, so a null value throws rather than counting as false.
     */
    private void navigateBackIf(Boolean shouldClose){
        if(shouldClose) {
            getActivity().onBackPressed();
        }
    }

    // Actions other than device info, delete, back and save first need bluetooth and a connection to the device.
    private View.OnClickListener wrapClickListener(View.OnClickListener listener){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isDeviceInfoButton = (v.getId() == R.id.fragment_zip_settings_rl_deviceInfoContainer);
                boolean deleteDeviceButton = (v.getId() == R.id.fragment_zip_settings_button_deleteDevice);
                boolean isBackButton = (v.getId() == R.id.toolbar_device_settings_rl_backAction);
                boolean isSaveButton = (v.getId() == R.id.toolbar_device_settings_btn_saveAction);
                // For example, the edit-name icon matches none of the four ids, so it needs the
                // connection; the toolbar save button matches isSaveButton and runs at once.
                boolean requiresPreLoadBLEConnection = !( isDeviceInfoButton || deleteDeviceButton|| isBackButton || isSaveButton);

                if(requiresPreLoadBLEConnection) {
                    // If the prompt helper returns false, the click is dropped and the action
                    // never runs.
                    if (!ByteUtils.showEnableBluetoothPrompt(ApplicationData.getAppContext(), ApplicationData.getInstance().getCurrentActivity().getSupportFragmentManager())){
                        return;
                    }
                    // The action runs only as this check's callback, with 60000 passed as the last
                    // argument, so it happens when and if the check calls back.
                    MacAddressUtils.checkFirmwareValid(DeviceCache.getInstance().findDevice(viewModel.getDeviceId()), () -> listener.onClick(v), true, 60000);
                } else {
                    listener.onClick(v);
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only an id taken from the arguments is saved; when the id came from saved state the
        // field is null and nothing is written.
        if(deviceId!=null){
            outState.putString("bundle.device.id", deviceId);
        }
    }
}
