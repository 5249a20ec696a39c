/*
 * Decodes advertisement bytes laid out like the BasePayload header. The device type comes from
 * parseLegacyDeviceType, followed by payload type and group. Byte 3 holds a button bit, an
 * auth-code bit, and a six-bit settings version in its upper bits. The constructor keeps the
 * caller's array as given, without a copy, and getRawData returns that same array. Later writes to
 * it show there but do not change the parsed fields, and no logging happens during parsing.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class Switchmate4AdvertisementData implements AdvertisementData {
    private DeviceType mDeviceType;
    private PayloadType mPayloadType;
    private int mDeviceGroup;

    //Bit 0 in the change counter field
    private boolean mButtonPushed;
    //Bit 1 in the change counter field, and is set when an auth code has been assigned to the SM
    private boolean mAuthCodeAssigned;
    /**
     * Upper six bits of byte 3, the same position BasePayload uses for its change counter.
     */
    private int mSettingsVersion;
    private byte[] mRawData;

    public Switchmate4AdvertisementData(byte[] advertisementData) {
        mDeviceType = DeviceType.NONE;
        // Set before parsing because the constructor reads the bytes back through getRawData.
        mRawData = advertisementData;
        parseAdvertisementData(getRawData());
    }

    @Override
    public int getSettingsVersion() {
        return mSettingsVersion;
    }

    @Override
    public boolean getButtonPushed() {
        return mButtonPushed;
    }

    @Override
    public boolean getAuthCodeAssigned() {
        return mAuthCodeAssigned;
    }

    public byte[] getRawData() {
        return mRawData;
    }

    private void parseAdvertisementData(byte[] advertisementData) {
        // Requires at least four bytes; a shorter array throws ArrayIndexOutOfBoundsException.
        mDeviceType = ByteUtils.parseLegacyDeviceType(advertisementData[0]);
        mPayloadType = PayloadType.fromCode(advertisementData[1] & 0xFF);
        mDeviceGroup = advertisementData[2];

        mButtonPushed = (advertisementData[3] & 0x01) == 0x01;
        mAuthCodeAssigned = (advertisementData[3] & 0x02) == 0x02;
        // Example: byte 3 = 0x0E (0000 1110) gives button false, auth code assigned true and
        // settings version 3.
        mSettingsVersion = (advertisementData[3] >> 2) & 0x3F;
    }

    @Override
    public String toString() {
        return "Switchmate4AdvertisementData{" +
                "deviceType=" + mDeviceType.name() +
                ", mPayloadType=" + mPayloadType +
                ", mDeviceGroup=" + mDeviceGroup +
                ", mDeviceType=" + mDeviceType +
                ", mAuthCodeAssigned=" + mAuthCodeAssigned +
                ", mButtonPushed=" + mButtonPushed +
                ", mSettingsVersion=" + mSettingsVersion +
                "}";
    }
}
