package com.TalbeTra.SimplySmartHome.commtransports;

import android.os.Handler;
import android.os.Looper;

import com.TalbeTra.SimplySmartHome.commtransports.connection.ConnectorPool;
import com.TalbeTra.SimplySmartHome.commtransports.connection.DeviceConnector;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.logging.Logger;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Front of ConnectorPool for the devices: DeviceBase sends its commands and its disconnects through
 * here by device id, the BLE MAC with its bytes reversed and no colons (DeviceBase.getDeviceId()).
 * The pool is keyed by the MAC in colon form.
 */
public class CommTransportManager {

    private static CommTransportManager instance;

    private CommTransportManager() {
        super();
    }

    public static synchronized CommTransportManager getInstance() {
        if (instance == null) {
            instance = new CommTransportManager();
        }
        return instance;
    }

    /**
     * The pool has a connector only for a device the scan has seen lately (DeviceConnectorFactory);
     * without one the command is dropped and logged.
     */
    public void sendCommand(String deviceId, byte[] command) {
        // Blocks the calling thread until the main thread has looked up the connector and handed
        // it the command.
        onMainThread(deviceId, () -> {
            DeviceConnector connector = ConnectorPool.getConnector(toMacAddress(deviceId));
            if (connector == null) {
                Logger.error("sendCommand no connector for: " + deviceId);
                return;
            }
            connector.sendCommand(command);
        });
    }

    public void sendCommandAndWait(String deviceId, byte[] command, PayloadType payloadType) {
        onMainThread(deviceId, () -> {
            DeviceConnector connector = ConnectorPool.getConnector(toMacAddress(deviceId));
            if (connector == null) {
                Logger.error("sendCommandAndWait no connector for: " + deviceId);
                return;
            }
            connector.sendCommandAndWait(command, payloadType);
        });
    }

    /**
     * Disconnects the device's connector and drops it from the pool.
     */
    public void disconnect(String deviceId) {
        // Runs on the calling thread, not through onMainThread().
        ConnectorPool.removeConnector(toMacAddress(deviceId));
    }

    /**
     * A new connector's interactor connects as it is made, and its GATT events are handled on the
     * main thread; the connector is therefore got, and handed the command, there (the commands
     * come from the devices' own threads), so that it has set its listeners and queued the command
     * before the first event: a session that authenticates with an empty queue disconnects.
     */
    private static void onMainThread(String deviceId, Runnable send) {
        FutureTask<Void> task = new FutureTask<>(send, null);
        // Already on the main thread, so the task runs in place: posting it and then waiting in
        // task.get() would block the very thread that has to run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        try {
            // An exception thrown inside the task, or an interrupt of the waiting caller, is
            // logged here and not passed on.
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.error("send failed for: " + deviceId, e);
        }
    }

    /**
     * Per the class comment, device id 665544332211 maps to 11:22:33:44:55:66, the form the pool
     * is keyed by.
     */
    private static String toMacAddress(String deviceId) {
        return ByteUtils.reverseMacString(deviceId, true);
    }
}
