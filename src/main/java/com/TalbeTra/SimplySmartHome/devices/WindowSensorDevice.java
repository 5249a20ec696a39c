/*
 * Represents a window sensor that only receives data. PAYLOAD_0 status reports fill a
 * DeviceDataWindowSensor with firmware versions and the open state, and pass the battery level and
 * change counter on. The write paths do nothing: refresh and onPayloadReceived are empty, and
 * encodeSettings returns two zero bytes whatever model it is given. The sensor matches no device
 * type and is compatible with none. Both constructors mark the settings enabled, so a sensor
 * starts enabled whether it is new or restored.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.commtransports.windowsensor.WindowSensorPayload2;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceDataWindowSensor;

public class WindowSensorDevice extends DeviceBase {

    /**
     * Single state object read by every accessor, onPayload and getDeviceData.
     */
    DeviceDataWindowSensor settings = new DeviceDataWindowSensor();

    public WindowSensorDevice() {
        settings.setEnabled(true);
    }

    /**
     * Enabled is set before applyDeviceSettings receives the record.
     */
    WindowSensorDevice(DeviceDateRecordedObject recordedDevice) {
        super(recordedDevice);
        settings.setEnabled(true);
        applyDeviceSettings(recordedDevice);
    }

    @Override
    public String getWifiMacAddress() {
        return settings.getWifiMacAddress();
    }

    @Override
    public void setWifiMacAddress(String wifiMacAddress) {
        settings.setWifiMacAddress(wifiMacAddress);

    }

    @Override
    public String getDeviceId() {
        return settings.getBleMacAddress();
    }

    @Override
    public void setDeviceId(String macAddress) {
        settings.setBleMacAddress(macAddress);
    }

    @Override
    public String getRoomName() {
        return settings.getRoomName();
    }

    @Override
    public void setRoomName(String roomName) {
        settings.setRoomName(roomName);
    }

    @Override
    public String getDeviceName() {
        return settings.getDeviceName();
    }

    @Override
    public void setDeviceName(String deviceName) {
        settings.setDeviceName(deviceName);
    }

    @Override
    public boolean isCompatibleWith(DeviceType deviceType) {
        return false;
    }

    @Override
    public boolean matchesDeviceType(DeviceType deviceType) {
        return false;
    }

    /**
     * Reports tagged PAYLOAD_0 are decoded through WindowSensorPayload2, and the payload must be
     * that class or the cast fails. All other types are ignored.
     */
    @Override
    protected void onPayload(PayloadType payloadType, BasePayload payload) {
        if (payloadType == PayloadType.PAYLOAD_0) {
            WindowSensorPayload2 windowSensorPayload = (WindowSensorPayload2)payload;
            getSettings().setBleFwVersion(windowSensorPayload.getBleFwVersion());
            getSettings().setBootloaderFwVersion(windowSensorPayload.getBootloaderFwVersion());
            // The open state is the inverse of the magnet flag.
            getSettings().setOpen(!windowSensorPayload.isMagnetDetected());
            // The battery level and change counter go to setBatteryLevel and setRetryCount instead
            // of into settings.
            setBatteryLevel(windowSensorPayload.getBatteryLevel());
            setRetryCount(windowSensorPayload.getChangeCounter());
        }
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return settings.getDeviceVersion();
    }

    @Override
    public void setProtocolVersion(ProtocolVersion firmwareVersion) {
        settings.setDeviceVersion(firmwareVersion);
    }

    @Override
    protected void onPayloadReceived(byte[] devicePayloadBytes) {
    }

    public DeviceDataWindowSensor getSettings() {
        return settings;
    }

    public byte[] getSettingsBytes() {
        return encodeSettings(settings);
    }


    /**
     * The result never depends on the argument: each call returns a new two-byte array of zeros.
     */
    public byte[] encodeSettings(DeviceDataWindowSensor deviceDataModelWindowSensor) {
        return new byte[] {0, 0};
    }

    /**
     * Returns the same object as getSettings, typed as the general DeviceData.
     */
    public DeviceData getDeviceData() {
        return getSettings();
    }

    @Override
    protected void onPayloadType(PayloadType payloadType) {

    }

    /**
     * Reports itself not connectable, unlike ZipDevice and ZipSirenDevice.
     */
    @Override
    public boolean isConnectable() {
        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_window_sensor;
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getTriggerType() {
        return "securitySensorTrigger";
    }

    @Override
    public String toString() {
        return " SMDeviceSecurityCamera { " + super.toString() + ", DeviceData: " + settings + " }";
    }
}
