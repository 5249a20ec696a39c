/*
 * Fills the cube camera's device info screen from the shared camera view model. It first hands the
 * device id from the arguments to the view model. It then fills the model, firmware and MAC rows
 * each time the view model's device value changes. The firmware update row is shown only when
 * hasFirmwareUpdate reports one.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.cameras.cube.deviceinfo;

import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.DeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.deviceinfo.SecurityCameraInfoViewModel;

/**
 * Device info of a cube camera: the same camera view model as the security camera's info screen,
 * shown in the cube's own layout, which has no serial number row.
 */
public class CubeCameraInfoFragment extends BaseFragment<SecurityCameraInfoViewModel, DeviceInfoBinding> {

    public static final String TAG = CubeCameraInfoFragment.class.getSimpleName() + ".TAG";
    private String deviceId = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("bundle.device.id")) {
                deviceId = arguments.getString("bundle.device.id");
            }
            // Runs even when the key is absent, so the view model then gets null; without any
            // arguments it is not set at all.
            viewModel.deviceId.setValue(deviceId);
        }
        viewModel.setFragment(getFragmentManager());

        binding.toolbar.titleText.setText(R.string.title_cube);
        binding.toolbar.backLayout.setOnClickListener(v -> viewModel.onBackClick(v));
        binding.toolbar.saveButton.setVisibility(View.GONE);

        binding.appVersionText.setText(viewModel.getAppVersion());

        // Null values are skipped, so the rows keep their layout text until the device is found.
        viewModel.device.observe(this, device -> {
            if (device != null) {
                binding.modelText.setText(device.getSettings().getDeviceType().name());
                binding.btFirmText.setText(device.getSettings().getBleFwVersion());
                binding.btMacText.setText(device.getSettings().getBleMacAddress());
                binding.wifiFirmText.setText(device.getSettings().getWifiFwVersion());
                binding.wifiMacText.setText(device.getSettings().getWifiMacAddress());
                binding.bootLoadText.setText(device.getSettings().getBootloaderFwVersion());
            }
        });

        // Checked once when the view is created, so the row stays hidden if an update turns up
        // later.
        if (viewModel.hasFirmwareUpdate()) {
            binding.updateFirmContainer.setVisibility(View.VISIBLE);
            binding.updateFirmContainer.setOnClickListener(v -> viewModel.onUpdateFirmwareClick(v));
        }
        binding.factoryResetButton.setOnClickListener(v -> viewModel.onFactoryResetClick(v));
    }

    @Override
    protected Class<SecurityCameraInfoViewModel> getViewModelClass() {
        return SecurityCameraInfoViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cube_settings_device_info;
    }
}
