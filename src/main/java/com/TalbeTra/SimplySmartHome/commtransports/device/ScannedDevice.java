/*
 * Describes one BLE device seen during scanning: its BluetoothDevice, protocol version, type and
 * signal strength, plus state decoded from its advertisement bytes. parseAdvertisement updates
 * on/pending/level according to the protocol version and stamps the time last seen. Equality and
 * hashing go by MAC address regardless of letter case, so list and set lookups treat the same
 * radio as one device.
 */
package com.TalbeTra.SimplySmartHome.commtransports.device;

import android.bluetooth.BluetoothDevice;

import com.TalbeTra.SimplySmartHome.model.AuthEvent;
import com.TalbeTra.SimplySmartHome.commtransports.payload.AdvertisementData;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.commtransports.payload.Switchmate3AdvertisementData;
import com.TalbeTra.SimplySmartHome.commtransports.payload.Switchmate4AdvertisementData;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class ScannedDevice {

    private BluetoothDevice bluetoothDevice;
    private ProtocolVersion protocolVersion;
    private DeviceType deviceType;
    private int rssi;
    private String deviceName;
    /**
     * Stays 0 until parseAdvertisement or markSeen runs, so 0 means never seen.
     */
    private long lastSeenTime = 0;
    private boolean on;
    private boolean hasPendingPayload;
    private int level;
    private AuthEvent state = AuthEvent.UNKNOWN;

    /**
     * Leaves protocolVersion null and rssi 0, so parseAdvertisement only marks such a device as
     * seen.
     */
    public ScannedDevice(final BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        this.deviceType = DeviceType.NONE;
    }

    public ScannedDevice(final ProtocolVersion protocolVersion,
                         final DeviceType deviceType, BluetoothDevice bluetoothDevice, int rssi) {
        this.protocolVersion = protocolVersion;
        this.deviceType = deviceType;
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
    }

    /**
     * V3 data yields only the button state. V4 data is decoded only when byte 0 maps to this
     * device's type and byte 1 is the PAYLOAD_0 code, which needs at least two bytes. Any other
     * input leaves the fields unchanged but still counts as seen.
     */
    public void parseAdvertisement(byte[] advertisementData) {
        if (protocolVersion == ProtocolVersion.V3) {
            Switchmate3AdvertisementData adData = new Switchmate3AdvertisementData(advertisementData);
            on = adData.getButtonPushed();
        } else if (protocolVersion == ProtocolVersion.V4
                && ByteUtils.parseLegacyDeviceType(advertisementData[0]) == deviceType
                && PayloadType.fromCode(advertisementData[1]) == PayloadType.PAYLOAD_0) {
            AdvertisementData adData = new Switchmate4AdvertisementData(advertisementData);
            on = adData.getButtonPushed();
            // The auth-code-assigned flag is stored as hasPendingPayload, and the settings version
            // is stored as level.
            hasPendingPayload = adData.getAuthCodeAssigned();
            level = adData.getSettingsVersion();
        }
        markSeen();
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void markSeen() {
        lastSeenTime = System.currentTimeMillis();
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    public int getRssi() {
        return rssi;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAddress() {
        // Lowercased so callers comparing or keying by address get one form regardless of how the
        // stack reports it.
        return bluetoothDevice != null ? bluetoothDevice.getAddress().toLowerCase() : null;
    }

    public String getShortAddress() {
        return bluetoothDevice != null ?
                ByteUtils.reverseMacString(bluetoothDevice.getAddress().toLowerCase(),false).toLowerCase() : null;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isOn() {
        return on;
    }

    public void setState(AuthEvent state) {
        this.state = state;
    }

    public AuthEvent getState() {
        return state;
    }

    /**
     * Two devices are equal when their MAC addresses match ignoring case. This pairs with
     * hashCode, which hashes the lowercased address.
     */
    @Override
    public boolean equals(Object other) {
        boolean returnValue = false;
        if (other != null && other instanceof  ScannedDevice) {
            ScannedDevice o = (ScannedDevice) other;
            returnValue = this.bluetoothDevice.getAddress().equalsIgnoreCase(
                    o.bluetoothDevice.getAddress());
        }
        return returnValue;
    }

    @Override
    public int hashCode() {
        String address = getAddress();
        // A device without a BluetoothDevice hashes to 0.
        return address != null ? address.hashCode() : 0;
    }
}
