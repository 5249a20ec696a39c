/*
 * Shows the device info layout for a light bright device. It takes the device id from its
 * arguments, which the settings view model fills, and leaves view model creation and layout
 * inflation to the base fragment through the class and layout id it returns.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.lightbright.deviceinfo;

import android.content.Context;
import android.os.Bundle;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentLightBrightSettingsDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;

public class LightBrightDeviceInfoFragment extends BaseFragment<LightBrightDeviceInfoViewModel, FragmentLightBrightSettingsDeviceInfoBinding> {

    /**
     * Must stay equal to the literal key the settings view model writes and the settings fragment
     * reads.
     */
    public static String DEVICE_ID_KEY = "bundle.device.id";
    public static final String TAG = LightBrightDeviceInfoFragment.class.getSimpleName() + ".TAG";
    private String deviceId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments deviceId stays null.
        if(getArguments() != null) {
            deviceId = getArguments().getString(DEVICE_ID_KEY);
        }
    }

    @Override
    protected Class<LightBrightDeviceInfoViewModel> getViewModelClass() {
        return LightBrightDeviceInfoViewModel.class;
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
        return R.layout.fragment_light_bright_settings_device_info;
    }
}
