/*
 * Abstract device base whose settings are a CameraDeviceData, with power accessors that read
 * camera fields: the value is the motion detect duration, enabled is motion detection, the two
 * flags are night vision and the recording LED, and the mode is motion sensitivity. The
 * DeviceFlagsListener callbacks are left to subclasses.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.model.VideoQuality;
import com.TalbeTra.SimplySmartHome.devices.data.CameraDeviceData;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;

public abstract class PoweredDevice extends DeviceBase implements DeviceFlagsListener {

    CameraDeviceData powerSettings = new CameraDeviceData();

    public PoweredDevice() {
        super();
    }

    /**
     * Ignores the record and does not call applyDeviceSettings.
     */
    public PoweredDevice(DeviceDateRecordedObject deviceRecord) {
    }

    public CameraDeviceData getPowerSettings(){
        return powerSettings;
    }

    public long getPowerValue(){
        return getPowerSettings().getMotionDetectDuration();
    }

    public boolean isPowerEnabled(){
        return getPowerSettings().isMotionDetectEnabled();
    }

    public boolean isPowerFlagOn(){
        return getPowerSettings().isNightVision();
    }
    public boolean isPowerFlagOther(){
        return getPowerSettings().isRecordingLedEnabled();
    }

    public MotionSensitivity getPowerMode() { return getPowerSettings().getMotionSensitivity(); }

    public VideoQuality getVideoQuality() { return getPowerSettings().getVideoQuality(); }

}
