/*
 * Describes a mains-powered bright device with no motion sensor. The constructor tags it as
 * DeviceType.BRIGHT, and the overrides give its drawable, its trigger text and LightBrightActivity
 * as the screen to open. It shares the light icon and activity with LightDeviceData and differs
 * from it in device type and trigger text. Its reserved flags and counters start at false and 0.
 */
package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.ui.devices.lightbright.LightBrightActivity;

public class BrightDeviceData extends DeviceData {

    boolean reservedFlag1 = false;
    int reservedCount1 = 0;
    int reservedCount2 = 0;
    int reservedCount3 = 0;
    int reservedCount4 = 0;
    boolean reservedFlag2 = false;
    boolean reservedFlag3 = false;
    int reservedCount5 = 0;
    int reservedCount6 = 0;
    int reservedCount7 = 0;
    int reservedCount8 = 0;
    boolean reservedFlag4 = false;
    boolean reservedFlag5 = false;

    public BrightDeviceData() {
        setDeviceType(DeviceType.BRIGHT);
    }

    @Override
    public int getIconResId() {
        return R.drawable.new_light_3d;
    }

    @Override
    public int getTriggerTextResId() {
        return R.string.text_select_device_trigger_from_bright;
    }

    @Override
    public Class<?> getActivityClass() {
        return LightBrightActivity.class;
    }

    @Override
    public boolean hasMotionSensor() {
        return false;
    }

    @Override
    public boolean isMainsPowered() {
        return true;
    }
}
