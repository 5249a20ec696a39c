/*
 * Supplies the texts and click actions for the device-info screen. setDeviceId and setNavigator
 * must be called first. The name, serial number and Wi-Fi firmware getters look the device up in
 * the device cache by id, and onBackClicked pops the navigator's back stack. The remaining values
 * are fixed strings, and the factory-reset and firmware-update handlers only show a three-second
 * toast.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.power.deviceinfo;

import android.arch.lifecycle.ViewModel;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.TalbeTra.SimplySmartHome.devices.data.PowerDeviceData;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.toast.Toaster;

public class PowerDeviceInfoViewModel extends ViewModel {

    private String deviceId;
    private FragmentManager navigator = null;
    private PowerDeviceData device;
    private String appVersionText;

    public PowerDeviceInfoViewModel() { }

    public void setDeviceId(String id) {
        deviceId = id;
    }
    public String getDeviceId() { return deviceId; }
    /**
     * Looks the device up again on every call and keeps the result in device. The cast requires
     * the stored settings to be PowerDeviceData; anything else throws ClassCastException.
     */
    private PowerDeviceData loadDevice() {
        device = (PowerDeviceData) DeviceCache.getInstance().findDevice(getDeviceId()).getSettings();

        return device;
    }

    public void setNavigator( FragmentManager navigator) {
        this.navigator = navigator;
    }

    /**
     * Stores the version string in appVersionText before returning it.
     */
    public String getAppVersion () {
        // TODO: get from build info
        appVersionText = "4.1.6 (14)";
        return appVersionText;
    }

    public void onBackClicked(View view) {

        // Requires setNavigator to have been called first, or a NullPointerException is thrown.
        navigator.popBackStack();
    }


    // Get Data
    public String getDeviceName() {
        // Returns the text form of the device type, not a user-given name.
        return loadDevice().getDeviceType().toString();
    }

    public String getSerialNumber() {
        return loadDevice().getSerialNumber();
    }

    /**
     * Returns the device's Wi-Fi firmware version, which the fragment shows in its Wi-Fi firmware
     * field.
     */
    public String getModelNumber() {
        return loadDevice().getWifiFwVersion();
    }

    public String getRadioVersion()
    {
        // TODO: read version from device
        return "3.093";
    }

    public String getBootloaderVersion()
    {
        // TODO: read bootloader version from device
        return "01.02.03.04";
    }

    public String getHardwareRevision()
    {
        // TODO: read new hardware revision from device
        return "1.02";
    }

    /**
     * Always returns false, so the fragment never shows the firmware-update row.
     */
    public boolean shouldShowUpdateFirmware() {

        // TODO: if firmware requires an upgrade
        return false;
    }

    public void onFactoryResetClicked(View view) {
        Toaster.show("Show Factory Reset", 3000, true);

    }

    public void onUpdateFirmwareClicked(View view) {
        Toaster.show("Show UpdateFirmware", 3000, true);

    }


}
