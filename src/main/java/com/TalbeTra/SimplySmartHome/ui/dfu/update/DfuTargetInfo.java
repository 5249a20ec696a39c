/*
 * Lists the firmware images for one target device, together with the device type id used to build
 * local file paths and the time the list was made. Its queries split entries by the type field.
 * Type 4 entries are handled as OTA and types below 4 as BLE; any other type counts only as
 * non-OTA.
 */
package com.TalbeTra.SimplySmartHome.ui.dfu.update;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.models.FirmwareVersion;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class DfuTargetInfo extends ArrayList<DfuFirmwareInfo> {

    public int deviceTypeId;
    public long timestamp;

    /**
     * Forced entries of type 4 are ignored here; isOtaForced covers those.
     */
    public boolean hasForcedUpdate() {
        List<DfuFirmwareInfo> nonOtaInfos = getNonOtaInfos();
        for (DfuFirmwareInfo info : nonOtaInfos) {
            if (info.forced){
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a type 4 entry; with none, getOtaUpdateInfo returns null and this throws
     * NullPointerException.
     */
    public boolean isOtaForced() {
        return getOtaUpdateInfo().forced;
    }

    public boolean needsUpdate() {
        for (DfuFirmwareInfo info : this) {
            if (info.isBleUpdate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the first type 3 entry, and otherwise the first entry with a type below 4. For types
     * 1 and 3 it returns the type 3 entry; for types 4 and 5 it returns null.
     */
    public DfuFirmwareInfo getBleUpdateInfo() {
        Timber.d("getBleUpdateInfo: " + this.toString());
        for (DfuFirmwareInfo info : this) {
            if (info.type == 3) return info;
        }
        for (DfuFirmwareInfo info : this) {
            if (info.isBleUpdate()) {
                return info;
            }
        }
        return null;
    }

    public DfuFirmwareInfo getOtaUpdateInfo() {
        Timber.d("getOtaUpdateInfo: " + this.toString());
        for (DfuFirmwareInfo info : this) {
            if (info.type == 4) return info;
        }
        return null;
    }

    public List<DfuFirmwareInfo> getOtaUpdateInfos() {
        Timber.d("getOtaUpdateInfo: " + this.toString());
        // The returned list is a new DfuTargetInfo whose deviceTypeId and timestamp stay at 0.
        List<DfuFirmwareInfo> targetInfo = new DfuTargetInfo();
        for (DfuFirmwareInfo info : this) {
            if (info.type == 4) targetInfo.add(info);
        }
        return targetInfo;
    }

    /**
     * Counts every entry whose type is not 4, including types above 4.
     */
    public int countNonOtaInfos() {
        int counter = 0;
        for (DfuFirmwareInfo info : this) {
            if (info.type == 4){
                continue;
            } else {
                counter++;
            }
        }
        return counter;
    }

    public DfuTargetInfo getNonOtaInfos() {
        DfuTargetInfo nonOtaInfos = new DfuTargetInfo();
        for (DfuFirmwareInfo info : this) {
            if (info.type == 4){
                continue;
            } else {
                nonOtaInfos.add(info);
            }
        }
        return nonOtaInfos;
    }

    /**
     * Only entries with a type below 4 are checked, so a list without any returns true. Each such
     * entry passes deviceTypeId through DeviceType.fromIdOrThrow.
     */
    public boolean areAllDownloaded() {
        for (DfuFirmwareInfo info : this) {
            if(info.isBleUpdate()){
                FirmwareVersion firmwareVersion = new FirmwareVersion(DeviceType.fromIdOrThrow(deviceTypeId), info);
                if(!firmwareVersion.isDownloaded()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();
        for (DfuFirmwareInfo info : this) {
            if (result.length() > 0) result.append(", ");
            result.append("UpdateInfo -- type:" + info.type + " - " + info.name + " forced: " + info.forced);
        }
        return result.toString();
    }
}
