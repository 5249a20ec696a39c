/*
 * Models a light device that only stores identity, naming and protocol data in a LightDeviceData
 * object and exchanges no data with the device. refresh does nothing, every payload callback
 * ignores its input, and encodeSettings returns two zero bytes whatever settings it gets. Both
 * device-type checks reject every type, and the trigger type is an empty string.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.LightDeviceData;

public class LightDevice2 extends DeviceBase {
    /**
     * Holds all of the device's state; getSettings and getLightSettings return this same instance.
     */
    LightDeviceData lightSettings = new LightDeviceData();

    public LightDevice2() {
    }

    /**
     * Unlike the cube and doorbell constructors, this one copies no notification flag; the record
     * goes only to super and to applyDeviceSettings, which runs after lightSettings has been
     * initialized.
     */
    LightDevice2(DeviceDateRecordedObject object) {
        super(object);
        applyDeviceSettings(object);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_light_bright;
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
    public void setRoomName(String roomName) {
        lightSettings.setRoomName(roomName);
    }

    @Override
    public String getDeviceName() {
        return lightSettings.getDeviceName();
    }

    @Override
    public void setDeviceName(String deviceName) {
        lightSettings.setDeviceName(deviceName);
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return lightSettings.getDeviceVersion();
    }

    @Override
    public void setProtocolVersion(ProtocolVersion deviceType) {
        lightSettings.setDeviceVersion(deviceType);
    }

    public LightDeviceData getLightSettings() {
        return lightSettings;
    }

    @Override
    public DeviceData getSettings() {
        return getLightSettings();
    }

    @Override
    public boolean isCompatibleWith(DeviceType deviceType) {
        return false;
    }

    @Override
    public boolean matchesDeviceType(DeviceType deviceType) {
        return false;
    }

    @Override
    public void refresh() {
    }

    public byte[] getSettingsBytes() {
        return encodeSettings(lightSettings);
    }
    public byte[] encodeSettings(LightDeviceData deviceDataCube) {
        // Returns a new two-byte array of zeros on every call without reading the argument.
        return new byte[]{0, 0};
    }


    @Override
    protected void onPayload(PayloadType payloadType, BasePayload payload) {
    }
    @Override
    protected void onPayloadType(PayloadType payloadType) {
    }

    @Override
    public boolean isConnectable() {
        return false;
    }

    /**
     * Raw buffers, null included, are discarded without parsing or logging.
     */
    @Override
    protected void onPayloadReceived(byte [] responseBuff) {
    }
    @Override
    public String getTriggerType() {
        return "";
    }
}
