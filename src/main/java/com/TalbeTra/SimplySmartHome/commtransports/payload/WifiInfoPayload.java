/*
 * Decodes a Wi-Fi status report that follows the BasePayload header. In order, it holds a six-byte
 * Wi-Fi MAC, a status byte, an address-format byte, a 16-byte address field and a WPS/security
 * byte: 29 bytes in all. The address bytes become a dotted string, which updateConnectionStatus
 * then sorts into a WifiConnectionStatusType. getWifiHashCode combines the connected bit and that
 * string into one value.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

import com.TalbeTra.SimplySmartHome.model.WifiConnectionStatusType;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.IntByteUtils;

import java.util.Arrays;
import java.util.Objects;

public class WifiInfoPayload extends BasePayload {
    private String mWifiMacAddress;
    private String mWifiIpAddress;
    private int mWifiConnectionStatus;
    private int mMqttConnectionStatus;
    private int mWifiChannel;
    private int mBssType;
    private int mWifiType;
    private int mWifiAddressLength;
    private int mWpsType;
    private int mSecurityType;
    /**
     * Field initializers run after super() and before the constructor body, so this is UNKNOWN
     * until updateConnectionStatus runs, and stays so when no rule matches.
     */
    private WifiConnectionStatusType mWifiConnectionStatusType = WifiConnectionStatusType.UNKNOWN;

    public WifiInfoPayload(byte[] payload) {
        super(payload);

        mWifiMacAddress = ByteUtils.formatHexUpper(Arrays.copyOfRange(payload, 4, 10)).toLowerCase();
        // Byte 10 layout: bit 0 is Wi-Fi connected, bit 1 is MQTT connected, bits 2 to 5 are the
        // channel and bits 6 to 7 are the BSS type. Example: 0x2D (0010 1101) gives connected 1,
        // MQTT 0, channel 11, BSS 0.
        mWifiConnectionStatus = payload[10] & 0x1;
        mMqttConnectionStatus = (payload[10] >> 1) & 0x1;
        mWifiChannel = (payload[10] >> 2) & 0xF;
        mBssType = (payload[10] >> 6) & 0x3;

        // Byte 11: bits 0 to 2 give the address type and bits 3 to 7 the address length, and both
        // go to bytesToDottedString along with all 16 address bytes.
        mWifiType = payload[11] & 0x7;
        mWifiAddressLength = ((payload[11] >> 3) & 0x1F);
        mWifiIpAddress = IntByteUtils.bytesToDottedString(mWifiType, mWifiAddressLength, Arrays.copyOfRange(payload, 12, 28));

        // Must run after mWifiIpAddress is set, since it classifies that string.
        updateConnectionStatus();

        // Byte 28 is the last one read, so the payload needs at least 29 bytes; a shorter address
        // field would be zero-padded by copyOfRange, but this index would throw.
        mWpsType = payload[28] & 0xF;
        mSecurityType = (payload[28] >> 4) & 0xF;
    }

    private void updateConnectionStatus() {
        if (mWifiIpAddress.equalsIgnoreCase("0.0.0.255") || mWifiIpAddress.equalsIgnoreCase("0.0.0.4")) {
            mWifiConnectionStatusType = WifiConnectionStatusType.INVALID_CREDENTIALS;
        } else if (mWifiIpAddress.equalsIgnoreCase("255.255.255.255")) {
            mWifiConnectionStatusType = WifiConnectionStatusType.NOT_CONNECTED;
        } else if (mWifiIpAddress.equalsIgnoreCase("0.0.0.0")) {
            mWifiConnectionStatusType = WifiConnectionStatusType.RESET;
        } else if (mWifiConnectionStatus == 1) {
            mWifiConnectionStatusType = WifiConnectionStatusType.CONNECTED;
        }
    }

    public String getWifiMacAddress() {
        return mWifiMacAddress;
    }

    public int getWifiConnectionStatus() {
        return mWifiConnectionStatus;
    }

    public String getWifiIpAddress() {
        return mWifiIpAddress;
    }

    /**
     * Objects.hash of the status bit and address string: equal pairs give equal values, but
     * different pairs may collide.
     */
    public int getWifiHashCode() {
        return Objects.hash(mWifiConnectionStatus, mWifiIpAddress);
    }

    @Override
    public String toString() {
        return "WifiInfoPayload { " + super.toString()
                + ", mWifiMacAddress: " + mWifiMacAddress
                + ", mWifiIpAddress: " + mWifiIpAddress
                + ", mWifiConnectionStatus: " + mWifiConnectionStatus
                + ", mWifiConnectionStatusType: " + mWifiConnectionStatusType
                + ", wifiHashCode: " + getWifiHashCode()
                + ", mMqttConnectionStatus: " + mMqttConnectionStatus
                + ", mWifiChannel: " + mWifiChannel
                + ", mBssType: " + mBssType
                + ", mWifiType: " + mWifiType
                + ", mWifiAddressLength: " + mWifiAddressLength
                + ", mWpsType: " + mWpsType
                + ", mSecurityType: " + mSecurityType
                + " }";
    }
}
