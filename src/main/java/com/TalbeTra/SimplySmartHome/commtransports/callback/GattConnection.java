package com.TalbeTra.SimplySmartHome.commtransports.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.TalbeTra.SimplySmartHome.logging.Logger;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

/**
 * One GATT link to one device. It connects, discovers the services, asks the subclass's
 * GattCallback whether they are the ones it needs, runs the subclass's init queue, and then runs
 * the reads, writes and notification requests of its users one at a time (a GATT client may have
 * one request outstanding); each result goes to the GattCallback.
 * <p/>
 * Link events go to the BleDeviceCallback. Its method names are out of step with the events they
 * carry; each is called here by the event that GattBleInteractor's handler names in its log text:
 * onDeviceFound = already connected, onDeviceConnected = connecting, onServicesDiscovered =
 * disconnecting, onDeviceDisconnected = connected, onCharacteristicRead = disconnected,
 * onCharacteristicChanged = link loss, onConnectionChanged = services discovered (whether optional
 * services were found), onDescriptorWritten = ready, onDeviceUpdated = error (message, status),
 * onDeviceError = device not supported. The battery and bonding events (onRssiChanged,
 * isDeviceReady, onDeviceBonded, onDeviceDfuStarted) are not raised: the devices have no battery
 * service on this link and the link does not bond.
 * <p/>
 * Callbacks and GATT results are handed on on the main thread, in the order they came, with no lock
 * held (like the scan results), so their users may set LiveData values.
 */
public abstract class GattConnection<T extends BleDeviceCallback> {

    /**
     * The standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it turns notifications on at the device.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    /**
     * Guards bluetoothGatt, disconnectRequested, operationInProgress and the operations queue,
     * which are touched from callers' threads and from the main thread.
     */
    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending requests in order; the READY entry marks where the init queue ends. Cleared whenever
     * the link is closed or disconnected.
     */
    private final Deque<GattOperation> operations = new LinkedList<>();

    private T deviceCallback;
    private GattCallback gattCallback;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;
    /**
     * Volatile because these are read outside the lock, by isConnected() and by connect()'s
     * already-connected branch.
     */
    private volatile boolean connected;
    private volatile boolean servicesDiscovered;
    /**
     * Set by disconnect(). A connectGatt() that returns after it closes its own link, and the next
     * disconnection counts as expected. Only connect() to a new link resets it.
     */
    private boolean disconnectRequested;
    /**
     * True from a request's start until its GATT callback, which keeps a second request off the
     * link. READY never sets it.
     */
    private boolean operationInProgress;

    /**
     * Does not call getGattCallback(): a subclass's fields are not set yet at this point.
     */
    public GattConnection(Context context) {
        this.context = context;
    }

