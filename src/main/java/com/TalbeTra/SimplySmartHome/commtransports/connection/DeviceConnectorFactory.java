/*
 * Picks the DeviceConnector implementation for an address from the protocol version that
 * DevicePairingManager holds for it: V3 gets BleV3Connector and V4 gets BleSession.
 */
package com.TalbeTra.SimplySmartHome.commtransports.connection;

import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;

import com.TalbeTra.SimplySmartHome.logging.Logger;

/**
 * Factory that returns a DeviceConnector
 */
public class DeviceConnectorFactory {

    /**
     * Returns the appropriate DeviceConnector
     *
     * @param macAddress The mac address
     * @return the DeviceConnector or null if not supported
     */
    public static DeviceConnector create(String macAddress) {
        // The pairing manager is queried with the lower-cased address, and the new connector
        // receives that same lower-cased form.
        macAddress = macAddress.toLowerCase();
        ScannedDevice scannedDevice = DevicePairingManager.getInstance().getDevice(macAddress);
        Logger.debug("getDeviceConnector: " + macAddress);
        DeviceConnector connector = null;

        // Unknown devices and protocol versions other than V3 and V4 both yield null, which
        // ConnectorPool logs as an error.
        if (scannedDevice == null) {
            return null;
        } else if (scannedDevice.getProtocolVersion() == ProtocolVersion.V3) {
            connector = new BleV3Connector(macAddress);
        } else if (scannedDevice.getProtocolVersion() == ProtocolVersion.V4) {
            connector = new BleSession(macAddress);
        }
        return connector;
    }
}
