/*
 * Holds one Wi-Fi scan result: its position in the scan, the network name and the signal strength.
 * Values are fixed at construction because there are no setters. The index and name have getters,
 * while the signal strength appears only in the toString text.
 */
package com.TalbeTra.SimplySmartHome.models;

public class WifiSsidData {
    private int scanIndex;
    private String ssid;
    private int rssi;

    public WifiSsidData(int index, String name, int rssi) {
        scanIndex = index;
        ssid = name;
        this.rssi = rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public int getScanIndex() {
        return scanIndex;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("WifiSsidData: {");
        s.append("mScanIndex=" + scanIndex);
        s.append(", mName=" + ssid);
        s.append(", mRssi=" + rssi);
        s.append("}");

        return s.toString();
    }
}
