/*
 * Supplies the device info screen with values read from the device cache for the id set by its
 * fragment, and handles that screen's back and factory reset clicks. Each device getter reloads
 * the window sensor settings from the cache, so the displayed values reflect the cache at the
 * moment the view was built.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.deviceinfo;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.TalbeTra.SimplySmartHome.devices.data.DeviceDataWindowSensor;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceInfoViewModel;

public class WindowSensorDeviceInfoViewModel extends DeviceInfoViewModel {
    private FragmentManager hostActivity = null;
    private DeviceDataWindowSensor device;
    private String deviceId;
    private String appVersion;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Casts the cached device's settings to the window sensor type and keeps the result in the
     * device field.
     */
    private DeviceDataWindowSensor loadDevice() {
        device = (DeviceDataWindowSensor) DeviceCache.getInstance().findDevice(getDeviceId()).getSettings();
        return device;
    }

    public void setHostActivity(FragmentManager hostActivity) {
        this.hostActivity = hostActivity;
    }


    public String getAppVersion() {
        appVersion = "4.1.6 (14)";
        return appVersion;
    }

    public void onBackClick(View v) {
        // Requires setHostActivity to have been called. Popping returns to the settings screen
        // that added this one.
        hostActivity.popBackStack();
    }

    public String getDeviceType() {
        return loadDevice().getDeviceType().toString();
    }

    public String getBleFwVersion() { return loadDevice().getBleFwVersion(); }

    public String getDeviceAddress() {
        return loadDevice().getBleMacAddress();
    }

    public String getBootloaderFwVersion() {
        return loadDevice().getBootloaderFwVersion();
    }

    // Only shows a message; no reset is performed here
    public void onFactoryResetClick(View v) {
        Toaster.show("Show Factory Reset", 3000, true);
    }
}
