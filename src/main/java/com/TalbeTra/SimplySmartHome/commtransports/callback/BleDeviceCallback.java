/*
 * Declares the events a listener receives about a Bluetooth device, from discovery and signal
 * strength through connection, service discovery, characteristic and descriptor traffic, bonding,
 * firmware update start and errors.
 */
package com.TalbeTra.SimplySmartHome.commtransports.callback;

import android.bluetooth.BluetoothDevice;

public interface BleDeviceCallback {
    void onDeviceFound(BluetoothDevice device);
    void onRssiChanged(BluetoothDevice device, int rssi);
    /**
     * Gives the address as a separate string alongside the device object and the new signal
     * strength.
     */
    void onDeviceUpdated(BluetoothDevice device, String deviceAddress, int rssi);
    void onConnectionChanged(BluetoothDevice device, boolean ryhConnected);
    void onDeviceConnected(BluetoothDevice device);
    void onDeviceDisconnected(BluetoothDevice device);
    void onServicesDiscovered(BluetoothDevice device);
    void onCharacteristicRead(BluetoothDevice device);
    void onCharacteristicChanged(BluetoothDevice device);
    void onDescriptorWritten(BluetoothDevice device);
    /**
     * This is the only member that returns a value, so callers can query the listener as well as
     * notify it.
     */
    boolean isDeviceReady(BluetoothDevice device);
    void onDeviceBonded(BluetoothDevice device);

    void onDeviceDfuStarted(BluetoothDevice device);
    void onDeviceError(BluetoothDevice device);
}
