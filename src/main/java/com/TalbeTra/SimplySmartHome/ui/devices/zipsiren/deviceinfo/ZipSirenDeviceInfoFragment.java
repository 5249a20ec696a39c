/*
 * Shows read-only details of one zip siren. onViewCreated copies the device id from the arguments
 * into the view model, looks the device up in DeviceCache and fills the toolbar and text fields
 * from its settings. Factory reset clicks are handed to the view model, and so are update clicks
 * when the view model reports a firmware update. The id must name a cached ZipSirenDevice, because
 * the lookup result is cast and read without a null check.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zipsiren.deviceinfo;

import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.DeviceInfoFragmentBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.ZipSirenDevice;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;

public class ZipSirenDeviceInfoFragment extends BaseFragment<ZipSirenDeviceInfoViewModel, DeviceInfoFragmentBinding> implements View.OnClickListener {

    //Stores the tag for this fragment.
    public static final String TAG = ZipSirenDeviceInfoFragment.class.getSimpleName() + ".TAG";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zip_siren_device_info;
    }

    @Override
    protected Class<ZipSirenDeviceInfoViewModel> getViewModelClass() {
        return ZipSirenDeviceInfoViewModel.class;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null && arguments.containsKey("bundle.device.id")) {
            // Without this key the view model keeps its earlier id, which a retained view model
            // may still hold from before recreation.
            viewModel.deviceId = arguments.getString("bundle.device.id");
        }
        //Set Fragment Manager
        viewModel.setFragmentManager(getFragmentManager());

        ZipSirenDevice iData = (ZipSirenDevice) DeviceCache.getInstance().findDevice(viewModel.deviceId);

        //Get toolbar info
        binding.toolbar.titleText.setText(R.string.device_info);
        binding.toolbar.saveButton.setVisibility(View.GONE);
        // Back goes through the host activity, which in ZipSirenActivity pops this fragment or
        // finishes.
        binding.toolbar.backLayout.setOnClickListener(v -> getActivity().onBackPressed());
        binding.appVersionText.setText("4.1.6 (14)");

        binding.modelText.setText(iData.getSettings().getDeviceType().toString());

        binding.btFirmText.setText(iData.getSettings().getBleFwVersion());

        // The Bluetooth MAC field shows the device id itself.
        binding.btMacText.setText(iData.getDeviceId());

        binding.wifiFirmText.setText(iData.getSettings().getWifiFwVersion());
        binding.wifiMacText.setText(iData.getWifiMacAddress());
        binding.bootLoadText.setText(iData.getSettings().getBootloaderFwVersion());

        binding.factoryResetButton.setOnClickListener((v) -> {
            viewModel.onFactoryResetClick(v);
        });

        // Only then is the update container shown and made clickable; otherwise it is left as the
        // layout defines it.
        if(viewModel.hasFirmwareUpdate()) {
            //Show update container
            binding.updateFirmContainer.setVisibility(View.VISIBLE);
            //Add onclick to update firmware
            binding.updateFirmContainer.setOnClickListener((v) -> {
                viewModel.onUpdateFirmwareClick(v);
            });
        }


    }
}
