/*
 * Represents a siren unit whose state is kept in a DeviceDataZipSiren. PAYLOAD_0 status reports
 * write the firmware versions and siren state into that object, and pass the OTA status and change
 * counter on. isSirenOn reads the stored siren state back, and turnOffSiren sends the siren toggle
 * with false. Settings writes are inert: refresh and onPayloadReceived do nothing, and
 * encodeSettings returns two zero bytes. The device is compatible with the window sensor, IP
 * camera and security camera types, and matches the window sensor and security camera.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.AuthKeys;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.commtransports.payload.zipsiren.ZipSirenPayload0;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceDataZipSiren;

public class ZipSirenDevice extends DeviceBase {

    /**
     * Holds the reported state, including the siren flag that isSirenOn returns.
     */
    DeviceDataZipSiren settings = new DeviceDataZipSiren();

    private boolean sirenOn;

    public ZipSirenDevice() {
    }

    /**
     * Restores a saved siren by passing the record to the superclass constructor and then to
     * applyDeviceSettings.
     */
    ZipSirenDevice(DeviceDateRecordedObject recordedDevice) {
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

    /**
     * Compatible with all three types, while matchesDeviceType leaves out IP_CAMERA.
     */
    @Override
    public boolean isCompatibleWith(DeviceType deviceType) {
        return ((deviceType == DeviceType.SECURITY_WINDOW_SENSOR) || (deviceType == DeviceType.IP_CAMERA) || (deviceType == DeviceType.SECURITY_CAMERA));
    }

    @Override
    public boolean matchesDeviceType(DeviceType deviceType) {
        return ((deviceType == DeviceType.SECURITY_WINDOW_SENSOR) || (deviceType == DeviceType.SECURITY_CAMERA));
    }

    @Override
    protected void onPayload(PayloadType payloadType, BasePayload payload) {
        timber.log.Timber.d("Processing payload: " + payloadType);
        // PAYLOAD_0 must be a ZipSirenPayload0 or the cast throws. Other types are only logged.
        if (payloadType == PayloadType.PAYLOAD_0) {
            ZipSirenPayload0 zipSirenPayload0 = (ZipSirenPayload0)payload;

            getSettings().setBleFwVersion(zipSirenPayload0.getBleFwVersion());
            getSettings().setBootloaderFwVersion(zipSirenPayload0.getBootloaderFwVersion());
            getSettings().setWifiFwVersion(zipSirenPayload0.getWifiFwVersion());
            // This reported siren state is what isSirenOn returns until the next PAYLOAD_0
            // replaces it.
            getSettings().setSirenOn(zipSirenPayload0.isSirenOn());
            // The OTA status and change counter go to updateOtaStatus and setRetryCount instead of
            // into settings.
            updateOtaStatus(zipSirenPayload0.getOtaStatus());
            setRetryCount(zipSirenPayload0.getChangeCounter());
        }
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

    public DeviceDataZipSiren getSettings() {
        return settings;
    }

    public byte[] getSettingsBytes() {
        return encodeSettings(settings);
    }


    /**
     * Ignores its argument and returns a new two-byte array of zeros on every call.
     */
    public byte[] encodeSettings(DeviceDataZipSiren deviceDataModelZipSiren) {
        return new byte[] {0, 0};
    }

    /**
     * Reads from settings, not from the device, so it reflects the device once a PAYLOAD_0 has
     * been processed.
     */
    public boolean isSirenOn() {
        return settings.getSirenOn();
    }

    /**
     * Passes only the off state to setPowerState with the TOGGLE_SIREN code. No method here sends
     * the on state.
     */
    public void turnOffSiren() {
        setPowerState(AuthKeys.TOGGLE_SIREN, false);
    }

    public DeviceData getDeviceData() {
        return getSettings();
    }

    @Override
    protected void onPayloadType(PayloadType payloadType) {

    }

    /**
     * Reports itself connectable, like ZipDevice.
     */
    @Override
    public boolean isConnectable() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_zip_siren;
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
        return " SMDeviceZipSiren { " + super.toString() + ", DeviceData: " + settings + ", mSirenOn: " + sirenOn + " }";
    }
}
