/*
 * Contract for one BLE peripheral link: open and close it, register callbacks for connection
 * state, discovered services and characteristic read, write and notify results, and issue
 * characteristic operations whose results arrive through those callbacks.
 */
package com.TalbeTra.SimplySmartHome.commtransports.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public interface BleInteractor {

    void connect();

    boolean isConnected();

    void disconnect();

    /**
     * The callback types are nested in GattBleInteractor, so every implementation depends on that
     * class's interfaces.
     */
    void setReadCallback(GattBleInteractor.CharacteristicReadCallback readCallback);

    void setNotifyCallback(GattBleInteractor.CharacteristicNotifyCallback notifyCallback);

    void setWriteCallback(GattBleInteractor.CharacteristicWriteCallback writeCallback);

    void setConnectionListener(GattBleInteractor.ConnectionListener connectionListener);

    void setServicesListener(GattBleInteractor.ServicesListener servicesListener);

    boolean readCharacteristic(BluetoothGattCharacteristic characteristic);

    boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic);

    boolean enableNotification(final BluetoothGattCharacteristic characteristic);

}
