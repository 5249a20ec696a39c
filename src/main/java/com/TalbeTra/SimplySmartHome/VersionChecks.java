package com.TalbeTra.SimplySmartHome;

import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;

/**
 * Checks that depend on a device's protocol version or on a firmware file's name.
 *
 * Only V4 devices send status payloads (payload 0 with battery level and firmware versions) and
 * only their advertisements reach the packet handler, which keeps the BLE timestamp; V2 and V3
 * devices report neither, so the checks that wait for those values are skipped for them.
 *
 * Firmware file names follow FirmwareVersion's pattern "product_variant..._build", whose first
 * part names the product as the bundled firmware does (cube_, light_, zip_).
 */
public class VersionChecks {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private VersionChecks() {}

    /**
     * @return true for V2 and V3 devices, whose BLE sightings are never recorded
     */
    public static boolean allowsVisibilityCheckSkip(ProtocolVersion protocolVersion) {
        // A null version gives false, so the check is not skipped.
        return protocolVersion == ProtocolVersion.V2 || protocolVersion == ProtocolVersion.V3;
    }

    /**
     * @param bleFwVersion the BLE firmware version the device reported, null or empty while none has
     * @return true for V2 and V3 devices, which never report a battery level, and while no status
     * payload has reported the firmware (and with it the battery level) yet
     */
    public static boolean allowsBatteryCheckSkip(String bleFwVersion, ProtocolVersion protocolVersion) {
        // Short-circuit order: a null bleFwVersion never reaches isEmpty.
        return allowsVisibilityCheckSkip(protocolVersion) || bleFwVersion == null || bleFwVersion.isEmpty();
    }

    /**
     * @return true for V4 devices, which report their BLE firmware version in payload 0, so an
     * update check can wait for it
     */
    public static boolean requiresFirmwareVersion(ProtocolVersion protocolVersion) {
        // Null, V2 and V3 give false.
        return protocolVersion == ProtocolVersion.V4;
    }

    /**
     * @return true for a firmware file of the Zip hub ("zip_...")
     */
    public static boolean isZipFirmware(String fileName) {
        return hasProduct(fileName, "zip");
    }

    /**
     * @return true for a firmware file of the power receptacle ("power_...")
     */
    public static boolean isReceptacleFirmware(String fileName) {
        return hasProduct(fileName, "power");
    }

    private static boolean hasProduct(String fileName, String product) {
        // Only the part before the first "_" is compared, ignoring case. Example: "zip_hub_12"
        // gives "zip" and matches, as does "ZIP_hub_12"; a name without "_" is compared whole, and
        // null gives false.
        return fileName != null && fileName.split("_")[0].equalsIgnoreCase(product);
    }
}
