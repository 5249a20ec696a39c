/*
 * Supplies the association fragment's data. At construction it stores DeviceCache's current
 * connected-device list in a SingleLiveEvent, so the list reflects the cache at that moment and
 * this class never refreshes it. It also holds a fragment manager, which the fragment sets in
 * onViewCreated, and a device click callback whose accept method does nothing.
 */
package com.TalbeTra.SimplySmartHome.ui.deviceassociations.associatedevice;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.v4.app.FragmentManager;

import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

import java.util.List;

public class AssociateDeviceViewModel extends AndroidViewModel {
    private FragmentManager fragmentManager = null;

    private final SingleLiveEvent<List<DeviceBase>> devices = new SingleLiveEvent<>();
    private Callbacks.ValueCallback<DeviceBase> deviceClickListener = new Callbacks.ValueCallback<DeviceBase>() {
        @Override
        public void accept(DeviceBase device) {

        }
    };

    public AssociateDeviceViewModel(Application application) {
        super(application);

        // Init devices list
        devices.setValue(DeviceCache.getInstance().getConnectedDevices());

    }

    public void setFragmentManager(FragmentManager pFragmentManager) {
        fragmentManager = pFragmentManager;
    }

    public Callbacks.ValueCallback<DeviceBase> getDeviceClickListener() {
        return deviceClickListener;
    }

    public SingleLiveEvent<List<DeviceBase>>  getDevices() {
        return devices;
    }
}
