/*
 * Shows read-only details for one power device. onViewCreated passes the device id from the
 * fragment arguments to the view model and gives it the fragment manager for back navigation. It
 * then fills the toolbar and the info texts from the view model's getters, which read the device
 * only after the id is set. Taps on factory reset and firmware update go to view-model handlers.
 * The firmware row is shown only when the view model reports that an update is due.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.power.deviceinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentPowerDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;

public class PowerDeviceInfoFragment  extends BaseFragment<PowerDeviceInfoViewModel, FragmentPowerDeviceInfoBinding> {

    public static final String TAG = PowerDeviceInfoFragment.class.getSimpleName() + ".TAG";
    /**
     * Holds the same key string that onViewCreated reads from the arguments.
     */
    public static String deviceIdKey = "bundle.device.id";
    private String deviceId = null;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Try and get the deviceId
        Bundle bundle = getArguments();

        // Without arguments, setDeviceId is never called, so the view model's id stays null when
        // the getters below look the device up.
        if (bundle != null) {
            if (bundle.containsKey("bundle.device.id"))
                deviceId = bundle.getString("bundle.device.id");
            // Runs whenever arguments exist, even when the key is missing, in which case null is
            // passed.
            viewModel.setDeviceId(deviceId);
        }

        // The view model pops this manager's back stack when the toolbar back area is tapped,
        // returning to the settings screen.
        viewModel.setNavigator(getFragmentManager());

        binding.toolbar.titleText.setText(R.string.title_device_info);
        binding.toolbar.saveButton.setVisibility(View.GONE);


        binding.toolbar.backLayout.setOnClickListener((view1) -> viewModel.onBackClicked(view1));


        // Info
        binding.appVersionText.setText(viewModel.getAppVersion());
        // getDeviceName, getSerialNumber and getModelNumber each trigger a separate device-cache
        // lookup through loadDevice. The other getters return fixed text.
        binding.modelText.setText(viewModel.getDeviceName());
        binding.btFirmText.setText(viewModel.getRadioVersion());
        binding.btMacText.setText(viewModel.getSerialNumber());
        binding.bootLoadText.setText(viewModel.getBootloaderVersion());
        binding.wifiFirmText.setText(viewModel.getModelNumber());
        binding.wifiMacText.setText(viewModel.getHardwareRevision());

        binding.factoryResetButton.setOnClickListener((view1) -> viewModel.onFactoryResetClicked(view1));
        // This branch only makes the container visible and wires its click. When it is not taken,
        // the container keeps the visibility set by the layout.
        if (viewModel.shouldShowUpdateFirmware()) {
            binding.updateFirmContainer.setVisibility(View.VISIBLE);
            binding.updateFirmContainer.setOnClickListener((view1) -> viewModel.onUpdateFirmwareClicked(view1));

        }


    }

    @Override
    protected Class<PowerDeviceInfoViewModel> getViewModelClass() {
        return PowerDeviceInfoViewModel.class;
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
    protected int getLayoutId() {
        // Inflates the device-info layout.
        return R.layout.fragment_power_settings_device_info;
    }
}
