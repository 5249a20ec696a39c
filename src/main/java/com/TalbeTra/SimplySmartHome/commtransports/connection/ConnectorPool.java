/*
 * Caches one DeviceConnector per upper-cased MAC address in a static map shared by all callers,
 * building connectors through DeviceConnectorFactory on first request. When a new address arrives
 * and three entries are already held, the entry with the smallest getLastUsedTime is removed
 * first. Removal disconnects the connector and drops its BLE interactor from
 * BleInteractorProvider, and the public methods all lock on the class.
 */
package com.TalbeTra.SimplySmartHome.commtransports.connection;

import com.TalbeTra.SimplySmartHome.commtransports.ble.BleInteractorProvider;

import java.util.HashMap;
import java.util.Map;

import com.TalbeTra.SimplySmartHome.logging.Logger;

/**
 * Manages a pool of DeviceConnector
 * <p/>
 * DeviceConnectors are kept by mac address so that the connections can be reused.
 */
public class ConnectorPool {

    /**
     * The active connectors
     */
    private static Map<String, DeviceConnector> connectors = new HashMap<String, DeviceConnector>();

    /**
     * Returns a DeviceConnector - either a new DeviceConnector or an existing one
     * <p/>
     * This will create a new DeviceConnector if one does not exist yet
     *
     * @param macAddress The mac address
     * @return The DeviceConnector
     */
    public synchronized static DeviceConnector getConnector(String macAddress) {
        // Keys are upper-cased here and in removeConnector, so one device maps to one entry
        // whatever case the caller uses.
        macAddress = macAddress.toUpperCase();
        Logger.debug("getDeviceConnector Connectors starting pool start: " + connectors.size());
        Logger.debug("getDeviceConnector: " + macAddress);

        if (!connectors.containsKey(macAddress)) {
            // At most 3 connectors are kept; the oldest one is dropped to make room
            if (connectors.size() >= 3) {
                Logger.debug("getDeviceConnector Too many connections: " + connectors.size());
                // Eviction runs before creation, so if the factory then returns null the pool
                // shrinks by one and this call returns null.
                evictOldest();
            }

            Logger.debug("getDeviceConnector adding connection: " + macAddress);
            DeviceConnector connector = DeviceConnectorFactory.create(macAddress);
            if (connector != null) {
                connectors.put(macAddress, connector);
            } else {
                Logger.error("Could not add Device connector for: " + macAddress);
            }
        }

        Logger.debug("getDeviceConnector Connectors pool end: " + connectors.size());
        logConnectors();

        // This is null when the address was absent and the factory could not build a connector.
        return connectors.get(macAddress);
    }

    public synchronized static void removeConnector(String macAddress) {
        macAddress = macAddress.toUpperCase();
        Logger.debug("remove connector for: " + macAddress);
        Logger.debug("remove Connectors starting at: " + connectors.size());
        // A missing entry is not an error: the interactor is still removed and the map removal
        // does nothing.
        DeviceConnector connector = connectors.get(macAddress);
        if (connector != null) {
            connector.disconnect();
        }
        BleInteractorProvider.removeInteractor(macAddress);
        connectors.remove(macAddress);

        Logger.debug("remove Connectors is now at: " + connectors.size());
        logConnectors();
    }

    private static synchronized void evictOldest() {
        String oldestKey = "" ;
        // Starting from the current time, only a connector last used strictly earlier can be
        // chosen; if none is, oldestKey stays empty and nothing is evicted. Ties keep the first
        // key in the map's iteration order.
        long oldestValue = System.currentTimeMillis();
        for (String key : connectors.keySet()) {
            DeviceConnector connector = connectors.get(key);
            Logger.debug("checking for oldest timestamp: " + key + " connector");
            if (connector.getLastUsedTime() < oldestValue) {
                Logger.debug("oldest connector is now: " + key);
                oldestValue = connector.getLastUsedTime();
                oldestKey = key;
            }
        }
        if (!org.apache.commons.lang3.StringUtils.isEmpty(oldestKey)) {
            // The loop has already finished, so removing here does not disturb the key iteration;
            // the nested class lock is reentrant for this thread.
            removeConnector(oldestKey);
        }
    }

    public synchronized static void disconnectAll() {
        for (String key : connectors.keySet()) {
            Logger.debug("clear disconnect: " + key);
            connectors.get(key).disconnect();
        }
        Logger.debug("clear");
        // The map is replaced rather than cleared, after each connector has been disconnected.
        connectors = new HashMap<>();
        BleInteractorProvider.disconnectAll();
    }

    private static void logConnectors() {
        for (String key : connectors.keySet()) {
            Logger.debug("current connector: " + key);
        }
    }
}
