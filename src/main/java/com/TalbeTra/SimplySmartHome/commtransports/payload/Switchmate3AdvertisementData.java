/*
 * Decodes advertisement bytes. Byte 0 is read as a device type by parseDeviceType, byte 1 flags an
 * assigned auth code, and byte 3 packs a button bit and a six-bit settings version; byte 2 is not
 * read. The constructor parses and logs at once, so the array needs at least four bytes.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class Switchmate3AdvertisementData implements AdvertisementData {
    private DeviceType mDeviceType;
    private boolean mAuthCodeAssigned;
    private boolean mButtonPushed;
    private int mSettingsVersion;

    public Switchmate3AdvertisementData(byte[] advertisementData) {
        mDeviceType = DeviceType.NONE;
        parseAdvertisementData(advertisementData);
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

    private void parseAdvertisementData(byte[] advertisementData) {
        mDeviceType = ByteUtils.parseDeviceType(advertisementData[0]);
        // Only the exact value 1 counts as assigned.
        mAuthCodeAssigned = (advertisementData[1] == 0x01);
        // Example: byte 3 = 0x45 gives buttonPushed true (bit 6) and settingsVersion 5 (bits 0 to
        // 5); bit 7 is not read. Note the bit layout differs from Switchmate4AdvertisementData.
        mButtonPushed = (advertisementData[3] & 0x40) == 0x40;
        mSettingsVersion = (advertisementData[3] & 0x3F);
        timber.log.Timber.d("parseAdvertisementData: " + toString());
    }

    @Override
    public String toString() {
        return "Switchmate3AdvertisementData{" +
                "deviceType=" + mDeviceType.name() +
                ", authCodeAssigned=" + mAuthCodeAssigned +
                ", buttonPushed=" + mButtonPushed +
                ", settingsVersion=" + mSettingsVersion +
                "}";
    }
}
