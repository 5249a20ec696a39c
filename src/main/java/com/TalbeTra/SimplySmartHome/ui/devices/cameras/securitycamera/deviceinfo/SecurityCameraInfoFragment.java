/*
 * Shows a security camera's device info screen. The device id is read from the fragment arguments
 * and handed to the view model, and the view model's device LiveData fills the model, serial,
 * firmware and MAC fields. Because the fields are filled from an observer, they refresh each time
 * that LiveData emits a non-null device. Toolbar, firmware-update and factory-reset clicks are
 * wired to view-model handlers. The fragment manager is passed to the view model when the view is
 * created, so that back clicks can pop the back stack.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.deviceinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.SecurityCameraDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;

public class SecurityCameraInfoFragment extends BaseFragment<SecurityCameraInfoViewModel,SecurityCameraDeviceInfoBinding> {

    /**
     * Key callers should use to put the device id in the arguments; the lookup below uses the same
     * literal string.
     */
    public static String deviceIdKey = "bundle.device.id";
    public static final String logTag = SecurityCameraInfoFragment.class.getSimpleName() + ".TAG";
    private String deviceId = null;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("bundle.device.id")) {
                deviceId = arguments.getString("bundle.device.id");
            }
            // Runs whenever arguments exist, so a bundle without the key pushes a null id to the
            // view model.
            viewModel.deviceId.setValue(deviceId);
        }
        // Must happen before any back click, because onBackClick pops the back stack through this
        // manager.
        viewModel.setFragment(getFragmentManager());

        binding.appVersionText.setText(viewModel.getAppVersion());

        // Tied to this fragment's lifecycle; a null emission leaves the fields showing their
        // previous text.
        viewModel.device.observe(this,device->{
            if(device!=null) {
                // Shows the enum constant name of the device type, not a display label.
                binding.modelText.setText(device.getSettings().getDeviceType().name());

                binding.serialText.setText(device.getSettings().getSerialNumber());
                binding.btFirmText.setText(device.getSettings().getBleFwVersion());
                binding.btMacText.setText(device.getSettings().getBleMacAddress());
                binding.wifiFirmText.setText(device.getSettings().getWifiFwVersion());
                binding.wifiMacText.setText(device.getSettings().getWifiMacAddress());
                binding.bootLoadText.setText(device.getSettings().getBootloaderFwVersion());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the firmware-update check is re-run each time the screen
        // returns to the foreground.
        setUpViews();

    }

    private void setUpViews() {
        binding.toolbarBinding.titleText.setText(R.string.title_security_camera);

        binding.toolbarBinding.backLayout.setOnClickListener(view-> viewModel.onBackClick(view));
        binding.toolbarBinding.saveButton.setVisibility(View.GONE);
        // The update row is only made visible and clickable when an update exists.
        if(viewModel.hasFirmwareUpdate()){
            binding.updateFirmContainer.setVisibility(View.VISIBLE);
            binding.updateFirmContainer.setOnClickListener(view-> viewModel.onUpdateFirmwareClick(view));
        }
        binding.factoryResetButton.setOnClickListener(view-> viewModel.onFactoryResetClick(view));
    }

    @Override
    protected Class<SecurityCameraInfoViewModel> getViewModelClass() {
        return SecurityCameraInfoViewModel.class;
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
        return R.layout.fragment_security_camera_settings_device_info;
    }

}
