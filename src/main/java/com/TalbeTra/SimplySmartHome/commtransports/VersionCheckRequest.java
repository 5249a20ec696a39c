package com.TalbeTra.SimplySmartHome.commtransports;

/**
 * One device in a firmware version check: the device's display id (its normalised MAC), type id,
 * the app version and the firmware versions the device reports (BLE, Wi-Fi, bootloader). Sent as
 * JSON with these field names.
 */
public class VersionCheckRequest {

    /**
     * The field names are the JSON keys, so renaming one changes what the server receives.
     */
    public final String displayId;
    public final int deviceTypeId;
    public final String appVersion;
    public final String bleFwVersion;
    public final String wifiFwVersion;
    public final String bootloaderFwVersion;

    /**
     * Values are kept as given; none is checked, trimmed or null-tested here.
     */
    public VersionCheckRequest(String displayId, int deviceTypeId, String appVersion,
                               String bleFwVersion, String wifiFwVersion, String bootloaderFwVersion) {
        this.displayId = displayId;
        this.deviceTypeId = deviceTypeId;
        this.appVersion = appVersion;
        this.bleFwVersion = bleFwVersion;
        this.wifiFwVersion = wifiFwVersion;
        this.bootloaderFwVersion = bootloaderFwVersion;
    }
}
