/*
 * Models the doorbell, typed as DeviceType.DOORBELL and opened in DoorbellActivity, with a motion
 * sensor and no mains power. It adds a motion sensitivity setting and a PIR event flag to
 * DeviceData. Its toString prints only these two fields, not the base description.
 */
package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.ui.devices.doorbell.DoorbellActivity;

public class DoorbellDeviceData extends DeviceData {

    MotionSensitivity motionSensitivity;
    boolean pirEvent;

    public DoorbellDeviceData() {
        setDeviceType(DeviceType.DOORBELL);
    }

    @Override
    public int getIconResId() {
        return R.drawable.new_doorbell_3d;
    }

    @Override
    public int getTriggerTextResId() {
        return R.string.text_select_device_trigger_from_doorbell;
    }

    @Override
    public Class<?> getActivityClass() {
        return DoorbellActivity.class;
    }

    @Override
    public boolean hasMotionSensor() {
        return true;
    }

    @Override
    public boolean isMainsPowered() {
        return false;
    }

    public void setPirEvent(boolean pirEvent) {
        this.pirEvent = pirEvent;
    }

    /**
     * Defaults lazily to LOW. A null field, whether at start or after setMotionSensitivity(null),
     * becomes LOW on the next read and stays LOW.
     */
    public MotionSensitivity getMotionSensitivity() {
        if (motionSensitivity == null) motionSensitivity = MotionSensitivity.LOW;

        return motionSensitivity;
    }

    public void setMotionSensitivity(MotionSensitivity motionSensitivity) {
        this.motionSensitivity = motionSensitivity;
    }

    @Override
    public String toString() {
        // Sensitivity prints as an empty string until the getter has filled in the default or a
        // setter has stored a value.
        return "DeviceDataDoorBell {" +
                " motionSensitivity: " + ((motionSensitivity == null) ? "" : motionSensitivity.name()) +
                ", pirEvent: " + pirEvent +
                " }";
    }
}
