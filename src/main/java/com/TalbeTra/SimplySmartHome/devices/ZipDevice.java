/*
 * Represents a Zip device whose state is kept in a DeviceDataZip. PAYLOAD_0 status reports supply
 * the BLE, bootloader and Wi-Fi firmware versions, and pass the OTA status and change counter on.
 * The device state is logged after every payload, whatever its type. Writes are inert: refresh and
 * onPayloadReceived are empty, and encodeSettings returns two zero bytes. The device reports
 * itself connectable but matches no device type and is compatible with none.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.commtransports.payload.zip.ZipPayload0;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceDataZip;

public class ZipDevice extends DeviceBase {

    /**
     * Shared by all accessors, onPayload and getDeviceData.
     */
    DeviceDataZip settings = new DeviceDataZip();

    public ZipDevice() {
    }

    /**
     * Restores a saved Zip device by passing the record to the superclass constructor and then to
     * applyDeviceSettings.
     */
    ZipDevice(DeviceDateRecordedObject recordedDevice) {
        super(recordedDevice);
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

    @Override
    protected void onPayload(PayloadType payloadType, BasePayload payload) {
        timber.log.Timber.d("Processing payload: " + payloadType);
        // Only PAYLOAD_0 is decoded, and it must be a ZipPayload0 or the cast throws. The OTA
        // status and change counter go to updateOtaStatus and setRetryCount instead of into
        // settings.
        if (payloadType == PayloadType.PAYLOAD_0) {
            ZipPayload0 zipPayload0 = (ZipPayload0)payload;

            getSettings().setBleFwVersion(zipPayload0.getBleFwVersion());
            getSettings().setBootloaderFwVersion(zipPayload0.getBootloaderFwVersion());
            getSettings().setWifiFwVersion(zipPayload0.getWifiFwVersion());
            updateOtaStatus(zipPayload0.getOtaStatus());
            setRetryCount(zipPayload0.getChangeCounter());
        }
        // Logged for every payload type, including those the branch above skips.
        timber.log.Timber.d("after processPayload: " + toString());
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

    public DeviceDataZip getSettings() {
        return settings;
    }

    public byte[] getSettingsBytes() {
        return encodeSettings(settings);
    }


    /**
     * Ignores its argument and returns a new two-byte array of zeros.
     */
    public byte[] encodeSettings(DeviceDataZip deviceDataModelZip) {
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
     * Unlike the camera and the window sensor, this device reports itself connectable.
     */
    @Override
    public boolean isConnectable() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_zip;
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getTriggerType() {
        return "";
    }

    @Override
    public String toString() {
        return " SMDeviceZip { " + super.toString() + ", DeviceData: " + settings + " }";
    }
}
