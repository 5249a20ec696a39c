/*
 * Names the device protocol generations, parsed from text by case-insensitive name.
 */
package com.TalbeTra.SimplySmartHome.commtransports.device;

public enum ProtocolVersion {

    UNKNOWN, DFU, V2, V3, V4;

    /**
     * For example, "v4" gives V4. A null or unknown name gives UNKNOWN, since
     * equalsIgnoreCase(null) is false.
     */
    public static ProtocolVersion fromName(String name) {
        for (ProtocolVersion version : ProtocolVersion.values()) {
            if (version.name().equalsIgnoreCase(name)) {
                return version;
            }
        }
        return ProtocolVersion.UNKNOWN;
    }
}
