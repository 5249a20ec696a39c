/*
 * Decodes an authentication response. After the four header bytes that BasePayload parses, it
 * takes two four-byte keys and an eight-byte passkey. Payloads longer than 20 bytes also yield a
 * six-byte phone MAC and a six-byte device MAC. It then logs itself through Timber.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import java.util.Arrays;

public class AuthResponsePayload extends BasePayload {
    private byte[] mKey1;
    private byte[] mKey2;
    private byte[] mPasskey;
    private byte[] mPhoneBleMac;
    private byte[] mDeviceBleMac;

    public AuthResponsePayload(byte[] payload) {
        super(payload);

        // Arrays.copyOfRange pads with zeros when the end index runs past the array, so a short
        // payload still gives full-length keys as long as each start index is within the array.
        mKey1 = Arrays.copyOfRange(payload, 4, 8);
        mKey2 = Arrays.copyOfRange(payload, 8, 12);
        mPasskey = Arrays.copyOfRange(payload, 12, 20);

        // For a payload of exactly 20 bytes, both MAC fields stay null; a payload of 21 to 31
        // bytes gets zeros in the missing tail of the device MAC.
        if (payload.length > 20) {
            mPhoneBleMac = Arrays.copyOfRange(payload, 20, 26);
            mDeviceBleMac = Arrays.copyOfRange(payload, 26, 32);
        }
        timber.log.Timber.d(toString());
    }

    public byte[] getKey1() {
        return mKey1;
    }

    public byte[] getKey2() {
        return mKey2;
    }

    public byte[] getPasskey() {
        return mPasskey;
    }

    public byte[] getPhoneBleMac() {
        return mPhoneBleMac;
    }

    public byte[] getDeviceBleMac() {
        return mDeviceBleMac;
    }

    @Override
    public String toString() {
        // Key material is not included, as this string is written to the log.
        return " AuthResponsePayload { " + super.toString()
                + ",  mKey1: <redacted>"
                + ", mKey2: <redacted>"
                + ", mPasskey: <redacted>"
                + ", mPhoneBleMac: " + ByteUtils.toHexString(mPhoneBleMac)
                + ", mDeviceBleMac: " + ByteUtils.toHexString(mDeviceBleMac)
                + " }";
    }
}
