/*
 * Base model shared by the device kinds, holding names, type, protocol version, network and BLE
 * addresses, firmware versions, serial number and status text. Its getters and setters store
 * values without checks. Subclasses supply the per-kind facts through abstract methods: icon and
 * trigger text resources, the activity class to open, whether there is a motion sensor, and
 * whether the device is mains powered. deviceType starts as NONE and the protocol version as
 * UNKNOWN until set. toString lists the common fields, and the camera classes embed it in their
 * own description.
 */
package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;

public abstract class DeviceData {
    /**
     * Placeholder display names apply until a caller sets real ones.
     */
    protected String deviceName = "Device Name";
    protected String roomName = "Room Name";

    private DeviceType deviceType = DeviceType.NONE;
    private ProtocolVersion deviceVersion = ProtocolVersion.UNKNOWN;
    /**
     * Address and SSID fields start as empty strings. The firmware versions, serial number, linked
     * devices and status info start as null until set.
     */
    protected String wifiMacAddress = "";
    protected String networkSsid = "";
    protected String bleMacAddress = "";
    /**
     * registeredWithCloud has no accessor in this class and is reported only by toString. enabled
     * is exposed through isEnabled and setEnabled.
     */
    protected boolean registeredWithCloud = false;
    protected boolean enabled = false;
    private String bleFwVersion;

    private String bootloaderFwVersion;
    private String wifiFwVersion;
    private String serialNumber;
    private String linkedDevices;
    private String statusInfo;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public abstract int getIconResId();

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        this.wifiMacAddress = wifiMacAddress;
    }

    public String getNetworkSsid() { return networkSsid; }

    public void setNetworkSsid(String networkSsid) { this.networkSsid = networkSsid; }

    public String getBleMacAddress() {
        return bleMacAddress;
    }

    public void setBleMacAddress(String bleMacAddress) {
        this.bleMacAddress = bleMacAddress;
    }

    /**
     * The camera, cube, doorbell, light, bright and power classes each answer these abstract
     * queries with a constant.
     */
    public abstract boolean hasMotionSensor();


    public abstract boolean isMainsPowered();


    /**
     * Resource ids and the activity class let the UI show and open a device without knowing its
     * concrete type.
     */
    public abstract int getTriggerTextResId();
    public abstract Class<?> getActivityClass();

    public String getBleFwVersion() {
        return bleFwVersion;
    }

    public void setBleFwVersion(String bleFwVersion) {
        this.bleFwVersion = bleFwVersion;
    }

    public String getBootloaderFwVersion() {
        return bootloaderFwVersion;
    }

    public void setBootloaderFwVersion(String bootloaderFwVersion) {
        this.bootloaderFwVersion = bootloaderFwVersion;
    }

    public String getWifiFwVersion() {
        return wifiFwVersion;
    }

    public void setWifiFwVersion(String wifiFwVersion) {
        this.wifiFwVersion = wifiFwVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public ProtocolVersion getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(ProtocolVersion version) {
        this.deviceVersion = version;
    }

    public String getLinkedDevices() {
        return linkedDevices;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Concatenation prints null fields, such as unset firmware versions, as the text "null".
        return "DeviceData {" +
                " mDeviceType: " + deviceType +
                ", mDeviceVersion: " + deviceVersion +
                ", mDeviceName: " + deviceName +
                ", mRoomName: " + roomName +
                ", mWifiMACAddr: " + wifiMacAddress +
                "" + bleMacAddress +
                ", isRegisteredWithCloud: " + registeredWithCloud +
                "" + bleFwVersion +
                ", mBootloaderFwVersion: " + bootloaderFwVersion +
                ", mWifiFwVersion: " + wifiFwVersion +
                ", mSerialNumber: " + serialNumber +
                ", mLinkedDevices: " + linkedDevices +
                " }";
    }
}
