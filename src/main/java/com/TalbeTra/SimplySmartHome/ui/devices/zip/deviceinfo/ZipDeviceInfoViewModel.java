/*
 * Holds the device id for the device info screen and reports it through getDeviceId to
 * DeviceInfoViewModel; the factory reset action only shows a toast.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zip.deviceinfo;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceInfoViewModel;

public class ZipDeviceInfoViewModel extends DeviceInfoViewModel {


    /**
     * Public so the fragment can set it directly from its arguments; null until then.
     */
    public String deviceId;

    private FragmentManager fragmentManager;


    final SingleLiveEvent<String> statusMessage = new SingleLiveEvent<>();

    public void onFactoryResetClick(View v){
        Toaster.show("Show Factory Reset", 3000, true);

    }

    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    @Override
    public String getDeviceId(){return deviceId;}
}
