package com.TalbeTra.SimplySmartHome.commtransports.payload;

/**
 * One device a hub reports seeing (MonitoredDevicePayload): its MAC as lower-case hex without
 * colons, in the byte order of the payload, and the RSSI the hub measured.
 */
public class MonitoredDevice {

    private final String macAddress;
    /**
     * A signed byte, -128..127, shown as such by toString.
     */
    private final byte rssi;

    public MonitoredDevice(String macAddress, byte rssi) {
        this.macAddress = macAddress;
        this.rssi = rssi;
    }

    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public String toString() {
        return "MonitoredDevice { macAddress: " + macAddress + ", rssi: " + rssi + " }";
    }
}
