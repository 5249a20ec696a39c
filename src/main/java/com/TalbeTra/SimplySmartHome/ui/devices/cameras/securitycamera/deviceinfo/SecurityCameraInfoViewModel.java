/*
 * Holds the device id for the info screen and derives the device from it. Setting deviceId re-runs
 * the cache lookup through switchMap, so device follows the latest id. Click handlers act through
 * a FragmentManager the fragment supplies via setFragment, which must come before onBackClick.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.deviceinfo;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceInfoViewModel;
import com.TalbeTra.SimplySmartHome.toast.Toaster;

public class SecurityCameraInfoViewModel extends DeviceInfoViewModel {

    private FragmentManager fragment = null;

    @Override
    public String getDeviceId() {
        // Null until the fragment sets an id.
        return deviceId.getValue();
    }

    public final MutableLiveData<String> deviceId = new MutableLiveData<>();

    public final LiveData<DeviceBase> device;

    // Looks up the cached device whenever the device id changes
    {
        // On each id change, observation moves to the new cache entry and drops the old one.
        device = Transformations.switchMap(deviceId, id -> {
            return DeviceCache.getInstance().findEntry(id);
        });
    }

    public void setFragment(FragmentManager f) {
        fragment = f;
    }

    public void onBackClick(View v) {
        fragment.popBackStack();
    }

    public void onFactoryResetClick(View v) {
        Toaster.show("Show Factory Reset", 3000, true);
    }

    public String getAppVersion() {
        // Fixed string the fragment shows as the app version.
        return "4.1.6 (14)";
    }
}
