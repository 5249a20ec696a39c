/*
 * Holds one downloadable firmware image entry from a version check, as final public fields.
 */
package com.TalbeTra.SimplySmartHome.ui.dfu.update;

public class DfuFirmwareInfo {

    public final String name;
    public final String url;
    public final boolean forced;
    public final int priority;
    public final int type;
    public final String versionName;
    public final String checksum;

    public DfuFirmwareInfo(String name, String url, boolean forced, int priority, int type, String versionName, String checksum) {
        this.name = name;
        this.url = url;
        this.forced = forced;
        this.priority = priority;
        this.type = type;
        this.versionName = versionName;
        this.checksum = checksum;
    }

    /**
     * Types below 4 count as BLE images; type 4 entries are the ones DfuTargetInfo's OTA methods
     * select.
     */
    public boolean isBleUpdate() {
        return type < 4;
    }
}
