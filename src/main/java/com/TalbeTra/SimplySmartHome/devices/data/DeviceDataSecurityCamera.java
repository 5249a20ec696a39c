/*
 * Describes a security camera to the rest of the app: its fixed type, its icon, the screen it
 * opens, that it senses motion and is not mains powered, and two values that setters fill in after
 * construction.
 */
package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.model.OtaStatus;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.SecurityCameraActivity;

/**
 * Settings of a security camera: the camera fields plus the device's wall time and the OTA status
 * of its camera firmware, both from its payload 0.
 */
public class DeviceDataSecurityCamera extends CameraDeviceData {

    /**
     * Zero until setWallTime runs.
     */
    private long wallTime;
    /**
     * Starts as UNKNOWN, so a camera whose payload has not been parsed yet reports a state rather
     * than null.
     */
    private OtaStatus otaStatus = OtaStatus.UNKNOWN;

    public DeviceDataSecurityCamera() {
        // Fixes the type at construction, so every instance reports SECURITY_CAMERA without any
        // later call.
        setDeviceType(DeviceType.SECURITY_CAMERA);
    }

    @Override
    public int getIconResId() {
        return R.drawable.new_cube_3d;
    }

    @Override
    public Class<?> getActivityClass() {
        return SecurityCameraActivity.class;
    }

    @Override
    public boolean hasMotionSensor() {
        return true;
    }

    @Override
    public boolean isMainsPowered() {
        return false;
    }

    public long getWallTime() {
        return wallTime;
    }

    public void setWallTime(long wallTime) {
        this.wallTime = wallTime;
    }

    public void setOtaStatus(OtaStatus otaStatus) {
        this.otaStatus = otaStatus;
    }

    @Override
    public String toString() {
        return "DeviceDataSecurityCamera {" +
                " " + super.toString() +
                ", mWallTime: " + wallTime +
                ", mOtaStatus: " + otaStatus +
                " }";
    }
}
