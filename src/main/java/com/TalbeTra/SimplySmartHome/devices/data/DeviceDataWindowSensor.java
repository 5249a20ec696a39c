/*
 * Describes a window sensor: its fixed type, icon, trigger text and screen, no motion sensing, not
 * mains powered, and one open flag that a setter changes after construction.
 */
package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.WindowSensorActivity;

/**
 * Settings of a window sensor: the common fields and whether the window is open (open when its
 * payload reports no magnet).
 */
public class DeviceDataWindowSensor extends DeviceData {

    /**
     * False until setOpen runs, so a sensor with no payload yet reads as closed.
     */
    private boolean open = false;

    public DeviceDataWindowSensor() {
        // Set in the constructor so the type never depends on a later call.
        setDeviceType(DeviceType.SECURITY_WINDOW_SENSOR);
    }

    @Override
    public int getIconResId() {
        return R.drawable.new_pairing_security_sensor;
    }

    @Override
    public int getTriggerTextResId() {
        // A real string resource here, where the hub types return 0 for none.
        return R.string.text_select_device_trigger_from_window_sensor;
    }

    @Override
    public Class<?> getActivityClass() {
        return WindowSensorActivity.class;
    }

    @Override
    public boolean hasMotionSensor() {
        return false;
    }

    @Override
    public boolean isMainsPowered() {
        return false;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return "DeviceDataWindowSensor { " + super.toString() +
                ", open: " + open +
                " }";
    }
}
