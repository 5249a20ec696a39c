/*
 * A mutable holder for one row of device_date_recorded_object, with one field per table column.
 * The DAO writes it through the getters and rebuilds it from a cursor through the setters. No
 * setter checks or changes its value.
 */
package com.TalbeTra.SimplySmartHome.localstorage.devicesettings;

public class DeviceDateRecordedObject {
    /**
     * Defaults to 0, and the insert statement turns 0 into NULL so that SQLite picks the id. After
     * a read it holds the row's stored id, which update and delete then match on.
     */
    private int id;

    private int deviceTypeId;

    private String deviceTypeString;

    private String bleAddr;

    private String wifiAddr;

    private String bleFwVersion;

    private String wifiFwVersion;

    private String bootloaderFwVersion;

    private String deviceName;

    private String deviceVersion;

    private String roomName;

    /**
     * Persisted as the integer 1 or 0.
     */
    private boolean registered;

    /**
     * Stored as a BLOB and may be null, which is written as SQL NULL.
     */
    private byte[] deviceBlob;

    private String linkedDevices;

    /**
     * Persisted as 1 or 0 like registered, and read back as true for any nonzero value.
     */
    private boolean eventNotificationsEnabled;

    private String wifiNetworkName;

    public int getId() {
        return id;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeString() {
        return deviceTypeString;
    }

    public String getBleAddr() {
        return bleAddr;
    }

    public String getWifiAddr() {
        return wifiAddr;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * Returns the held array itself, so changes the caller makes to it change this object.
     */
    public byte[] getDeviceBlob() {
        return deviceBlob;
    }

    public String getLinkedDevices() {
        return linkedDevices;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeString(String deviceTypeString) {
        this.deviceTypeString = deviceTypeString;
    }

    public void setBleAddr(String bleAddr) {
        this.bleAddr = bleAddr;
    }

    public void setWifiAddr(String wifiAddr) {
        this.wifiAddr = wifiAddr;
    }

    public String getBleFwVersion() {
        return bleFwVersion;
    }

    public void setBleFwVersion(String bleFwVersion) {
        this.bleFwVersion = bleFwVersion;
    }

    public String getWifiFwVersion() {
        return wifiFwVersion;
    }

    public void setWifiFwVersion(String wifiFwVersion) {
        this.wifiFwVersion = wifiFwVersion;
    }

    public String getBootloaderFwVersion() {
        return bootloaderFwVersion;
    }

    public void setBootloaderFwVersion(String bootloaderFwVersion) {
        this.bootloaderFwVersion = bootloaderFwVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * Keeps the caller's array reference without copying it, so later changes to that array show
     * up here and in the next write.
     */
    public void setDeviceBlob(byte[] deviceBlob) {
        this.deviceBlob = deviceBlob;
    }

    public void setLinkedDevices(String linkedDevices) {
        this.linkedDevices = linkedDevices;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isEventNotificationsEnabled() {
        return eventNotificationsEnabled;
    }

    public void setEventNotificationsEnabled(boolean eventNotificationsEnabled) {
        this.eventNotificationsEnabled = eventNotificationsEnabled;
    }

    public String getWifiNetworkName() {
        return wifiNetworkName;
    }

    public void setWifiNetworkName(String wifiNetworkName) {
        this.wifiNetworkName = wifiNetworkName;
    }
}
