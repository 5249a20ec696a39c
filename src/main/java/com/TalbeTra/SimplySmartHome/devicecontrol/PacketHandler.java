package com.TalbeTra.SimplySmartHome.devicecontrol;

import android.os.Looper;

import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.logging.Logger;
import com.TalbeTra.SimplySmartHome.model.DataSource;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where all device data arrives: status payloads of the BLE sessions, the V4 scan adverts and the
 * cloud's shadow reports, each with the device id (the BLE MAC, bytes reversed, no colons). The
 * data goes to that device's DeviceBase.handlePayload, found through DeviceCache; data of a device
 * that is not in the cache is dropped.
 */
public class PacketHandler {

    /**
     * Data that arrives on the main thread (scan adverts, cloud reports) is handled here instead,
     * since a device stores its payloads in the database, which refuses the main thread.
     */
    private static final Executor worker = Executors.newSingleThreadExecutor();

    /**
     * Stamps the time the device was last heard over the given source; when the payload changed
     * the device, the device's cache entry is emitted again so its observers redraw it.
     */
    public static void postDataPacket(String deviceId, byte[] data, long timestamp, DataSource dataSource) {
        // Main-thread calls are re-posted to the single worker, which keeps packets in arrival
        // order. The repost runs this method again off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            worker.execute(() -> postDataPacket(deviceId, data, timestamp, dataSource));
            return;
        }
        // The entry is used without a null check. A device that is not cached shows up as an entry
        // with no value.
        SingleLiveEvent<DeviceBase> entry = DeviceCache.getInstance().findEntry(deviceId);
        DeviceBase device = entry.getValue();
        if (device == null) {
            Logger.debug("postDataPacket unknown device: " + deviceId);
            return;
        }

        // Data from any other source is handled but stamps no time.
        if (dataSource == DataSource.BLUETOOTH) {
            device.setLastBleTimestamp(timestamp);
        } else if (dataSource == DataSource.CLOUD) {
            device.setLastCloudTimestamp(timestamp);
        }

        // handlePayload returns true only when the payload changed the device. Otherwise observers
        // are not woken.
        if (device.handlePayload(data)) {
            entry.refresh();
        }
    }
}
