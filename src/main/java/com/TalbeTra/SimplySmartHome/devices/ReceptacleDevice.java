/*
 * Models a power receptacle whose id, names, room, MAC addresses and protocol version are all read
 * from and written to a single PowerDeviceData object. Incoming payloads and stream data are
 * ignored, refresh does nothing, and the device reports itself as not connectable and as matching
 * or compatible with no device type. Serializing always yields a fresh two-byte array of zeros.
 * DeviceCache builds one from a stored record whose type is RECEPTACLE.
 */
package com.TalbeTra.SimplySmartHome.devices;

import android.support.annotation.Nullable;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.PowerDeviceData;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;

public class ReceptacleDevice extends DeviceBase {

    /**
     * Created when the object is built; getSettings and hasPower both return this same object, so
     * it is non-null for them.
     */
    PowerDeviceData settings = new PowerDeviceData();

    public ReceptacleDevice(){}

    ReceptacleDevice(DeviceDateRecordedObject localDevice) {
        super(localDevice);
        // Field initializers run after super() returns, so settings already exists when the stored
        // values are applied.
        applyDeviceSettings(localDevice);
    }

    @Override
    protected void onPayloadType(PayloadType payloadType) {

    }

    @Override
    protected void onPayload(PayloadType payloadType, BasePayload payload) {

    }

    @Override
    public String getWifiMacAddress() {
        return settings.getWifiMacAddress();
    }

    @Override
    public DeviceData getSettings() {
        // Delegates to hasPower, so the shared DeviceData view and the typed PowerDeviceData view
        // are one object.
        return hasPower();
    }


    @Override
    public String getDeviceId() {
        // The id is the BLE MAC address, and that is what DeviceCache lookups compare against.
        return settings.getBleMacAddress();
    }

    @Override
    public void setDeviceId(String id) {
        settings.setBleMacAddress(id);
    }

    @Override
    public void setWifiMacAddress(String wifiMacAddress) {
        settings.setWifiMacAddress(wifiMacAddress);
    }

    @Override
    public String getTriggerType() {
        // This type triggers nothing, so callers get an empty string rather than null.
        return "";
    }

    @Override
    public boolean isCompatibleWith(DeviceType deviceVersion) {
        // Returns false for every type, including RECEPTACLE.
        return false;
    }

    @Override
    public String getDeviceName() {
        return settings.getDeviceName();
    }

    @Override
    public void setRoomName(String roomName) {
        settings.setRoomName(roomName);
    }

    @Override
    public boolean matchesDeviceType(DeviceType deviceVersion) {
        return false;
    }

    @Override
    public String getRoomName() {
        return settings.getRoomName();
    }

    @Override
    public void setDeviceName(String deviceName) {
        settings.setDeviceName(deviceName);
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return settings.getDeviceVersion();
    }

    @Override
    public void setProtocolVersion(ProtocolVersion deviceType) {
        settings.setDeviceVersion(deviceType);
    }

    public @Nullable PowerDeviceData hasPower(){
        return settings;
    }

    @Override
    protected void onPayloadReceived(byte[] dataStream) {

    }

    public byte[] serializeSettings(){
        return encodeSettings(settings);
    }

    /**
     * The argument is not read; Java zero-fills the new array, so the result is always {0, 0}.
     */
    public byte[] encodeSettings(@Nullable PowerDeviceData settings){
        byte[] ret = new byte[2];

        return ret;
    }

    @Override
    public boolean isConnectable() {
        // Reports false, so this device is never treated as one that can be connected.
        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_power;
    }

    @Override
    public void refresh() {
        //stub
    }
}
