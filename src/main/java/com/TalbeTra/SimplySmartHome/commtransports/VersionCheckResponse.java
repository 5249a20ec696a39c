package com.TalbeTra.SimplySmartHome.commtransports;

import java.util.List;

/**
 * The answer to a firmware version check, read with Gson: for each device (product) asked about,
 * its MAC address and the firmware images it should be given.
 */
public class VersionCheckResponse {

    /**
     * Null when the answer has no products key, since Gson leaves missing fields unset.
     */
    public List<ProductVersions> products;

    public static class ProductVersions {
        private String macAddress;
        /**
         * Gson fills these private fields by reflection; nothing else sets them.
         */
        private List<FirmwareEntry> versions;

        public String getMacAddress() {
            return macAddress;
        }

        public List<FirmwareEntry> getVersions() {
            return versions;
        }
    }

    /**
     * One firmware image: type 1 and 2 are bootloader images, 3 the BLE application, 4 the Wi-Fi
     * (OTA) image; a lower priority is flashed first.
     */
    public static class FirmwareEntry {
        public String name;
        public String url;
        public boolean forced;
        public int priority;
        public int type;
        public String versionName;
        public String checksum;
    }
}
