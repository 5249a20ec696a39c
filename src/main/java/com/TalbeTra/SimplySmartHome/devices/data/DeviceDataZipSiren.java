/*
 * Describes a Zip siren hub: its fixed type, icon and screen, no trigger text, no motion sensing,
 * mains powered, and one siren flag that is read and written through its getter and setter.
 */
package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.ui.devices.zipsiren.ZipSirenActivity;

/**
 * Settings of a Zip siren hub: the common fields and the siren state reported in its payload 0.
 */
public class DeviceDataZipSiren extends DeviceData {

    /**
     * False until setSirenOn runs, so before any payload the siren reads as off.
     */
    private boolean sirenOn = false;

    public DeviceDataZipSiren() {
        setDeviceType(DeviceType.ZIP_SIREN);
    }

    @Override
    public int getIconResId() {
        return R.drawable.new_pairing_zip_siren;
    }

    @Override
    public int getTriggerTextResId() {
        // 0 means no trigger text, as for the Zip hub.
        return 0;
    }

    @Override
    public Class<?> getActivityClass() {
        return ZipSirenActivity.class;
    }

    @Override
    public boolean hasMotionSensor() {
        return false;
    }

    @Override
    public boolean isMainsPowered() {
        return true;
    }

    public boolean getSirenOn() {
        return sirenOn;
    }

    public void setSirenOn(boolean sirenOn) {
        this.sirenOn = sirenOn;
    }

    @Override
    public String toString() {
        return "DeviceDataZipSiren { " + super.toString() +
                ", sirenOn: " + sirenOn +
                " }";
    }
}
