package com.TalbeTra.SimplySmartHome.commtransports.connection;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.commtransports.ble.BleUuids;
import com.TalbeTra.SimplySmartHome.commtransports.ble.BleInteractor;
import com.TalbeTra.SimplySmartHome.commtransports.ble.BleInteractorProvider;
import com.TalbeTra.SimplySmartHome.commtransports.ble.GattBleInteractor;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import java.util.List;

import com.TalbeTra.SimplySmartHome.logging.Logger;

/**
 * Connector for BLE V3 devices; subscribes to the status characteristic and logs its notifications
 */
public class BleV3Connector implements DeviceConnector {
    private String macAddress;

    private BleInteractor bleDevice;
    private boolean connected;

    private BluetoothGattCharacteristic commandCharacteristic;
    private BluetoothGattCharacteristic statusCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;


    public BleV3Connector(String macAddress) {
        // Stored upper-case so the address passed back to ConnectorPool.removeConnector matches
        // the pool's key form.
        this.macAddress = macAddress.toUpperCase();
        Logger.debug("mBleMacAddress: " + this.macAddress);
        // Callbacks are registered on a shared interactor from BleInteractorProvider, so this
        // connector replaces any listeners previously set on it.
        bleDevice = BleInteractorProvider.getBluetoothInteractor(ApplicationData.getAppContext(), this.macAddress);
        bleDevice.setServicesListener(bluetoothGattServices -> saveServices(bluetoothGattServices));
        bleDevice.setConnectionListener(connectionListener);
        bleDevice.setReadCallback(charRead -> onCharacteristicRead(charRead));
        bleDevice.setWriteCallback(characteristicWrite -> onCharacteristicWritten(characteristicWrite));
        bleDevice.setNotifyCallback(characteristicChanged -> onCharacteristicChanged(characteristicChanged));
    }

    @Override
    public synchronized void disconnect() {
        Logger.debug("disconnect");
        // Characteristic references are cleared so none from this GATT session is reused; they are
        // filled again only when services are next discovered.
        connected = false;
        commandCharacteristic = null;
        statusCharacteristic = null;
        notifyCharacteristic = null;
        writeCharacteristic = null;
        bleDevice.disconnect();
    }

    /**
     * Not implemented for V3
     * @param command A command to send
     */
    @Override
    public void sendCommand(byte[] command) {
        // V3 devices cannot be sent commands through this connector; the call only logs an error
        // with a stack trace.
        Logger.error("Bad Command", new Exception("sendCommandAndDisconnect not implemented for V3"));
    }

    /**
     * Not implemented for V3
     * @param command A command to send
     */
    @Override
    public void sendCommandAndWait(byte[] command, PayloadType payloadType) {
        Logger.error("Bad Command", new Exception("sendCommandAndWait not implemented for V3"));
    }

    /**
     * The parameter shadows the notifyCharacteristic field, so this method never touches the
     * field.
     */
    private boolean enableNotifications(BluetoothGattCharacteristic notifyCharacteristic) {
        if (bleDevice == null) {
            return false;
        }
        Logger.debug(macAddress + "Enabling notifications for: " + notifyCharacteristic.getUuid());
        return bleDevice.enableNotification(notifyCharacteristic);
    }

    /**
     * Logs the discovered services and subscribes to the known characteristics
     *
     * @param gattServices - All of the GATT services on the device
     */
    private void saveServices(List<BluetoothGattService> gattServices) {
        Logger.debug("saveServices count: " + gattServices.size());
        for (BluetoothGattService service: gattServices) {
            Logger.debug("saveServices found : " + service.getUuid());
        }
        // Runs on every service discovery, so the status characteristic is subscribed again after
        // each reconnect.
        subscribeToCharacteristics(gattServices);
    }

    /**
     * Grabs the known characteristics and either saves them or subscribes to them
     *
     * @param gattServices - All of the GATT services on the device
     */
    private void subscribeToCharacteristics(List<BluetoothGattService> gattServices) {
        Logger.debug("findCharacteristicsAndSubscribe");
        if (gattServices == null) {
            Logger.warn("findCharacteristicsAndSubscribe gattServices is null - not parsing");
            return;
        }

        for (BluetoothGattService gattService : gattServices) {
            Logger.debug("findCharacteristicsAndSubscribe service found: " + gattService.getUuid());

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                Logger.debug("findCharacteristicsAndSubscribe characteristic found: " + gattCharacteristic.getUuid());
                if (gattCharacteristic.getUuid().equals(BleUuids.COMMAND_CHARACTERISTIC)) {
                    Logger.debug("findCharacteristicsAndSubscribe: Found command characteristic");
                    // The command characteristic is only saved; nothing here writes to it.
                    commandCharacteristic = gattCharacteristic;
                } else if (gattCharacteristic.getUuid().equals(BleUuids.STATUS_CHARACTERISTIC)) {
                    Logger.debug("findCharacteristicsAndSubscribe: Found status characteristic");
                    statusCharacteristic = gattCharacteristic;
                    // Only the status characteristic gets notifications; its changes arrive in
                    // onCharacteristicChanged.
                    enableNotifications(statusCharacteristic);
                }
            }
        }
    }


    /**
     * Callback indicating the result of a characteristic read operation.
     *
     * @param characteristic - The BluetoothGattCharacteristic that was read from the associated remote device.
     */
    private void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        Logger.debug("characteristicRead: " + characteristic.getUuid());
    }

    /**
     * Callback indicating the result of a characteristic write operation.
     *
     * @param characteristic - The characteristic that was written to the associated remote device.
     */
    private void onCharacteristicWritten(BluetoothGattCharacteristic characteristic) {
        Logger.debug("characteristicWritten: " + characteristic.getUuid());
    }

    /**
     * Callback triggered as a result of a remote characteristic notification.
     *
     * @param changedCharacteristic - The BluetoothGattCharacteristic that has updated value.
     */
    private void onCharacteristicChanged(BluetoothGattCharacteristic changedCharacteristic) {
        Logger.debug("characteristicChanged: " + changedCharacteristic.getUuid());
        // Notifications from other characteristics are logged by UUID only; status values are
        // logged as hex.
        if (changedCharacteristic.getUuid().equals(BleUuids.STATUS_CHARACTERISTIC)) {
            Logger.debug("characteristicChanged STATUS_ID for: " + macAddress + " -- " + ByteUtils.toHexString(changedCharacteristic.getValue()));
        }
    }

    private GattBleInteractor.ConnectionListener connectionListener = new GattBleInteractor.ConnectionListener() {
        @Override
        public void onConnecting() {
            Logger.debug("onConnecting: " + macAddress);
        }

        @Override
        public void onConnected() {
            Logger.debug("onConnected: " + macAddress);
        }

        @Override
        public void onDisconnecting() {
            Logger.debug("onDisconnecting: " + macAddress);
        }

        @Override
        public void onDisconnected() {
            Logger.debug("onDisconnected: " + macAddress);
            Logger.debug("onDisconnected remove:" + macAddress);
            // A disconnect removes this connector from the pool, and removeConnector calls
            // disconnect on it again while it is still in the map.
            ConnectorPool.removeConnector(macAddress);
        }
    };

    @Override
    public long getLastUsedTime() {
        // Always 0, so in ConnectorPool's eviction every V3 connector counts as the oldest and the
        // first one met in map order is the one removed.
        return 0;
    }
}
