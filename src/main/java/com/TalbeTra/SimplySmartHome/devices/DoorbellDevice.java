/*
 * Models a doorbell device whose state is held in one DoorbellDeviceData object, and the identity,
 * naming and protocol accessors read and write that object. refresh sends the BLE MAC address, the
 * settings key and a one-byte block from encodeSettings that carries only the motion sensitivity.
 * Incoming data is read in the window sensor payload format: onPayloadReceived parses raw buffers
 * and onPayload handles typed PAYLOAD_0 objects, and both write the PIR event and the sensitivity
 * back into the same settings object.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.AuthKeys;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.commtransports.windowsensor.WindowSensorPayload0;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.DoorbellDeviceData;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class DoorbellDevice extends DeviceBase {
    /**
     * Holds all of the doorbell's state; getSettings and getDoorbellSettings return this same
     * instance.
     */
    DoorbellDeviceData doorbellSettings = new DoorbellDeviceData();

    public DoorbellDevice() {
    }

    /**
     * doorbellSettings is initialized only after super(object) returns, so the notification flag
     * and applyDeviceSettings are applied in this body, where the field already exists.
     */
    DoorbellDevice(DeviceDateRecordedObject object) {
        super(object);
        doorbellSettings.setEnabled(object.isEventNotificationsEnabled());
        applyDeviceSettings(object);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_doorbell;
    }

    @Override
    public String getWifiMacAddress() {
        return doorbellSettings.getWifiMacAddress();
    }

    @Override
    public void setWifiMacAddress(String wifiMacAddress) {
        doorbellSettings.setWifiMacAddress(wifiMacAddress);
    }

    @Override
    public String getDeviceId() {
        return doorbellSettings.getBleMacAddress();
    }

    @Override
    public void setDeviceId(String deviceId) {
        doorbellSettings.setBleMacAddress(deviceId);
    }

    @Override
    public String getRoomName() {
        return doorbellSettings.getRoomName();
    }

    @Override
    public void setRoomName(String roomName) {
        doorbellSettings.setRoomName(roomName);
    }

    @Override
    public String getDeviceName() {
        return doorbellSettings.getDeviceName();
    }

    @Override
    public void setDeviceName(String deviceName) {
        doorbellSettings.setDeviceName(deviceName);
    }

    @Override
    public ProtocolVersion getProtocolVersion() { return doorbellSettings.getDeviceVersion(); }

    @Override
    public void setProtocolVersion(ProtocolVersion deviceType) {
        doorbellSettings.setDeviceVersion(deviceType);
    }

    public DoorbellDeviceData getDoorbellSettings() {
        return doorbellSettings;
    }

    @Override
    public DeviceData getSettings() {
        return getDoorbellSettings();
    }

    @Override
    public boolean isCompatibleWith(DeviceType deviceType) {
        // No device type is compatible or matching: both checks return false for every input,
        // including null.
        return false;
    }

    @Override
    public boolean matchesDeviceType(DeviceType deviceType) {
        return false;
    }

    @Override
    public void refresh() {
        // Encodes afresh on every call, so the single byte reflects the current sensitivity.
        byte[] parameters = getSettingsBytes();
        timber.log.Timber.d("sendSettingsToDevice: " + ByteUtils.toHexString(parameters));

        // BLE MAC address, then the settings key, then the encoded settings
        sendCommand(org.apache.commons.lang3.ArrayUtils.addAll(org.apache.commons.lang3.ArrayUtils.addAll(ByteUtils.hexToBytes(doorbellSettings.getBleMacAddress()), ByteUtils.reverseCopy(AuthKeys.SETTINGS_KEY)), parameters));
    }

    public byte[] getSettingsBytes() {
        return encodeSettings(doorbellSettings);
    }
    /**
     * Produces exactly one byte, the sensitivity value masked to its low two bits, so a value of 6
     * encodes as 2 and the upper six bits are always zero.
     */
    public byte[] encodeSettings(DoorbellDeviceData deviceDataCube) {

        timber.log.Timber.d("getDeviceSettingsDataBytes deviceDataCube: " + deviceDataCube.toString());
        int buffIndex = 0;
        byte[] deviceSettings = new byte[1];

        deviceSettings[buffIndex++] = (byte)((deviceDataCube.getMotionSensitivity().getValue()&3));
        return deviceSettings;
    }


    @Override
    protected void onPayloadReceived(byte [] responseBuff) {
        // Accepts only non-null buffers of at least 13 bytes and parses them in the window sensor
        // layout; shorter or null input is logged and ignored, and the settings stay unchanged.
        if (responseBuff != null && responseBuff.length > 12) {
            WindowSensorPayload0 cubePayload0 = new WindowSensorPayload0(responseBuff);
            this.doorbellSettings.setPirEvent(cubePayload0.isPirEvent());
            this.doorbellSettings.setMotionSensitivity(cubePayload0.getMotionSensitivity());
        }
        else {
            timber.log.Timber.e("incorrect device settings - ignoring");
        }
    }
    @Override
    protected void onPayload(PayloadType payloadType, BasePayload payload) {
        // Only PAYLOAD_0 is handled, and the cast throws ClassCastException if the payload isn't a
        // WindowSensorPayload0; other types are dropped without logging.
        if (payloadType == PayloadType.PAYLOAD_0) {
            WindowSensorPayload0 cubePayload0 = (WindowSensorPayload0) payload;
            // Unlike onPayloadReceived, this path also records the firmware versions and the
            // battery level.
            getDoorbellSettings().setBleFwVersion(cubePayload0.getBleFwVersion());
            getDoorbellSettings().setBootloaderFwVersion(cubePayload0.getBootloaderFwVersion());
            getDoorbellSettings().setMotionSensitivity(cubePayload0.getMotionSensitivity());
            getDoorbellSettings().setPirEvent(cubePayload0.isPirEvent());
            setBatteryLevel(cubePayload0.getBatteryLevel());
        }
    }
    @Override
    protected void onPayloadType(PayloadType payloadType) {
    }

    @Override
    public String toString() {
        return " SMDeviceCube { " + super.toString() + ", DeviceData: " + doorbellSettings + " }";
    }
    @Override
    public boolean isConnectable() {
        return false;
    }

    @Override
    public String getTriggerType() {
        return "doorbellTrigger";
    }
}
