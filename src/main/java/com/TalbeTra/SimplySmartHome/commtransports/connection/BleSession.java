/*
 * Keeps one Bluetooth LE link to a device identified by its MAC address. It queues outgoing
 * command bytes and writes them one at a time to a command characteristic once the link is
 * authenticated. Adding a command starts processing; without authentication it connects instead,
 * and service discovery locates the command, status and BLE-MAC characteristics before a two-step
 * passkey exchange runs over command writes and status notifications. A successful auth result
 * releases the queue: a plain command advances when its write completes, a waiting command when
 * its expected payload arrives or a timer runs out, and an empty queue disconnects. All timers run
 * on a per-session handler thread that ends when the link reports disconnection and the session
 * leaves the pool.
 */
package com.TalbeTra.SimplySmartHome.commtransports.connection;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.HandlerThread;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.model.AuthEvent;
import com.TalbeTra.SimplySmartHome.model.CommandType;
import com.TalbeTra.SimplySmartHome.model.DataSource;
import com.TalbeTra.SimplySmartHome.commtransports.AuthKeys;
import com.TalbeTra.SimplySmartHome.commtransports.ble.BleUuids;
import com.TalbeTra.SimplySmartHome.commtransports.ble.PasskeyVerifier;
import com.TalbeTra.SimplySmartHome.commtransports.ble.BleInteractor;
import com.TalbeTra.SimplySmartHome.commtransports.ble.BleInteractorProvider;
import com.TalbeTra.SimplySmartHome.commtransports.ble.GattBleInteractor;
import com.TalbeTra.SimplySmartHome.commtransports.device.BtCommand;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.payload.AuthResponsePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.AuthResultPayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadFactory;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import org.apache.commons.lang3.ArrayUtils;
import com.TalbeTra.SimplySmartHome.devicecontrol.PacketHandler;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import timber.log.Timber;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Implements DeviceConnector over a GATT link; most state changes happen in methods synchronized
 * on the instance, while timeout runnables execute on the session's own handler thread.
 */
public class BleSession implements DeviceConnector {
    /**
     * Uppercased in the constructor; the same string selects the interactor and removes this
     * session from ConnectorPool on disconnection.
     */
    private String macAddress;
    private BleInteractor interactor;

    /**
     * Wall-clock time of the latest connect or characteristic write, reported by getLastUsedTime.
     */
    private long lastCommandTime = 0;

    // Command variables
    private ArrayDeque<BtCommand> commandQueue = new ArrayDeque<>();
    /**
     * Command popped from the queue and written; null between commands and during authentication,
     * so auth writes and auth payloads never advance the queue on its behalf.
     */
    private BtCommand currentCommand = null;
    private BluetoothGattCharacteristic commandCharacteristic;
    private BluetoothGattCharacteristic statusCharacteristic;
    private BluetoothGattCharacteristic bleMacCharacteristic;
    private boolean commandSent;
    /**
     * True from the moment a command is taken up until resetCommandState; while true, new commands
     * are only queued, so a second send never starts alongside the first.
     */
    private boolean commandPending;
    /**
     * For a waiting command, send time plus 8000 ms; moved back to the receipt time when the
     * expected payload arrives, which shortens the wait checked by payloadCheckRunnable.
     */
    private long payloadDeadline;
    private boolean authAttempted;

    /**
     * Each session owns a looper thread, and every timeout runnable is posted to the handler bound
     * to it.
     */
    private HandlerThread handlerThread = null;
    private Handler handler;

    // Keep track if auth is in progress so we don't send connect again
    private boolean authInProgress;
    /**
     * Set only by a successful auth result and cleared by disconnect; until then ordinary commands
     * wait in the queue.
     */
    private boolean authenticated;

    /* BLE callback methods*/
    private GattBleInteractor.ConnectionListener connectionListener
            = new GattBleInteractor.ConnectionListener() {
        @Override
        public void onConnecting() {
            Timber.d("onConnecting: " + macAddress);
        }

        @Override
        public void onConnected() {
            Timber.d("onConnected: " + macAddress);
        }

        @Override
        public void onDisconnecting() {
            Timber.d("onDisconnecting: " + macAddress);
        }

        @Override
        public void onDisconnected() {
            Timber.d("onDisconnected: " + macAddress);
            Timber.d("onDisconnected remove:" + macAddress);
            // Removal uses the uppercased address stored by the constructor, matching the key the
            // session is held under.
            ConnectorPool.removeConnector(macAddress);
            // The session is not used again once it leaves the pool, so its looper thread ends here.
            handlerThread.quitSafely();
        }
    };

