package com.TalbeTra.SimplySmartHome.ui.home;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

import java.util.List;

/**
 * Gives the home screen the devices of the account as DeviceCache holds them.
 */
public class HomeViewModel extends AndroidViewModel {

    public HomeViewModel(Application application) {
        super(application);
    }

    /**
     * Turns true once DeviceCache has loaded the stored devices; before that the list is not
     * complete.
     */
    SingleLiveEvent<Boolean> getCacheLoaded() {
        return DeviceCache.getInstance().getCacheLoaded();
    }

    /**
     * A new list on each call, holding the devices attached to the account at that moment.
     */
    List<DeviceBase> getDevices() {
        // Read this again once getCacheLoaded turns true, because a list taken earlier may lack
        // the stored devices.
        return DeviceCache.getInstance().getConnectedDevices();
    }
}
