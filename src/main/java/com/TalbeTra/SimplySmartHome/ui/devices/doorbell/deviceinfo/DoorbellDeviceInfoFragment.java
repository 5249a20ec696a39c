/*
 * Shows a read-only device information page for one doorbell. onViewCreated passes the device id
 * from its arguments and its fragment manager to DoorbellDeviceInfoViewModel. It then fills the
 * text fields from the view model's getters and wires the back, firmware update and factory reset
 * clicks to it. DoorbellSettingsViewModel.openDeviceInfo pushes this fragment and supplies the id
 * under the same key.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.doorbell.deviceinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentDoorbellDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;

public class DoorbellDeviceInfoFragment extends BaseFragment<DoorbellDeviceInfoViewModel, FragmentDoorbellDeviceInfoBinding> {

    //region -- Statics --
    public static final String TAG = DoorbellDeviceInfoFragment.class.getSimpleName() + ".TAG";

    /**
     * Matches the key read in onViewCreated and the one DoorbellSettingsViewModel.openDeviceInfo
     * writes.
     */
    public static String DEVICE_ID_KEY = "bundle.device.id";
    //endregion

    //region -- Private Data --
    private String deviceId = null;
    //endregion

    //region -- Properties --
    @Override
    protected Class<DoorbellDeviceInfoViewModel> getViewModelClass() {
        return DoorbellDeviceInfoViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doorbell_settings_device_info;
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

        Bundle bundle = getArguments();
        // The id must reach the view model before getDeviceModel and getDeviceAddress below, since
        // both look the device up in the cache by that id; with no arguments the view model keeps
        // whatever id it already held.
        if (bundle != null) {
            if (bundle.containsKey("bundle.device.id")) {
                deviceId = bundle.getString("bundle.device.id");
            }
            viewModel.setDeviceId(deviceId);
        }
        viewModel.setFragmentManager(getFragmentManager());

        // Header
        binding.toolbar.titleText.setText(R.string.title_device_info);
        binding.toolbar.saveButton.setVisibility(View.GONE);

        binding.toolbar.backLayout.setOnClickListener(view1 -> viewModel.onBackClick(view1));

        binding.appVersionText.setText(viewModel.getAppVersion());
        binding.modelText.setText(viewModel.getDeviceModel());
        binding.btFirmText.setText(viewModel.getRadioVersion());
        binding.btMacText.setText(viewModel.getDeviceAddress());
        binding.bootLoadText.setText(viewModel.getBootloaderVersion());

        // The shown view model returns false here, so the container's visibility and click
        // handling stay as the layout defines them.
        if (viewModel.isFirmwareUpdateSupported()) {
            binding.updateFirmContainer.setVisibility(View.VISIBLE);
            binding.updateFirmContainer.setOnClickListener(view1 -> viewModel.onUpdateFirmwareClick(view1));
        }

        binding.factoryResetButton.setOnClickListener(view1 -> viewModel.onFactoryResetClick(view1));
    }
}