    /**
     * Starts the looper thread before creating the handler, since the handler needs its looper,
     * then registers this session's methods as every interactor callback so discovery, reads,
     * writes and notifications all route back here.
     */
    public BleSession(String macAddress){
        this.handlerThread = new HandlerThread("HandlerThread");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());

        this.macAddress = macAddress.toUpperCase();
        Timber.d("mBleMacAddress: " + this.macAddress);
        this.interactor = BleInteractorProvider.getBluetoothInteractor(ApplicationData.getAppContext(), this.macAddress);
        this.interactor.setServicesListener(this::onServicesDiscovered);
        this.interactor.setConnectionListener(connectionListener);
        this.interactor.setReadCallback(this::onCharacteristicRead);
        this.interactor.setWriteCallback(this::onCharacteristicWritten);
        this.interactor.setNotifyCallback(this::onCharacteristicChanged);
    }

    /**
     * Stamping lastCommandTime here makes a fresh connection count as use; the interactor later
     * reports discovered services, which lead into authentication.
     */
    public synchronized void connect() {
        Timber.d("connect");
        this.lastCommandTime = System.currentTimeMillis();
        this.interactor.connect();
    }

    /**
     * Cancels all three timers and wipes the queue, flags and characteristics, so a later connect
     * starts again from discovery and a new auth exchange; any commands still queued are dropped.
     */
    @Override
    public synchronized void disconnect() {
        Timber.d("disconnect");
        if (this.commandQueue.size() > 0) {
            // We're disconnecting, but we shouldn't have any commands queued
            Timber.e("disconnect with # commands: " + this.commandQueue.size());
        }

        // Make sure we stop any commands
        this.handler.removeCallbacks(this.commandAndDisconnectRunnable);
        this.handler.removeCallbacks(this.payloadCheckRunnable);
        this.handler.removeCallbacks(this.authTimeoutRunnable);

        // Clear command queue
        this.commandQueue.clear();
        this.authInProgress = false;
        this.authenticated = false;
        this.commandPending = false;
        this.commandSent = false;
        // Clear characteristics
        this.commandCharacteristic = null;
        this.statusCharacteristic = null;
        this.bleMacCharacteristic = null;
        this.interactor.disconnect();
    }

    /**
     * Guarded so it runs at most once per auth round. The first auth message is the device address
     * bytes in reversed order followed by key1 reversed, written through sendAuthCommand.
     */
    private synchronized void authenticate() {
        Timber.d("auth");
        if (!authInProgress && !authenticated) {
            authInProgress = true;
            byte[] bleAddrArray = ByteUtils.hexToBytes(ByteUtils.normalizeMacAddress(macAddress));
            byte[] bleAddrAndKey = ArrayUtils.addAll(ByteUtils.reverseCopy(bleAddrArray), ByteUtils.reverseCopy(AuthKeys.key1));
            sendAuthCommand(bleAddrAndKey);
        }
    }

    /**
     * Arms the 8000 ms auth timeout before writing; auth bytes bypass the queue and
     * currentCommand, so their write completion advances nothing.
     */
    private synchronized void sendAuthCommand(byte[] commandBytes) {
        Timber.d("sendAuthCommand");
        if ( interactor == null || commandCharacteristic == null) {
            Timber.e("sendAuthCommand interactor or command is null");
            return;
        }

        Timber.d("sendAuthCommand: " + ByteUtils.toHexString(commandBytes));
        this.handler.postDelayed(authTimeoutRunnable, 8000L);
        performCommand(commandBytes);
    }

    /**
     * Queues a command that counts as finished as soon as its write completes.
     */
    @Override
    public void sendCommand(byte[] commandBytes) {
        Timber.d("sendCommandAndDisconnect");
        addCommandToQueue(CommandType.COMMAND, commandBytes, null);
    }

    /**
     * Queues a command that stays current until a payload of the given type arrives or the wait
     * runs out.
     */
    @Override
    public void sendCommandAndWait(byte[] commandBytes, PayloadType payloadTypeExpected) {
        Timber.d("sendCommandAndWait: " + payloadTypeExpected);
        addCommandToQueue(CommandType.WAIT_COMMAND, commandBytes, payloadTypeExpected);
    }

    /**
     * Process and perform the next command in the queue
     */
    private synchronized void sendCommand() {
        Timber.d("sendCommand");
        // Set before the auth check so that, while a connect and authentication run, further
        // addCommandToQueue calls only enqueue.
        this.commandPending = true;
        // Reached only with a non-empty queue, so peek never sees an empty deque. DFU commands
        // skip the auth requirement; any other command stays at the head until authentication
        // succeeds and sendNextCommand takes it up again.
        if ( this.authenticated || this.commandQueue.peek().getCommandType() == CommandType.DFU) {
            // Send the command and pop it off the queue
            BtCommand command = this.currentCommand = this.commandQueue.pop();

            if (interactor == null || commandCharacteristic == null) {
                Timber.e("sendCommand interactor or command is null");
                return;
            }

            // The timer depends on the type: a waiting command gets the payload check, a plain
            // command a 15000 ms fallback in case its write never reports completion. Example: a
            // plain command written at t=0 whose write callback arrives at t=200 has that fallback
            // cancelled by sendNextCommand.
            if (command.getCommandType() == CommandType.WAIT_COMMAND) {
                this.payloadDeadline = System.currentTimeMillis() + 8000L;
                Timber.d("sendCommandAndWait starting wait for: 8000");
                //Post a runnable with the wait interval on to the queue to check if the expected payload was received
                this.handler.postDelayed(this.payloadCheckRunnable, 8000L);
            }else if (command.getCommandType() == CommandType.COMMAND) {
                Timber.d("posting delayed commandAndDisconnectRunnable in 15000");
                this.handler.postDelayed(this.commandAndDisconnectRunnable, 15000L);
            }

            // Tells the write callback that the completed write belongs to a queued command.
            commandSent = true;

            performCommand(command.getCommandBytes());
        } else {
            Timber.d("Auth session required");
            // If auth is already underway, its success resumes the queue, so no second connect is
            // issued.
            if (!authInProgress) {
                Timber.d("auth not in progress - calling connect");
                connect();
            }else {
                Timber.d("auth is in progress");
            }
        }
    }

    /**
     * Perform actual command
     * @param commandBytes bytes written to the command characteristic
     */
    private synchronized void performCommand(byte[] commandBytes) {
        Timber.d("performCommand: " + ByteUtils.toHexString(commandBytes));
        // Every write, auth or queued, refreshes the last-used time. A false return from
        // writeCharacteristic is only logged; the timers armed before the write still decide what
        // happens next.
        this.lastCommandTime = System.currentTimeMillis();
        this.commandCharacteristic.setValue(commandBytes);
        if (!interactor.writeCharacteristic(this.commandCharacteristic)){
            Timber.e("performCommand failed");
        }
    }

    /**
     * Process and send the next command in the queue if available.
     */
    private synchronized void sendNextCommand() {
        Timber.d("sendNextCommand");
        // Clears the previous command and its timers first, so a stale timeout cannot fire against
        // the command sent next.
        resetCommandState();

        if (this.commandQueue.size() > 0) {
            // We have another command - send it
            Timber.d(this.commandQueue.size() + " commands in queue - sending next command");
            sendCommand();
        } else {
            // No more commands - can disconnect
            Timber.d("no commands in queue - can disconnect");
            // An empty queue ends the session; the resulting disconnect callback also removes it
            // from the pool and stops its thread.
            disconnect();
        }
    }

    //Send read status request.
    public boolean readStatus() {
        Timber.d("readStatus");
        // Returns false before discovery or after disconnect, when the characteristic is null; the
        // value itself arrives later through onCharacteristicRead.
        if ( interactor == null || statusCharacteristic == null) {
            Timber.e("readStatus interactor or status characteristic is null");
            return false;
        }

        return interactor.readCharacteristic(this.statusCharacteristic);
    }

    // Read BLE MAC
    private boolean requestReadBleMac() {
        Timber.d("requestReadBleMac");
        if ( interactor == null || bleMacCharacteristic == null) {
            Timber.e("requestReadBleMac interactor or blemac characteristic is null");
            return false;
        }

        // The value read here is only logged when it arrives in onCharacteristicRead.
        return interactor.readCharacteristic(this.bleMacCharacteristic);
    }

    @Override
    public long getLastUsedTime() {
        return this.lastCommandTime;
    }

    /**
     * Enabled notifications for the given characteristic in command or status
     * @param characteristic characteristic to enable notifications for
     * @return true if notifications request will be sent
     */
    private boolean enableNotifications(BluetoothGattCharacteristic characteristic) {
        if(interactor == null) {
            return false;
        }

        Timber.d(this.macAddress + " Enabling notifications for: " + characteristic.getUuid());
        // The returned flag is not checked by the discovery code that calls this.
        return interactor.enableNotification(characteristic);
    }

    private void onServicesDiscovered(List<BluetoothGattService> servicesList) {
        Timber.d("saveServices count: "+ servicesList.size());
        findCharacteristicsAndSubscribe(servicesList);
    }

    /**
     * Find the correct characteristics and subscribe to status notifications
     */
    private void findCharacteristicsAndSubscribe(List<BluetoothGattService> servicesList) {
        Timber.d("findCharacteristicsAndSubscribe");

        if (servicesList == null) {
            Timber.e("findCharacteristicsAndSubscribe gattServices is null - not parsing");
            return;
        }

        // Both loops stop as soon as authenticate sets authInProgress, so characteristics listed
        // after the last of the three required ones are not examined in that pass.
        for (int i = 0; i < servicesList.size() && !this.authInProgress; i++) {
            BluetoothGattService gattService = servicesList.get(i);

            Timber.d("findCharacteristicsAndSubscribe service found: " + gattService.getUuid());

            List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
            for (int j = 0; j < characteristics.size() && !this.authInProgress; j++) {
                BluetoothGattCharacteristic characteristic = characteristics.get(j);

                Timber.d("findCharacteristicsAndSubscribe characteristic found: " + characteristic.getUuid());

                if (characteristic.getUuid().equals(BleUuids.COMMAND_CHARACTERISTIC)) {
                    Timber.d("findCharacteristicsAndSubscribe: Found command characteristic");
                    this.commandCharacteristic = characteristic;
                } else if (characteristic.getUuid().equals(BleUuids.STATUS_CHARACTERISTIC)) {
                    Timber.d("findCharacteristicsAndSubscribe: Found status characteristic");
                    this.statusCharacteristic = characteristic;
                    // Enable notifications
                    enableNotifications(this.statusCharacteristic);
                } else if (characteristic.getUuid().equals(BleUuids.BLE_MAC_CHARACTERISTIC)) {
                    Timber.d("findCharacteristicsAndSubscribe: Found BLE MAC characteristic");
                    this.bleMacCharacteristic = characteristic;
                    requestReadBleMac();
                }

                // Auth starts only once command, status and BLE-MAC characteristics are all known,
                // in whatever order the services list them. Example: with the status
                // characteristic found first and the command characteristic last, this check
                // passes only on that last match.
                if (!this.authInProgress
                        && !this.authAttempted
                        && this.commandCharacteristic != null
                        && this.statusCharacteristic != null
                        && this.bleMacCharacteristic != null) {

                    authenticate();
                }
            }
        }
    }

    private void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        Timber.d("characteristicRead: " + characteristic.getUuid());
        // Status reads follow a status-change notification or a readStatus call and are handled
        // exactly like notified packets.
        if (characteristic.getUuid().equals(BleUuids.STATUS_CHARACTERISTIC)) {
            byte[] packet = characteristic.getValue();
            processStatusPayload(packet);
        } else if (characteristic.getUuid().equals(BleUuids.BLE_MAC_CHARACTERISTIC)) {
            byte[] byteBleMac = characteristic.getValue();
            Timber.d("BleMac read: " + ByteUtils.toHexString(byteBleMac));
        }
    }

    private void onCharacteristicWritten(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        Timber.d("characteristicWritten: " + characteristic.getUuid() + " -- " + ByteUtils.toHexString(value));

        if (characteristic.getUuid().equals(BleUuids.COMMAND_CHARACTERISTIC)) {
            if (this.currentCommand != null) {
                Timber.d("characteristicWritten: mCommandSent: " + this.commandSent + " - commandType: " + this.currentCommand.getCommandType().name());
            }else{
                Timber.d("characteristicWritten: mCurrentCommand == null mCommandSent: " + this.commandSent);
            }

            // Only plain commands complete on write; a waiting command stays current for its
            // payload, and auth writes find currentCommand null.
            if (this.currentCommand != null && this.commandSent && this.currentCommand.getCommandType() == CommandType.COMMAND) {
                // A command that expects no result is complete once written - move on to the next command
                sendNextCommand();
            }
        }
    }

    private void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        Timber.d("characteristicChanged: " + characteristic.getUuid());
        
        // Discovery subscribes only to the status characteristic, so notifications for other UUIDs
        // are ignored.
        if (characteristic.getUuid().equals(BleUuids.STATUS_CHARACTERISTIC)) {
            byte[] packet = characteristic.getValue();
            Timber.d("characteristicChanged STATUS_ID for: "+ this.macAddress + " -- " + ByteUtils.toHexString(packet));

            processStatusPayload(packet);
        }
    }

    /**
     * Process the payload received from the device
     * @param packet raw status payload, device type at index 0 and payload type at index 1
     */
    private synchronized void processStatusPayload(byte[] packet) {
        // Index 0 holds the device type and index 1 the payload type read as unsigned 0 to 255, so
        // the packet is expected to carry at least two bytes.
        DeviceType deviceType = ByteUtils.parseLegacyDeviceType(packet[0]);
        PayloadType payloadType = PayloadType.fromCode(packet[1] & 0xFF);

        // A match only moves the deadline; the queue advances when payloadCheckRunnable next runs.
        if (this.currentCommand != null && this.currentCommand.getCommandType() == CommandType.WAIT_COMMAND) {
            //Make sure the payload received matches the expected value
            if (payloadType == this.currentCommand.getPayloadType()) {
                this.payloadDeadline = System.currentTimeMillis();
            }
        }

        // The device answers the first auth message with this response. If its passkey checks out
        // against both MACs and keys, the second auth message is sent and the session waits for an
        // auth result; a failed check reports an error and drops the link.
        if (payloadType == PayloadType.PAYLOAD_AUTH_RESPONSE ) {
            Timber.d("auth postPayload - verification");
            AuthResponsePayload authPayload = (AuthResponsePayload) PayloadFactory.createPayload(deviceType, payloadType, packet);

            //Verify the passkey
            if (PasskeyVerifier.verify(authPayload.getDeviceBleMac(), authPayload.getPhoneBleMac(), authPayload.getKey1(), authPayload.getKey2(), authPayload.getPasskey())) {
                Timber.d("auth passkey verified");
                sendAuthVerification(authPayload);
                // Wait for result packet
            } else {
                Timber.e("auth passkey verification failed");
                DevicePairingManager.getInstance().updatePairingStatus(AuthEvent.ERROR);
                this.disconnect();
                this.authInProgress = false;
            }
        } else if (payloadType == PayloadType.PAYLOAD_AUTH_RESULT) {
            AuthResultPayload authResultPayload = (AuthResultPayload) PayloadFactory.createPayload(deviceType, payloadType, packet);
            // authInProgress is cleared after any auth result, expected or not; success releases
            // the queue through sendNextCommand, which also clears the commandPending flag left
            // set while auth was pending.
            if (authInProgress) {
                if (authResultPayload.getSuccess()) {
                    Timber.d("auth processStatusPayload PAYLOAD_AUTH_RESULT - auth success");
                    DevicePairingManager.getInstance().updatePairingStatus(AuthEvent.AUTH_SUCCESSFUL);
                    this.authenticated = true;
                    this.handler.removeCallbacks(this.authTimeoutRunnable);
                    sendNextCommand();

                } else {
                    Timber.e("auth processStatusPayload PAYLOAD_AUTH_RESULT - auth fail");
                    DevicePairingManager.getInstance().updatePairingStatus(AuthEvent.ERROR);
                    this.disconnect();
                }
            } else {
                Timber.e("processStatusPayload received auth result -- auth not in progress");
            }
            this.authInProgress = false;
        } else if (payloadType == PayloadType.PAYLOAD_STATUS_CHANGE) {
            // Read status characteristic to get the latest result payload
            this.readStatus();
        } else {
            // Send all other payloads to the PacketHandler
            String BleMacReversed = ByteUtils.reverseMacString(this.macAddress.toLowerCase(), false);
            PacketHandler.postDataPacket(BleMacReversed, packet, System.currentTimeMillis(), DataSource.BLUETOOTH);
        }
    }

    /**
     * Builds the second auth message by concatenating, in this order, the device MAC from the
     * response, key2 reversed, then keys B, C and A derived from both MACs; sendAuthCommand arms
     * the auth timeout again.
     */
    private synchronized void sendAuthVerification(AuthResponsePayload authPayload) {
        Timber.d("sendAuthVerification");
        PasskeyVerifier.VerificationKeys verificationKeys = PasskeyVerifier.deriveKeys(authPayload.getPhoneBleMac(), authPayload.getDeviceBleMac());

        byte[] b = verificationKeys.keyB;
        byte[] a = verificationKeys.keyA;
        byte[] c = verificationKeys.keyC;

        byte[] result = ArrayUtils.addAll(authPayload.getDeviceBleMac(), ByteUtils.reverseCopy(AuthKeys.key2));
        result = ArrayUtils.addAll(result, b);
        result = ArrayUtils.addAll(result, c);
        result = ArrayUtils.addAll(result, a);

        sendAuthCommand(result);
    }

    /**
     * Both public send methods funnel here: the command goes to the queue tail and processing
     * starts unless a command is already pending.
     */
    private synchronized void addCommandToQueue(CommandType commandType, byte[] bytes, PayloadType payloadTypeExpected) {
        BtCommand command = new BtCommand(commandType, bytes, payloadTypeExpected);
        Timber.d("addCommandToQueue ( " + (this.commandQueue.size()+1) + "): " + command.toString());
        this.commandQueue.add(command);
        startCommandProcessing();
    }

    /**
     * Not synchronized itself, but reached only from the synchronized addCommandToQueue.
     */
    private void startCommandProcessing() {
        if(!this.commandPending) {
            sendNextCommand();
        }
    }

    // Reset command bools and remove and posted commandAndDisconnect and payloadCheck runnables from the handler
    private synchronized void resetCommandState() {
        this.currentCommand = null;
        this.commandSent = false;
        this.authAttempted = false;
        this.commandPending = false;
        this.payloadDeadline = 0;
        // Only the command timers are removed; the auth timeout survives, so an auth round still
        // in progress can still time out.
        this.handler.removeCallbacks(this.commandAndDisconnectRunnable);
        this.handler.removeCallbacks(this.payloadCheckRunnable);
    }

    // If the auth has not completed within 8000 ms of sending the auth command, disconnect
    private final Runnable authTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard turns a timer left over after success or disconnect into a no-op.
            if (authInProgress && !authenticated) {
                Timber.e("Timeout authenticating - calling disconnect");
                disconnect();
            }
        }
    };

    // Once 7000 ms have passed beyond the payload deadline, send the next command if it exists, or else disconnect
    private final Runnable payloadCheckRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Example: a waiting command sent at t=0 has deadline 8000, so the first check at 8000
            // fails 8000 > 15000 and rechecks each second until about t=15000. If the expected
            // payload came at t=2000, the deadline becomes 2000 and the check passes at about
            // t=10000.
            if (currentTime > BleSession.this.payloadDeadline + 7000L) {
                Timber.d("payloadCheckRunnable payload timeout - check to send next command");
                // We've not received the expected payload have passed the timeout - send next command
                sendNextCommand();
            } else {
                Timber.d("payloadCheckRunnable payload timeout not passed - waiting to check again");
                // Post check again to check if we still need to wait for the payload
                handler.postDelayed(payloadCheckRunnable, 1000L);
            }
        }
    };

    // Fallback after a plain command: send the next command, or disconnect if there is none
    private final Runnable commandAndDisconnectRunnable = () -> {
        // Posted only for plain commands and normally cancelled by the write callback's
        // sendNextCommand before its 15000 ms run out.
        Timber.d("commandAndDisconnectRunnable: check to send next command");
        sendNextCommand();
    };
}
