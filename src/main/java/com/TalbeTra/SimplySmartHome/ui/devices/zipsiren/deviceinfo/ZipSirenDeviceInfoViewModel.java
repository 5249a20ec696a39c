package com.TalbeTra.SimplySmartHome.ui.devices.zipsiren.deviceinfo;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceInfoViewModel;

//View model for the zip siren device info fragment. It holds the id of the shown device
//and handles the actions of the device info screen.
public class ZipSirenDeviceInfoViewModel extends DeviceInfoViewModel {

    //Observing variables for the views.
    public String deviceId;
    final SingleLiveEvent<String> labelText = new SingleLiveEvent<>();

    /**
     * Set by the fragment in onViewCreated and kept for navigation from this screen.
     */
    private FragmentManager fragmentManager;

    public void onFactoryResetClick(View clickedView) {
        // Only shows a toast; no reset is sent to the device here.
        Toaster.show("Show Factory Reset", 3000, true);
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Returns null until the fragment copies the id from its arguments.
     */
    @Override
    public String getDeviceId() {
        return deviceId;
    }
}
