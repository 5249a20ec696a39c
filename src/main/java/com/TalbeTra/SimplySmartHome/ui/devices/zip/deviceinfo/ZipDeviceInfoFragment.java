/*
 * Shows read-only details of one cached Zip device. The device id goes from the fragment arguments
 * into the view model, the device is looked up in DeviceCache, and its model, Bluetooth and Wi-Fi
 * firmware and MAC values and bootloader version are written into the bound views. The toolbar
 * back area forwards to the activity's back handling and the factory reset button goes to the view
 * model. The firmware update row is made visible and clickable only when the view model reports an
 * update.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zip.deviceinfo;

import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.DeviceInfoFragmentBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.ZipDevice;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;

public class ZipDeviceInfoFragment extends BaseFragment<ZipDeviceInfoViewModel, DeviceInfoFragmentBinding> implements View.OnClickListener {

    public static final String TAG = ZipDeviceInfoFragment.class.getSimpleName() + ".TAG";

    @Override
    protected Class<ZipDeviceInfoViewModel> getViewModelClass() {
        return ZipDeviceInfoViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zip_device_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle!=null) {
            if (bundle.containsKey("bundle.device.id")) {
                // ZipSettingsViewModel.openDeviceInfo puts the id under this key; without it
                // deviceId keeps whatever the view model already held.
                viewModel.deviceId = bundle.getString("bundle.device.id");
            }

        }
        viewModel.setFragmentManager(getFragmentManager());

        // The values below are read from this result without a null check, so the id must name a
        // device in DeviceCache that is a ZipDevice.
        ZipDevice device = (ZipDevice) DeviceCache.getInstance().findDevice(viewModel.deviceId);


        binding.toolbar.titleText.setText(R.string.device_info);
        binding.toolbar.saveButton.setVisibility(View.GONE);

        binding.toolbar.backLayout.setOnClickListener(v -> {
            getActivity().onBackPressed();

        });

        binding.appVersionText.setText("4.1.6 (14)");

        binding.modelText.setText(device.getDeviceData().getDeviceType().toString());
        binding.btFirmText.setText(device.getDeviceData().getBleFwVersion());
        binding.btMacText.setText(device.getDeviceData().getBleMacAddress());
        binding.wifiFirmText.setText(device.getDeviceData().getWifiFwVersion());
        binding.wifiMacText.setText(device.getDeviceData().getWifiMacAddress());
        binding.bootLoadText.setText(device.getDeviceData().getBootloaderFwVersion());

        binding.factoryResetButton.setOnClickListener(v -> {
            viewModel.onFactoryResetClick(v);
        });

        // When no update is reported, the row's visibility and click handling stay as the layout
        // defines them.
        if(viewModel.hasFirmwareUpdate()) {
            binding.updateFirmContainer.setVisibility(View.VISIBLE);
            binding.updateFirmContainer.setOnClickListener(v -> {
                viewModel.onUpdateFirmwareClick(v);
            });
        }

    }

    @Override
    public void onClick (View v){
        v.getId();
    }
}