    public void setDeviceCallback(T deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    protected abstract GattCallback getGattCallback();

    public String getLogPrefix() {
        BluetoothDevice device = bluetoothDevice;
        // Empty brackets before the first connect().
        return "[" + (device != null ? device.getAddress() : "") + "] ";
    }

    /**
     * Starts connecting. While a link to the same device is being set up this does nothing; when
     * it is up, the GattCallback is handed the services again, so a user that connects late still
     * gets them.
     */
    public void connect(BluetoothDevice device) {
        BluetoothGatt gatt;
        synchronized (lock) {
            gatt = bluetoothGatt;
            // A new link is made when there is none or the device differs. The old one is closed
            // without any disconnect event.
            if (gatt == null || !device.getAddress().equals(bluetoothDevice.getAddress())) {
                gatt = null;
                closeGatt();
                bluetoothDevice = device;
                // The GattCallback is made here, once per new link, because the subclass's fields
                // are set by now.
                gattCallback = getGattCallback();
                disconnectRequested = false;
            }
        }
        if (gatt != null) {
            if (connected) {
                Logger.debug(getLogPrefix() + "connect: already connected");
                final BluetoothGatt connectedGatt = gatt;
                // Replayed on the main thread like first-time events, so it keeps its order among
                // them.
                mainHandler.post(() -> {
                    deviceCallback.onDeviceFound(device);
                    if (servicesDiscovered) {
                        gattCallback.isRequiredServiceSupported(connectedGatt);
                    }
                });
            } else {
                Logger.debug(getLogPrefix() + "connect: already connecting");
            }
            return;
        }

        // Posted before connectGatt(), so "connecting" comes before any state change, which is
        // also posted to the main thread.
        mainHandler.post(() -> deviceCallback.onDeviceConnected(device));
        // Called outside the lock because it may take time and the state handler takes the lock.
        // With autoConnect false, Android makes a direct connection attempt.
        gatt = device.connectGatt(context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
        synchronized (lock) {
            // A non-null bluetoothGatt means another connect() set a link first;
            // disconnectRequested means disconnect() ran meanwhile. Either way this link is
            // closed.
            if (bluetoothGatt == null && !disconnectRequested) {
                bluetoothGatt = gatt;
                return;
            }
        }
        // disconnect() ran while connectGatt was under way
        gatt.close();
    }

    /**
     * Drops the pending requests and closes the link; the disconnected event follows. Does nothing
     * when there is no link.
     */
    public void disconnect() {
        BluetoothGatt gatt;
        boolean wasConnected;
        synchronized (lock) {
            gatt = bluetoothGatt;
            disconnectRequested = true;
            if (gatt == null) {
                return;
            }
            // Pending requests are dropped, not failed: their users get no result for them.
            operations.clear();
            operationInProgress = false;
            wasConnected = connected;
            if (!wasConnected) {
                // Still connecting: closing cancels it, and no disconnection event will come.
                closeGatt();
            }
        }
        final BluetoothDevice device = bluetoothDevice;
        if (wasConnected) {
            // onServicesDiscovered carries the "disconnecting" event. The disconnected state
            // change then ends in onLinkClosed(true), because disconnectRequested is set.
            mainHandler.post(() -> deviceCallback.onServicesDiscovered(device));
            gatt.disconnect();
        } else {
            mainHandler.post(() -> onLinkClosed(true));
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return enqueue(new GattOperation(GattOperation.Type.READ, characteristic, null));
    }

    /**
     * The characteristic's value at the time of the call is what gets written.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The value is taken now, since start() puts it back on the shared characteristic just
        // before writing. Each queued write to one characteristic keeps its own value.
        return enqueue(new GattOperation(GattOperation.Type.WRITE, characteristic, characteristic.getValue()));
    }

    public boolean enableNotification(BluetoothGattCharacteristic characteristic) {
        return enqueue(new GattOperation(GattOperation.Type.ENABLE_NOTIFICATION, characteristic, null));
    }

    /**
     * Returns false when there is no link to queue on.
     */
    private boolean enqueue(GattOperation operation) {
        synchronized (lock) {
            // With no link the request is refused, not kept for a later link.
            if (bluetoothGatt == null) {
                return false;
            }
            operations.add(operation);
        }
        // Called outside the lock; nextOperation() takes the lock itself and may start a GATT
        // request.
        nextOperation();
        return true;
    }

    /**
     * Starts the next request unless one is outstanding; nothing starts before the services are
     * known and the init queue is in place.
     */
    private void nextOperation() {
        while (true) {
            GattOperation operation;
            BluetoothGatt gatt;
            synchronized (lock) {
                // Before discovery, requests only wait. onServicesReady() puts the init queue
                // ahead of them and then calls back here.
                if (operationInProgress || bluetoothGatt == null || !servicesDiscovered) {
                    return;
                }
                operation = operations.poll();
                if (operation == null) {
                    return;
                }
                gatt = bluetoothGatt;
                // READY needs no GATT round trip, so it does not hold the queue.
                operationInProgress = operation.type != GattOperation.Type.READY;
            }
            final BluetoothDevice device = bluetoothDevice;
            if (operation.type == GattOperation.Type.READY) {
                Logger.debug(getLogPrefix() + "ready");
                mainHandler.post(() -> deviceCallback.onDescriptorWritten(device));
                // READY is used up in place, and the next request starts at once.
                continue;
            }
            // The GATT callback for this request ends it and calls nextOperation() again.
            if (operation.start(gatt)) {
                return;
            }
            // A request that could not start is reported and skipped, and the loop goes on to the
            // next one.
            synchronized (lock) {
                operationInProgress = false;
            }
            Logger.warn(getLogPrefix() + operation + " could not be started");
            final String message = operation + " could not be started";
            // No GATT status exists for a request that never went out, so 0 is passed.
            mainHandler.post(() -> deviceCallback.onDeviceUpdated(device, message, 0));
        }
    }

    private void finishOperation() {
        synchronized (lock) {
            operationInProgress = false;
        }
    }

    /**
     * Must hold the lock.
     */
    private void closeGatt() {
        if (bluetoothGatt != null) {
            // After close(), bluetoothGatt no longer matches this gatt, so the state-change and
            // discovery handlers ignore any event it still sends.
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connected = false;
        servicesDiscovered = false;
        operations.clear();
        operationInProgress = false;
    }

    /**
     * The link is gone: a requested disconnect (or a link that never came up) is reported as
     * disconnected, anything else as link loss.
     */
    private void onLinkClosed(boolean expected) {
        if (expected) {
            deviceCallback.onCharacteristicRead(bluetoothDevice);
        } else {
            deviceCallback.onCharacteristicChanged(bluetoothDevice);
        }
        // The GattCallback hears of the closed link in both cases, after the device callback.
        gattCallback.onDeviceDisconnected();
    }

    private void onServicesReady(BluetoothGatt gatt) {
        if (!gattCallback.isRequiredServiceSupported(gatt)) {
            Logger.warn(getLogPrefix() + "device not supported");
            deviceCallback.onDeviceError(bluetoothDevice);
            // connected is still true here, so disconnect() takes the link down and the
            // disconnected event comes later.
            disconnect();
            return;
        }
        // False reports that the optional services were not found.
        deviceCallback.onConnectionChanged(bluetoothDevice, false);

        Deque<GattOperation> initQueue = gattCallback.buildInitQueue(gatt);
        synchronized (lock) {
            // The init requests and the ready mark go before whatever users queued meanwhile.
            operations.addFirst(new GattOperation(GattOperation.Type.READY, null, null));
            if (initQueue != null) {
                // Adding in reverse with addFirst keeps the init queue's own order: for init [a,
                // b] the queue becomes a, b, READY, then the user requests.
                for (Iterator<GattOperation> it = initQueue.descendingIterator(); it.hasNext(); ) {
                    operations.addFirst(it.next());
                }
            }
            // Set last and under the lock, so nextOperation() never sees the services as known
            // while the init queue is not yet in front.
            servicesDiscovered = true;
        }
        nextOperation();
    }

    private void onOperationFailed(String what, int status) {
        Logger.warn(getLogPrefix() + what + " failed, status: " + status);
        deviceCallback.onDeviceUpdated(bluetoothDevice, what + " failed", status);
    }

    /**
     * Takes the results off the GATT thread. A characteristic's value is copied at once, since the
     * next notification overwrites it in the same object.
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Every GATT event is handled on the main thread, in arrival order.
            mainHandler.post(() -> handleConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mainHandler.post(() -> {
                // Drops discovery results from a link that has been closed or replaced.
                if (bluetoothGatt != gatt) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    onOperationFailed("service discovery", status);
                    disconnect();
                    return;
                }
                onServicesReady(gatt);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] value = characteristic.getValue();
            mainHandler.post(() -> {
                // A failed read still ends the request and lets the queue go on.
                finishOperation();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The copied value is put back just before the callback reads it.
                    characteristic.setValue(value);
                    gattCallback.onCharacteristicRead(gatt, characteristic);
                } else {
                    onOperationFailed("read " + characteristic.getUuid(), status);
                }
                nextOperation();
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // In this form the platform passes the value separately. It is set on the
            // characteristic, and the form above copies it and posts it.
            characteristic.setValue(value);
            onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] value = characteristic.getValue();
            mainHandler.post(() -> {
                finishOperation();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    characteristic.setValue(value);
                    gattCallback.onCharacteristicWrite(gatt, characteristic);
                } else {
                    onOperationFailed("write " + characteristic.getUuid(), status);
                }
                nextOperation();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            mainHandler.post(() -> {
                characteristic.setValue(value);
                gattCallback.onCharacteristicNotified(gatt, characteristic);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mainHandler.post(() -> {
                finishOperation();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    gattCallback.onDescriptorRead(gatt, descriptor);
                } else {
                    onOperationFailed("read descriptor " + descriptor.getUuid(), status);
                }
                nextOperation();
            });
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            descriptor.setValue(value);
            onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mainHandler.post(() -> {
                // An ENABLE_NOTIFICATION request ends here, with the result of the descriptor
                // write.
                finishOperation();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    gattCallback.onDescriptorWrite(gatt, descriptor);
                } else {
                    onOperationFailed("write descriptor " + descriptor.getUuid(), status);
                }
                nextOperation();
            });
        }
    };

    private void handleConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Logger.debug(getLogPrefix() + "onConnectionStateChange status: " + status + " state: " + newState);
        // A connect counts only with success. STATE_CONNECTED with an error status falls through
        // to the last branch.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            synchronized (lock) {
                if (bluetoothGatt != gatt) {
                    // a link closed meanwhile
                    return;
                }
                connected = true;
            }
            // onDeviceDisconnected carries the "connected" event.
            deviceCallback.onDeviceDisconnected(bluetoothDevice);
            // A false return is only reported. The link stays up, servicesDiscovered stays false,
            // and queued requests do not start.
            if (!gatt.discoverServices()) {
                onOperationFailed("discoverServices", status);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            boolean wasConnected;
            boolean expected;
            synchronized (lock) {
                if (bluetoothGatt != gatt) {
                    // closed by disconnect(), which has reported it
                    return;
                }
                wasConnected = connected;
                // A drop before the link came up counts as expected, so a failed connect is
                // reported as disconnected, not as link loss.
                expected = disconnectRequested || !wasConnected;
                closeGatt();
            }
            // A failed connect also gets an error report, before the disconnected report.
            if (status != BluetoothGatt.GATT_SUCCESS && !wasConnected) {
                onOperationFailed("connect", status);
            }
            onLinkClosed(expected);
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            onOperationFailed("connection state change", status);
        }
    }

    /**
     * The subclass's side of the link: which services it needs, what to run once they are found,
     * and the GATT results.
     */
    public abstract class GattCallback {

        /**
         * False ends the link as not supported.
         */
        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        /**
         * Requests run before the link counts as ready; may be empty.
         */
        protected abstract Deque<GattOperation> buildInitQueue(BluetoothGatt gatt);

        /**
         * Called on the main thread after the link closes, whether requested, failed or lost.
         */
        protected abstract void onDeviceDisconnected();

        protected abstract void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        protected abstract void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        /**
         * Notifications arrive at any time, with or without a request outstanding.
         */
        protected abstract void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        protected abstract void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor);

        protected abstract void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor);
    }

    /**
     * One queued GATT request.
     */
    public static final class GattOperation {

        private enum Type { READ, WRITE, ENABLE_NOTIFICATION, READY }

        private final Type type;
        private final BluetoothGattCharacteristic characteristic;
        private final byte[] value;

        private GattOperation(Type type, BluetoothGattCharacteristic characteristic, byte[] value) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
        }

        public static GattOperation read(BluetoothGattCharacteristic characteristic) {
            return new GattOperation(Type.READ, characteristic, null);
        }

        /**
         * The characteristic's value at the time of the call is what gets written.
         */
        public static GattOperation write(BluetoothGattCharacteristic characteristic) {
            return new GattOperation(Type.WRITE, characteristic, characteristic.getValue());
        }

        public static GattOperation enableNotification(BluetoothGattCharacteristic characteristic) {
            return new GattOperation(Type.ENABLE_NOTIFICATION, characteristic, null);
        }

        /**
         * Returns whether the request went out; its result comes back through the GATT callback.
         */
        private boolean start(BluetoothGatt gatt) {
            switch (type) {
                case READ:
                    return gatt.readCharacteristic(characteristic);
                case WRITE:
                    // The queued value is put back here, because later writes to the same
                    // characteristic may have changed it since queueing.
                    characteristic.setValue(value);
                    return gatt.writeCharacteristic(characteristic);
                case ENABLE_NOTIFICATION:
                    // Both steps are needed: setCharacteristicNotification only enables delivery
                    // on the phone, and the descriptor write tells the device.
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    // A characteristic without this descriptor cannot be subscribed, so the
                    // request fails to start.
                    if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                        return false;
                    }
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    return gatt.writeDescriptor(descriptor);
                default:
                    // READY never reaches here; nextOperation() handles it before start().
                    return false;
            }
        }

        @Override
        public String toString() {
            return type.name() + (characteristic != null ? " " + characteristic.getUuid() : "");
        }
    }
}
