/*
 * Declares the device-record operations that DeviceDataManager calls: one lookup by BLE address, a
 * full listing, and insert, update and delete of a single record.
 */
package com.TalbeTra.SimplySmartHome.localstorage.devicesettings;

import java.util.List;

public interface DeviceRecordDao {
    DeviceDateRecordedObject findRecord(String bleAddr);

    List<DeviceDateRecordedObject> getAllRecords();

    void insertRecord(DeviceDateRecordedObject recordObject);

    void updateRecord(DeviceDateRecordedObject recordObject);

    void deleteRecord(DeviceDateRecordedObject recordObject);
}
