/*
 * Shows read-only information about one window sensor. The device id comes from the fragment
 * arguments and is handed to the view model, and every displayed value is then fetched through
 * that view model. Clicks are forwarded to the view model, which uses the fragment manager passed
 * here to pop this screen when the toolbar back action is tapped. The firmware update row is made
 * visible and clickable only when the view model reports an update.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.deviceinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.WindowSensorDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;

public class WindowSensorDeviceInfoFragment extends BaseFragment<WindowSensorDeviceInfoViewModel, WindowSensorDeviceInfoBinding> {
    private String deviceId = null;
    /**
     * Same key that the settings view model uses when it opens this screen.
     */
    public static String DEVICE_ID_KEY = "bundle.device.id";
    public static final String LOG_TAG = WindowSensorDeviceInfoFragment.class.getSimpleName() + ".TAG";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("bundle.device.id")) {
                this.deviceId = extras.getString("bundle.device.id");
            }
            // Must run before the getters below, since each device getter looks the device up by
            // this id.
            viewModel.setDeviceId(deviceId);
        }

        viewModel.setHostActivity(getFragmentManager());
        binding.toolbar.titleText.setText(R.string.title_device_info);
        // No field here is editable, so the save action is hidden.
        binding.toolbar.saveButton.setVisibility(View.GONE);

        binding.toolbar.backLayout.setOnClickListener(
                (View v) -> viewModel.onBackClick(v));

        binding.appVersion.setText(viewModel.getAppVersion());
        binding.model.setText(viewModel.getDeviceType());
        binding.btFirm.setText(viewModel.getBleFwVersion());
        binding.btMac.setText(viewModel.getDeviceAddress());
        binding.bootLoad.setText(viewModel.getBootloaderFwVersion());

        binding.factoryResetButton.setOnClickListener(
                (View v) -> viewModel.onFactoryResetClick(v));

        if (viewModel.hasFirmwareUpdate()) {
            binding.updateFirmContainer.setVisibility(View.VISIBLE);
            binding.updateFirmContainer.setOnClickListener(
                    (View v) -> viewModel.onUpdateFirmwareClick(v));
        }
    }

    @Override
    protected Class<WindowSensorDeviceInfoViewModel> getViewModelClass() {
        return WindowSensorDeviceInfoViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_window_sensor_settings_device_info;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
