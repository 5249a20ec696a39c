package com.TalbeTra.SimplySmartHome.commtransports.ble;

import java.util.UUID;

/**
 * GATT characteristics of the devices (BleSession, BleV3Connector): commands are written to the
 * command characteristic, status payloads come from the status characteristic (read and notified),
 * the BLE MAC characteristic is read once per session.
 * <p/>
 * The values are not in the repo. The ones below are chosen here: the device's advertised protocol
 * V4 service UUID (BleScanner) with its first group counted up by one, two and three.
 */
public class BleUuids {

    /**
     * These must match the device's GATT table exactly; with any other value, the lookup by UUID
     * finds no characteristic.
     */
    public static final UUID COMMAND_CHARACTERISTIC = UUID.fromString("0D9D1B92-97CF-4761-A3F8-0112E113224A");

    public static final UUID STATUS_CHARACTERISTIC = UUID.fromString("0D9D1B93-97CF-4761-A3F8-0112E113224A");

    public static final UUID BLE_MAC_CHARACTERISTIC = UUID.fromString("0D9D1B94-97CF-4761-A3F8-0112E113224A");
}
