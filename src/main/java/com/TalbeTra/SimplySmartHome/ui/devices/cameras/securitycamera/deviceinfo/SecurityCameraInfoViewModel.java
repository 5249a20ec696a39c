package com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.deviceinfo;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.n;
import android.arch.lifecycle.s;
import android.support.v4.app.o;
import android.view.View;

import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceInfoViewModel;
import com.TalbeTra.SimplySmartHome.util.ToastUtils;

public class SecurityCameraInfoViewModel extends DeviceInfoViewModel {

    private o fragment = null;

    @Override
    public String getDeviceId() {
        // Returns null until the fragment sets an id.
        return deviceId.a();
    }

    public final n<String> deviceId = new n<>();

    public final LiveData<DeviceBase> device;

    // Looks up the cached device whenever the device id changes
    {
        // The device follows deviceId, so it stays empty until an id is set, and a null id reaches
        // findEntry unchanged.
        device = s.a(deviceId, id -> {
            return DeviceCache.getInstance().findEntry(id);
        });
    }

    public void setFragment(o f) {
        fragment = f;
    }

    public void onBackClick(View v) {
        // Throws if setFragment has not been called first, since fragment starts as null.
        fragment.b();
    }

    public void onFactoryResetClick(View v) {
        ToastUtils.show("Show Factory Reset", 3000, true);
    }

    public String getAppVersion() {
        // Fixed text, not read from the installed package.
        return "4.1.6 (14)";
    }
}
