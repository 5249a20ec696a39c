package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.ui.devices.zip.ZipActivity;

/**
 * Settings of a Zip hub: only the common fields; the hub triggers nothing, so it has no trigger
 * text.
 */
public class DeviceDataZip extends DeviceData {

    public DeviceDataZip() {
        setDeviceType(DeviceType.ZIP);
    }

    @Override
    public int getIconResId() {
        return R.drawable.new_pairing_zip;
    }

    @Override
    public int getTriggerTextResId() {
        // 0 is never a valid Android resource id, so it marks "no trigger text".
        return 0;
    }

    @Override
    public Class<?> getActivityClass() {
        return ZipActivity.class;
    }

    @Override
    public boolean hasMotionSensor() {
        return false;
    }

    @Override
    public boolean isMainsPowered() {
        // The hub is plugged in, so it is not battery powered.
        return true;
    }

    @Override
    public String toString() {
        return "DeviceDataZip { " + super.toString() + " }";
    }
}
