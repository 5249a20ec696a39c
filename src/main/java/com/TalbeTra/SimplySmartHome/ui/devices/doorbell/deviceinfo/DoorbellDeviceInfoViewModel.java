/*
 * Supplies the values for the device information page. The model and Bluetooth address come from
 * the cached device's settings, and the version strings are fixed. The button handlers show a
 * toast or pop the back stack. The fragment must call setDeviceId and setFragmentManager before
 * any getter or click reaches this class.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.doorbell.deviceinfo;

import android.arch.lifecycle.ViewModel;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.data.DoorbellDeviceData;

public class DoorbellDeviceInfoViewModel extends ViewModel {

    private String deviceId = null;
    private String appVersion = null;
    private DoorbellDeviceData device = null;
    private FragmentManager fragmentManager = null;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    //region -- Properties --
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
    //endregion

    //region -- Handlers --
    public void onBackClick(View view) {
        // Pops the manager passed in by the fragment, returning to the screen that pushed this
        // page.
        fragmentManager.popBackStack();
    }

    //endregion

    //region -- Properties --
    public String getAppVersion() {
        appVersion = "4.1.6 (14)";

        return appVersion;
    }

    private DoorbellDeviceData loadDevice() {
        // The cached device's settings object is cast to DoorbellDeviceData, so the id must name a
        // device whose settings are of that type; the field is overwritten on every call.
        device = (DoorbellDeviceData) DeviceCache.getInstance().findDevice(getDeviceId()).getSettings();
        return device;
    }
    //endregion

    //region -- Properties --
    public String getDeviceModel() {
        // Each getter here re-reads the cache, so the model and address reflect the cache at
        // the moment of the call.
        return loadDevice().getDeviceType().toString();
    }

    public String getDeviceAddress() {
        return loadDevice().getBleMacAddress();
    }

    public void onFactoryResetClick(View view) {
        Toaster.show(
                "Show Factory Reset",
                3000,
                true);
    }

    public void onUpdateFirmwareClick(View view) {
        Toaster.show(
                "Show UpdateFirmware",
                3000,
                true);
    }

    public String getRadioVersion() {
        return "3.093";
    }

    public boolean isFirmwareUpdateSupported() {
        return false;
    }

    public String getBootloaderVersion() {
        return "1.02";
    }
    //endregion
}
