package com.TalbeTra.SimplySmartHome.devicecontrol;

import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDataManager;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DevicePayload;
import com.TalbeTra.SimplySmartHome.logging.Logger;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

/**
 * Saves a device's settings as its row in local storage, the row DeviceCache later rebuilds the
 * device from (see DeviceBase.applyDeviceSettings, which reads the same fields back).
 */
public class DeviceSettingsHandler {

    /**
     * Created on first use under the class lock taken by getInstance.
     */
    private static DeviceSettingsHandler instance = null;

    private DeviceSettingsHandler() {}

    public static synchronized DeviceSettingsHandler getInstance() {
        if (instance == null) {
            instance = new DeviceSettingsHandler();
        }
        return instance;
    }

    /**
     * Storage must not be used on the main thread, so the row is written on a new thread; the
     * caller never blocks. The device's row is updated when one exists for its BLE address,
     * otherwise inserted.
     *
     * @param onSaved run on that thread once the row is written; may be null
     */
    public void saveDeviceSettings(final DeviceBase device, final Callbacks.VoidCallback onSaved) {
        // Each call gets its own thread. saveRecord lets only one save run at a time, but two
        // quick saves may still finish in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveRecord(device);
                if (onSaved != null) {
                    onSaved.run();
                }
            }
        }, "DeviceSettingsThread:" + device.getDeviceId()).start();
    }

    /**
     * One save at a time, so two saves of a new device cannot both insert a row.
     */
    private synchronized void saveRecord(DeviceBase device) {
        DeviceDateRecordedObject record = buildRecord(device);
        // The row is found by BLE address, so a record without one cannot match a stored row.
        DeviceDateRecordedObject storedRecord = DeviceDataManager.getInstance().getRecord(record.getBleAddr());

        if (storedRecord == null) {
            Logger.info("saveDeviceSettings insert: " + record.getBleAddr());
            DeviceDataManager.getInstance().insertRecord(record);
        } else {
            Logger.info("saveDeviceSettings update: " + record.getBleAddr());
            // Keeping the stored row id makes the update overwrite that row instead of adding a
            // second one.
            record.setId(storedRecord.getId());
            // When no payload 0 is stored now, the old blob is kept rather than cleared.
            if (record.getDeviceBlob() == null) {
                record.setDeviceBlob(storedRecord.getDeviceBlob());
            }
            DeviceDataManager.getInstance().updateRecord(record);
        }
    }

    /**
     * The blob is the device's last stored payload 0, the raw status that the devices parse their
     * settings from in onPayloadReceived.
     */
    private DeviceDateRecordedObject buildRecord(DeviceBase device) {
        DeviceData settings = device.getSettings();
        DeviceDateRecordedObject record = new DeviceDateRecordedObject();

        record.setDeviceTypeId(settings.getDeviceType().getId());
        record.setDeviceTypeString(settings.getDeviceType().name());
        record.setBleAddr(settings.getBleMacAddress());
        record.setWifiAddr(settings.getWifiMacAddress());
        record.setBleFwVersion(settings.getBleFwVersion());
        record.setWifiFwVersion(settings.getWifiFwVersion());
        record.setBootloaderFwVersion(settings.getBootloaderFwVersion());
        record.setDeviceName(settings.getDeviceName());
        record.setDeviceVersion(settings.getDeviceVersion().name());
        record.setRoomName(settings.getRoomName());
        record.setRegistered(device.isAttachedToAccount());
        record.setLinkedDevices(settings.getLinkedDevices());
        record.setEventNotificationsEnabled(settings.isEnabled());
        record.setWifiNetworkName(settings.getStatusInfo());

        // If several PAYLOAD_0 entries come back, the last one wins. Payloads are stored as hex
        // strings and turned back into bytes here.
        for (DevicePayload payload : DeviceDataManager.getInstance().getPayloads(settings.getBleMacAddress())) {
            if (PayloadType.PAYLOAD_0.name().equals(payload.getPayloadType())) {
                record.setDeviceBlob(ByteUtils.hexToBytes(payload.getPayload()));
            }
        }
        return record;
    }
}
