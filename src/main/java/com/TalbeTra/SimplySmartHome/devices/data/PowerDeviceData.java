/*
 * Models a mains-powered receptacle (DeviceType.RECEPTACLE) with no motion sensor, opened in
 * PowerActivity with the power icon and its own trigger text.
 */
package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.ui.devices.power.PowerActivity;

public class PowerDeviceData extends DeviceData {

    /**
     * Thirteen reserved flags and twenty-four reserved counters, laid out in six blocks of two
     * flags and four counters plus one last flag. All start at false or 0 and are package-private,
     * so they are reachable only from classes in this package.
     */
    boolean reservedFlag1 = false;
    boolean reservedFlag2 = false;
    int reservedCount1 = 0;
    int reservedCount2 = 0;
    int reservedCount3 = 0;
    int reservedCount4 = 0;

    boolean reservedFlag3 = false;
    boolean reservedFlag4 = false;
    int reservedCount5 = 0;
    int reservedCount6 = 0;
    int reservedCount7 = 0;
    int reservedCount8 = 0;

    boolean reservedFlag5 = false;
    boolean reservedFlag6 = false;
    int reservedCount9 = 0;
    int reservedCount10 = 0;
    int reservedCount11 = 0;
    int reservedCount12 = 0;

    boolean reservedFlag7 = false;
    boolean reservedFlag8 = false;
    int reservedCount13 = 0;
    int reservedCount14 = 0;
    int reservedCount15 = 0;
    int reservedCount16 = 0;

    boolean reservedFlag9 = false;
    boolean reservedFlag10 = false;
    int reservedCount17 = 0;
    int reservedCount18 = 0;
    int reservedCount19 = 0;
    int reservedCount20 = 0;

    boolean reservedFlag11 = false;
    boolean reservedFlag12 = false;
    int reservedCount21 = 0;
    int reservedCount22 = 0;
    int reservedCount23 = 0;
    int reservedCount24 = 0;

    boolean reservedFlag13 = false;

    /**
     * Without this tag getDeviceType would report the base default NONE.
     */
    public PowerDeviceData() {
        setDeviceType(DeviceType.RECEPTACLE);
    }

    @Override
    public int getIconResId() {
        return R.drawable.new_power_3d;
    }

    @Override
    public int getTriggerTextResId() {
        return R.string.text_select_device_trigger_from_power;
    }

    @Override
    public Class<?> getActivityClass() {
        return PowerActivity.class;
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
