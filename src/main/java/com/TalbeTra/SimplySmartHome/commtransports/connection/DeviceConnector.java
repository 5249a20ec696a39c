package com.TalbeTra.SimplySmartHome.commtransports.connection;

import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;

/**
 * Defines interactions with devices as DeviceConnectors
 */
public interface DeviceConnector {
    /**
     * Disconnect from the connector
     */
    void disconnect();

    /**
     * Sends a command to the device and disconnects
     *
     * @param command The complete byte array to send the device
     */
    void sendCommand(byte[] command);

    /**
     * Sends a command to the device and waits for a response
     *
     * @param command     The command to send
     * @param payloadType The type of response payload expected
     */
    void sendCommandAndWait(byte[] command, PayloadType payloadType);

    /**
     *
     * @return The last time the connector was used
     */
    long getLastUsedTime();
}
