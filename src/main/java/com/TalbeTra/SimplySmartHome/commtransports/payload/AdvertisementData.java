package com.TalbeTra.SimplySmartHome.commtransports.payload;

/**
 * Common view over the advertisement formats, so callers read these three fields without knowing
 * either byte layout.
 */
public interface AdvertisementData {

    /**
     * Returns the device settings version field of the advertisement data.
     */
    int getSettingsVersion();

    /**
     * Returns the device button pushed field of the advertisement data.
     */
    boolean getButtonPushed();

    /**
     * Returns the device auth code assigned field of the advertisement data.
     */
    boolean getAuthCodeAssigned();
}
