/*
 * Decodes a list of devices reported by a hub. Byte 4 holds the count, and each device then takes
 * seven bytes: a six-byte MAC followed by a signed RSSI byte. The constructor slices exactly count
 * × 7 bytes from index 5, and parseDevices turns each block into a MonitoredDevice with the
 * lowercased output of formatHexUpper as its MAC.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MonitoredDevicePayload extends BasePayload {
    private int mNumDevices;
    private List<MonitoredDevice> mMonitoredDevices = new ArrayList<>();

    public MonitoredDevicePayload(byte[] payload) {
        super(payload);

        mNumDevices = payload[4];

        // The count is a signed byte, so zero or any value of 0x80 and above skips parsing and
        // leaves the list empty.
        if (mNumDevices > 0) {
            parseDevices(Arrays.copyOfRange(payload, 5, (mNumDevices * 7 + 5)));
        }
        timber.log.Timber.d(toString());
    }

    public int getNumDevices() {
        return mNumDevices;
    }

    public List<MonitoredDevice> getMonitoredDevices() {
        return mMonitoredDevices;
    }

    private void parseDevices(byte[] deviceBytes) {
        for (int i = 0; i < mNumDevices; i++) {
            // Example: the second device (i = 1) has its MAC at bytes 7 to 12 of the slice and its
            // RSSI at byte 13.
            int startIndex = i * 7;
            int endIndex = startIndex + 6;
            String macAddress = ByteUtils.formatHexUpper(Arrays.copyOfRange(deviceBytes, startIndex, endIndex)).toLowerCase();

            byte rssi = deviceBytes[endIndex];
            mMonitoredDevices.add(new MonitoredDevice(macAddress, rssi));
        }
    }

    @Override
    public String toString() {
        return "MonitoredDevicePayload { " + super.toString()
                + ", mNumDevices: " + mNumDevices
                + ", mMonitoredDevices: " + mMonitoredDevices
                + " }";
    }
}
