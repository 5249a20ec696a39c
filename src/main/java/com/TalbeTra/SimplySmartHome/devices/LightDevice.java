/*
 * Implements a light device whose settings, identity and names all live in one BrightDeviceData
 * instance, with the device id stored as that object's BLE MAC address. It adds no payload
 * handling of its own: the three payload hooks are empty, so handlePayload still dedupes, stores
 * and persists payloads, but nothing updates the light settings from them. Type checks and
 * connectability always return false.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.devices.data.BrightDeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;

public class LightDevice extends DeviceBase {
    /**
     * Initialized before the record constructor's body runs, so applyDeviceSettings writes into
     * this object through getSettings().
     */
    BrightDeviceData lightSettings = new BrightDeviceData();

    @Override
    public DeviceData getSettings() {
        return getLightSettings();
    }

    public LightDevice() {
        super();
    }

    /**
     * Package-private constructor that fills the settings from a stored record; it also sets the
     * device id, since getDeviceId reads the BLE MAC address that applyDeviceSettings writes.
     */
    LightDevice(DeviceDateRecordedObject deviceRecord) {
        super(deviceRecord);

        applyDeviceSettings(deviceRecord);
    }

    @Override
    public String getWifiMacAddress() {
        return lightSettings.getWifiMacAddress();
    }

    @Override
    public void setWifiMacAddress(String wifiMacAddress) {
        lightSettings.setWifiMacAddress(wifiMacAddress);
    }

    @Override
    public String getDeviceId() {
        return lightSettings.getBleMacAddress();
    }

    @Override
    public void setDeviceId(String deviceId) {
        lightSettings.setBleMacAddress(deviceId);
    }

    @Override
    public String getRoomName() {
        return lightSettings.getRoomName();
    }

    @Override
    public void setDeviceName(String deviceName) {
        lightSettings.setDeviceName(deviceName);
    }

    @Override
    public void setRoomName(String roomName) {
        lightSettings.setRoomName(roomName);
    }

    @Override
    public String getDeviceName() {
        return lightSettings.getDeviceName();
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return lightSettings.getDeviceVersion();
    }

    @Override
    public void setProtocolVersion(ProtocolVersion protocolVersion) {
        lightSettings.setDeviceVersion(protocolVersion);
    }

    public BrightDeviceData getLightSettings() {
        return lightSettings;
    }

    public byte[] getLightPayload() {
        return buildLightPayload(lightSettings);
    }
    /**
     * Ignores the settings argument and always returns two zero bytes.
     */
    public byte[] buildLightPayload(BrightDeviceData lightSettings) {
        byte[] payload = new byte[2];

        payload[0] = 0;
        payload[1] = 0;

        return payload;
    }

    @Override
    protected void onPayloadReceived(byte[] payloadBytes) {

    }

    @Override
    protected void onPayloadType(PayloadType payloadType) {

    }

    @Override
    protected void onPayload(PayloadType payloadType, BasePayload payload) {

    }

    /**
     * Returns false for every type, as do matchesDeviceType and isConnectable below.
     */
    @Override
    public boolean isCompatibleWith(DeviceType deviceType) {
        return false;
    }

    @Override
    public boolean matchesDeviceType(DeviceType deviceType) {
        return false;
    }

    @Override
    public boolean isConnectable() {
        return false;
    }

    @Override
    public String getTriggerType() {
        return "";
    }

    @Override
    public int getTitleResId() {
        return R.string.title_light_bright;
    }

    @Override
    public void refresh() {
    }
}
