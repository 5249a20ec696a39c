/*
 * Decodes one Wi-Fi scan result after the BasePayload header. It holds a scan index, a six-byte
 * MAC and a 32-byte SSID field. Packed bytes follow for channel, Wi-Fi type, WPS, security and BSS
 * type, then a signed RSSI: 47 bytes in all. The constructor logs the result.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import java.util.Arrays;

public class WifiScanPayload extends BasePayload {
    private int mScanIndex;
    private String mScanMacAddress;
    private String mSsid;
    private int mWifiChannel;

    private int mWifiType;
    private int mWpsType;
    private int mSecurityType;
    private int mBssType;
    private int mRssi;

    public WifiScanPayload(byte[] payload) {
        super(payload);

        // Signed byte, so indices of 128 and up come out negative.
        mScanIndex = payload[4];
        mScanMacAddress = ByteUtils.formatHexUpper(Arrays.copyOfRange(payload, 5, 11)).toLowerCase();
        mSsid = ByteUtils.bytesToAsciiString(Arrays.copyOfRange(payload, 11, 43));

        // Byte 43: bits 0 to 3 give the channel and bits 4 to 6 the Wi-Fi type; bit 7 is not read.
        // Example: 0x26 gives channel 6 and type 2.
        mWifiChannel = (payload[43] & 0xF);
        mWifiType = (payload[43] >> 4) & 0x7;

        mWpsType = payload[44] & 0xF;
        mSecurityType = (payload[44] >> 4) & 0xF;

        mBssType = (payload[45]) & 0x3;

        // Kept signed, so a byte 0xC4 reads as -60.
        mRssi = payload[46];
        timber.log.Timber.d(toString());
    }

    public int getScanIndex() {
        return mScanIndex;
    }

    public String getSsid() {
        return mSsid;
    }

    public int getRssi() {
        return mRssi;
    }

    @Override
    public String toString() {
        return "WifiScanPayload: { " + super.toString()
                + ", mScanIndex=" + mScanIndex
                + ", mScanMacAddress=" + mScanMacAddress
                + ", mSsid=" + mSsid
                + ", mWifiChannel=" + mWifiChannel
                + ", mWifiType=" + mWifiType
                + ", mWpsType=" + mWpsType
                + ", mSecurityType=" + mSecurityType
                + ", mBssType=" + mBssType
                + ", mRssi=" + mRssi
                + " }";
    }
}
