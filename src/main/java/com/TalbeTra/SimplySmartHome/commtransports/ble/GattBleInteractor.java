/*
 * Connects to one BLE peripheral by MAC address through GattConnection and turns its GATT events
 * into calls on listeners that callers register. The constructor resolves the system Bluetooth
 * adapter, installs the device callback and starts the connection. GATT events then reach
 * gattCallback, which passes discovered services, characteristic results and disconnection to the
 * registered listeners. Each listener is a single replaceable field set through its setter, and an
 * unset listener is skipped by a null check.
 */
package com.TalbeTra.SimplySmartHome.commtransports.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.TalbeTra.SimplySmartHome.commtransports.callback.BleDeviceCallback;
import com.TalbeTra.SimplySmartHome.commtransports.callback.GattConnection;

import com.TalbeTra.SimplySmartHome.logging.Logger;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class GattBleInteractor extends GattConnection<BleDeviceCallback> implements BleInteractor {



    protected BluetoothAdapter bluetoothAdapter;

    protected BluetoothManager bluetoothManager;
    String bleMacAddress;

    /**
     * Field initializers run before this body, so deviceCallback is already built when it is
     * passed on. connect runs before any caller can set listeners, so events that arrive first
     * find null listeners and are dropped.
     */
    public GattBleInteractor(Context context, String bleMacAddress) {
        super(context);
        this.bleMacAddress = bleMacAddress;

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth. The later getRemoteDevice call
        // then throws NullPointerException, which connect catches in its generic branch.
        bluetoothAdapter = bluetoothManager.getAdapter();

        setDeviceCallback(deviceCallback);

        connect();
    }

    @Override
    public void connect() {
        try {
            Logger.debug("connect");
            // getRemoteDevice throws IllegalArgumentException for a malformed address string such
            // as "12:34", which is logged as a bad address.
            super.connect(bluetoothAdapter.getRemoteDevice(bleMacAddress));
        } catch (IllegalArgumentException e) {
            Logger.error("bad bleMacAddress: " + bleMacAddress, e);
        } catch (java.lang.Exception e) {
            Logger.error("no bluetooth on device", e);
        }
    }

    @Override
    protected GattCallback getGattCallback() {
        return gattCallback;
    }

    /**
     * Each handler logs under a name that differs from its method name; the log text names the
     * event, and GattConnection calls each handler by that event.
     */
    private BleDeviceCallback deviceCallback = new BleDeviceCallback() {
        @Override
        public boolean isDeviceReady(BluetoothDevice bluetoothDevice) {
            return false;
        }

        @Override
        public void onDeviceFound(BluetoothDevice bluetoothDevice) {

            Logger.debug(getLogPrefix() + "onDeviceAlreadyConnected");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
            Logger.debug(getLogPrefix() + "onDeviceConnecting(" + bluetoothDevice.getAddress() + ")");
            if (connectionListener != null) connectionListener.onConnecting();
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice bluetoothDevice) {
            Logger.debug(getLogPrefix() + "onDeviceDisconnecting(" + bluetoothDevice.getAddress() + ")");
            if (connectionListener != null) connectionListener.onDisconnecting();
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
            Logger.debug(getLogPrefix() + "onDeviceConnected(" + bluetoothDevice.getAddress() + ")");
            if (connectionListener != null) connectionListener.onConnected();
        }

        @Override
        public void onCharacteristicRead(BluetoothDevice bluetoothDevice) {
            Logger.debug(getLogPrefix() + "onDeviceDisconnected(" + bluetoothDevice.getAddress() + ")");
        }

        @Override
        public void onCharacteristicChanged(BluetoothDevice bluetoothDevice) {
            Logger.debug(getLogPrefix() + "onLinklossOccur(" + bluetoothDevice.getAddress() + ")");
        }

        @Override
        public void onConnectionChanged(BluetoothDevice bluetoothDevice, boolean isConnected) {
            Logger.debug(getLogPrefix() + "onServicesDiscovered(" + bluetoothDevice.getAddress() + ")");
        }

        @Override
        public void onDescriptorWritten(BluetoothDevice bluetoothDevice) {
            Logger.debug(getLogPrefix() + "onDeviceReady(" + bluetoothDevice.getAddress() + ")");
        }

        @Override
        public void onRssiChanged(BluetoothDevice bluetoothDevice, int batteryValue) {
            Logger.debug(getLogPrefix() + "onBatteryValueReceived(" + bluetoothDevice.getAddress() + ", " + batteryValue + ")");
        }

        @Override
        public void onDeviceBonded(BluetoothDevice bluetoothDevice) {
            Logger.debug(getLogPrefix() + "onBondingRequired(" + bluetoothDevice.getAddress() + ")");
        }

        @Override
        public void onDeviceDfuStarted(BluetoothDevice bluetoothDevice) {
            Logger.debug(getLogPrefix() + "onBonded(" + bluetoothDevice.getAddress() + ")");
        }

        @Override
        public void onDeviceUpdated(BluetoothDevice bluetoothDevice, String message, int errorCode) {
            Logger.debug(getLogPrefix() + "onError(" + bluetoothDevice.getAddress() + ", \"" + message + "\", " + errorCode + ")");
        }

        @Override
        public void onDeviceError(BluetoothDevice bluetoothDevice) {
            Logger.debug(getLogPrefix() + "onDeviceNotSupported(" + bluetoothDevice.getAddress() + ")");
        }
    };

    /**
     * Receives GATT-level events from GattConnection and passes them to the user-set callbacks.
     */
    private GattCallback gattCallback = new GattCallback() {

        @Override
        protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
            Logger.debug(getLogPrefix() + "isRequiredServiceSupported");
            logServices(gatt.getServices());
            servicesListener.onServicesDiscovered(gatt.getServices());
            return true;
        }

        @Override
        protected Deque<GattOperation> buildInitQueue(BluetoothGatt gatt) {
            return new LinkedList<>();
        }

        @Override
        protected void onDeviceDisconnected() {
            Logger.debug(bleMacAddress + " onDeviceDisconnected");
            if (connectionListener != null) connectionListener.onDisconnected();
        }

        @Override
        protected void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
            Logger.debug(getLogPrefix() + "onCharacteristicRead success: " + characteristic.getUuid());
            if (readCallback != null) readCallback.onRead(characteristic);
        }

        @Override
        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger.debug(getLogPrefix() + "onCharacteristicWrite success");
            if (writeCallback != null) writeCallback.onWrite(characteristic);
        }

        // Notifications from the peripheral go to notifyCallback, which needs enableNotification
        // to have been called on that characteristic first.
        @Override
        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger.debug(getLogPrefix() + "onCharacteristicNotified success");
            if (notifyCallback != null) notifyCallback.onNotify(characteristic);
        }

        @Override
        protected void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
            Logger.debug(getLogPrefix() + "onDescriptorRead success");
        }

        @Override
        protected void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
            Logger.debug(getLogPrefix() + "onDescriptorWrite success");
        }
    };

    private void logServices(List<BluetoothGattService> services) {
        // A null service list only logs a warning and returns.
        if (services == null) {
            Logger.warn(getLogPrefix() + "gatt Service == null");
            return;
        }
        for (BluetoothGattService service : services) {
            service.getCharacteristics();
        }
    }

    /**
     * Read by gattCallback when services are discovered. It can be set or replaced at any time
     * through setServicesListener.
     */
    ServicesListener servicesListener;

    @Override
    public void setServicesListener(ServicesListener servicesListener) {
        this.servicesListener = servicesListener;
    }

    public interface ServicesListener {
        void onServicesDiscovered(List<BluetoothGattService> services);
    }

    @Override
    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * One listener at a time. A later call to setConnectionListener replaces it, and null silences
     * connection events.
     */
    ConnectionListener connectionListener;

    /**
     * Connection state reports. Both gattCallback and deviceCallback call into this listener.
     */
    public interface ConnectionListener {
        void onConnecting();

        void onConnected();

        void onDisconnecting();

        void onDisconnected();
    }

    @Override
    public void setNotifyCallback(CharacteristicNotifyCallback notifyCallback) {
        this.notifyCallback = notifyCallback;
    }

    /**
     * Held until replaced, and null turns notifications off for callers. The same single-slot rule
     * holds for the write and read callbacks below.
     */
    CharacteristicNotifyCallback notifyCallback;

    public interface CharacteristicNotifyCallback {
        void onNotify(BluetoothGattCharacteristic characteristic);
    }

    @Override
    public void setWriteCallback(CharacteristicWriteCallback writeCallback) {
        this.writeCallback = writeCallback;
    }

    CharacteristicWriteCallback writeCallback;

    public interface CharacteristicWriteCallback {
        void onWrite(BluetoothGattCharacteristic characteristic);
    }

    @Override
    public void setReadCallback(CharacteristicReadCallback readCallback) {
        this.readCallback = readCallback;
    }

    CharacteristicReadCallback readCallback;

    public interface CharacteristicReadCallback {
        void onRead(BluetoothGattCharacteristic characteristic);
    }
}
