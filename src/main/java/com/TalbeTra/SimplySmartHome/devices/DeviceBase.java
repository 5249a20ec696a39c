/*
 * Holds the shared state and behavior of one smart-home device. Settings come from a stored record
 * through applyDeviceSettings. Incoming byte payloads go through handlePayload, which splits
 * combined payloads, drops repeats by change counter, updates Wi-Fi, scan and monitored-device
 * state or hands the payload to the subclass hooks, and persists it through DeviceCache while the
 * device is attached to an account. Each command, disconnect and OTA watch runs on its own new
 * background thread. Reachability and DFU/OTA readiness are derived from last-seen timestamps,
 * battery level, the Wi-Fi flag and version checks, while subclasses supply the settings object
 * and identity accessors.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.VersionChecks;
import com.TalbeTra.SimplySmartHome.model.ConnectionState;
import com.TalbeTra.SimplySmartHome.model.OtaStatus;
import com.TalbeTra.SimplySmartHome.model.WifiStatus;
import com.TalbeTra.SimplySmartHome.commtransports.CommTransportManager;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.MonitoredDevice;
import com.TalbeTra.SimplySmartHome.commtransports.payload.MonitoredDevicePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadFactory;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.commtransports.payload.WifiInfoPayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.WifiScanPayload;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DevicePayload;
import com.TalbeTra.SimplySmartHome.models.WifiSsidData;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuFirmwareInfo;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class DeviceBase {
    /**
     * Set to the current time by touchLastUpdate and by handlePayload for each payload it
     * dispatches; repeats dropped by the change-counter check leave it unchanged.
     */
    protected long lastUpdateTimestamp = 0L;
    /**
     * Checked against a 10 000 ms window in isVisibleOverBle and isRecentlySeenBle; at 0 (never
     * seen) both treat the device as overdue.
     */
    protected long lastBleTimestamp = 0L;
    protected long lastUdpTimestamp = 0L;
    protected long lastCloudTimestamp = 0L;
    protected long lastBleCommandTimestamp = 0L;
    protected long lastUnusedTimestamp = 0L;
    /**
     * Start time of the running OTA watch, or 0 when none runs; updateOtaStatus uses it to choose
     * how to treat device reports.
     */
    private long otaStartTimestamp = 0L;
	
	/**
	 * Gates persistence in handlePayload: payloads received while this is false are dispatched but
	 * not written to DeviceCache.
	 */
	private boolean attachedToAccount = false;
	/**
	 * The same list instance is cleared and refilled by resetMonitoredDevices and
	 * handleMonitoredDevicePayload, then posted again to observers.
	 */
	private final SingleLiveEvent<List<MonitoredDevice>> monitoredDevices = new SingleLiveEvent<>(new ArrayList<MonitoredDevice>());
	private final SingleLiveEvent<List<WifiSsidData>> wifiNetworks = new SingleLiveEvent<>(new ArrayList<WifiSsidData>());
	private final SingleLiveEvent<ConnectionState> connectionState = new SingleLiveEvent<>(ConnectionState.UNKNOWN);
	private int batteryLevel;
    private boolean connectedToWifi;
    /**
     * otaStatus is what callers read, deviceOtaStatus is the last status the device reported, and
     * lastOtaStatus is the device status captured when an OTA was sent, used by updateOtaStatus to
     * spot the first new report.
     */
    private OtaStatus otaStatus = OtaStatus.UNKNOWN;
    private OtaStatus deviceOtaStatus = OtaStatus.UNKNOWN;
    private OtaStatus lastOtaStatus = OtaStatus.UNKNOWN;
    private SingleLiveEvent<WifiStatus> wifiConnectionStatus = new SingleLiveEvent<>();
    private int wifiAttempts = 0;
    private int retryCount = 0;

    /**
     * Latest payload per type; a non-response payload is dispatched only when its change counter
     * differs from the one stored here.
     */
    protected HashMap<PayloadType, BasePayload> payloadsByType = new HashMap<PayloadType, BasePayload>();
    private boolean ready = false;

    public DeviceBase() {}
    /**
     * Ignores the record; subclasses such as LightDevice call applyDeviceSettings themselves once
     * their settings object exists.
     */
    public DeviceBase(DeviceDateRecordedObject deviceRecord) {
    }

    abstract public DeviceData getSettings();

	abstract public String getWifiMacAddress();
	abstract public void setWifiMacAddress(String wifiMacAddress);
	abstract public String getDeviceId();
    abstract public void setDeviceId(String deviceId);
	abstract public String getRoomName();
	abstract public void setRoomName(String roomName);
	abstract public String getDeviceName();
	abstract public ProtocolVersion getProtocolVersion();
	abstract public void setProtocolVersion(ProtocolVersion protocolVersion);
	abstract public boolean isCompatibleWith(DeviceType deviceType);
	abstract public boolean matchesDeviceType(DeviceType deviceType);
	abstract public void setDeviceName(String deviceName);
    abstract public boolean isConnectable();
    abstract public String getTriggerType();
    abstract public int getTitleResId();
    abstract public void refresh();

    /**
     * Copies identity, firmware versions, names, type and protocol version from the stored record
     * into getSettings(). Type and version are resolved from the stored id and name through
     * DeviceType.fromId and ProtocolVersion.fromName, and the record's saved payload blob is then
     * replayed through the subclass hook onPayloadReceived.
     */
    protected void applyDeviceSettings(DeviceDateRecordedObject deviceRecord) {
        String btMacAddress = deviceRecord.getBleAddr();
        String wifiMacAddress = deviceRecord.getWifiAddr();
        String deviceName = deviceRecord.getDeviceName();
        String roomName = deviceRecord.getRoomName();
        DeviceType deviceType = DeviceType.fromId(deviceRecord.getDeviceTypeId());
        ProtocolVersion protocolVersion = ProtocolVersion.fromName(deviceRecord.getDeviceVersion());

        // hasPower later passes getBleFwVersion() to the battery-skip check.
        getSettings().setBleFwVersion(deviceRecord.getBleFwVersion());
        getSettings().setWifiFwVersion(deviceRecord.getWifiFwVersion());
        getSettings().setBootloaderFwVersion(deviceRecord.getBootloaderFwVersion());
        getSettings().setWifiMacAddress(wifiMacAddress);
        getSettings().setBleMacAddress(btMacAddress);
        getSettings().setDeviceName(deviceName);
        getSettings().setRoomName(roomName);
        getSettings().setDeviceType(deviceType);
        getSettings().setDeviceVersion(protocolVersion);
        getSettings().setStatusInfo(deviceRecord.getWifiNetworkName());
        // Runs last, so the subclass parses the blob with all the settings above already in place.
        onPayloadReceived(deviceRecord.getDeviceBlob());
    }

    protected abstract void onPayloadReceived(byte[] payloadBytes);

    protected abstract void onPayloadType(PayloadType payloadType);

    protected abstract void onPayload(PayloadType payloadType, BasePayload payload);

    public int getVersion() {
        return 1;
    }

    /**
	 * @param payloadBytes Payload to parse
	 * @return true if the payload is new and not a response payload
     */
	public boolean handlePayload(byte[] payloadBytes)
    {
        if (payloadBytes == null || payloadBytes.length == 0)
        {
            Timber.w("postPayload null or missing payload");
            return false;
        }
        if (payloadBytes.length < 2)
        {
            Timber.w("postPayload payload too short");
            return false;
        }

        DeviceType deviceType = ByteUtils.parseLegacyDeviceType(payloadBytes[0]);
        PayloadType payloadType = PayloadType.fromCode(payloadBytes[1] & 0xFF);
        boolean persistPayload = true;
        if (payloadType == PayloadType.ALL_PAYLOADS) {
            // byte 3 holds the number of sub-payloads, followed by one length byte per sub-payload
            if (payloadBytes.length < 4) {
                Timber.w("postPayload combined payload too short");
                return false;
            }
            // Example: a count byte of 2 gives startIdx 6, so the lengths are bytes 4 and 5; with
            // lengths 5 and 3 the sub-payloads are bytes 6..10 and 11..13.
            int startIdx = (payloadBytes[3] & 0xFF) + 4;
            if (startIdx > payloadBytes.length) {
                Timber.w("postPayload combined payload length table exceeds payload");
                return false;
            }
            boolean persisted = false;
            byte[] payloadLengths = Arrays.copyOfRange(payloadBytes, 4, startIdx);
            for (byte lengthByte : payloadLengths) {
                int subLength = lengthByte & 0xFF;
                // A sub-payload that runs past the end stops the loop; sub-payloads already
                // handled keep their effects.
                if (startIdx + subLength > payloadBytes.length) {
                    Timber.w("postPayload sub-payload exceeds payload");
                    break;
                }
                byte[] subPayload = Arrays.copyOfRange(payloadBytes, startIdx, startIdx + subLength);
                // Each sub-payload carries its own type bytes and is handled recursively, so a
                // nested combined payload is split again; only the last result is kept.
                persisted = handlePayload(subPayload);
                startIdx += subLength;
            }
            return persisted;
        }

        BasePayload payload = PayloadFactory.createPayload(deviceType, payloadType, payloadBytes);
        BasePayload lastPayload = payloadsByType.get(payloadType);
        // Responses skip the change-counter check and are never persisted.
        if (payloadType.isResponsePayload()) {
            payloadsByType.put(payloadType, payload);
            persistPayload = false;
        } else {
            // An equal change counter counts as a repeat, and returning here skips dispatch, the
            // timestamp update and persistence.
            if (lastPayload == null || payload.getChangeCounter() != lastPayload.getChangeCounter()) {
                payloadsByType.put(payloadType, payload);
            } else {
                return false;
            }
        }

        // Wi-Fi scan, Wi-Fi info and hub device payloads are handled here and never reach the
        // subclass onPayload; onPayloadType still fires for every type.
        if(payloadType == PayloadType.PAYLOAD_WIFI_SCAN_RESULT) {
            handleWifiScanPayload((WifiScanPayload)payload);
        }
        else if(payloadType == PayloadType.PAYLOAD_WIFI_INFO) {
            handleWifiInfoPayload((WifiInfoPayload)payload);
        }
        else if(payloadType == PayloadType.PAYLOAD_HUB_DEVICES)
        {
            handleMonitoredDevicePayload((MonitoredDevicePayload)payload);
        }
        else {
            onPayload(payloadType, payload);
        }

        lastUpdateTimestamp = System.currentTimeMillis();
        onPayloadType(payloadType);

        // Legacy payload types are also stored as raw bytes in DeviceCache under the device id and
        // payload type.
        if (persistPayload && attachedToAccount) {
            updateDeviceLocally();

            if (payloadType.isLegacyPayload()) {
                Timber.d("adding payload");
                DeviceCache.getInstance().savePayload(getDeviceId(), payloadType, payloadBytes);
                List<DevicePayload> payloads = DeviceCache.getInstance().getPayloads(getDeviceId());
                Timber.d("device payloads persisted: " + payloads.size());
                for (DevicePayload devicePayload : payloads) {
                    Timber.d("Payload: " + devicePayload);
                }
            }
        }

        return persistPayload;
    }

	/**
	 * Device id passed through ByteUtils.normalizeMacAddress for display.
	 */
	public String getDisplayId(){
	    return ByteUtils.normalizeMacAddress(getDeviceId());
	}
	
	/**
	 * Each call starts a new thread, so commands sent back to back are not guaranteed to reach
	 * CommTransportManager in call order. Failures are only logged, and the caller gets no result.
	 */
	public void sendCommand(final byte[] command)
    {
        // send commands in background;
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    CommTransportManager manager = CommTransportManager.getInstance();
                    manager.sendCommand(getDeviceId(), command);
                }
                catch (Exception e)
                {
                    Timber.d(e);
                }
            }
        }, "SMDeviceHolderCommandThread:" + getDeviceId()).start();
    }

    /**
     * Same threading as sendCommand, with the payload type also handed to
     * CommTransportManager.sendCommandAndWait.
     */
    public void sendCommandAndWait(final byte []command, final PayloadType payloadType)
    {
        // send commands in background;
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    CommTransportManager manager = CommTransportManager.getInstance();
                    manager.sendCommandAndWait(getDeviceId(), command, payloadType);
                }
                catch (Exception e)
                {
                    Timber.d(e);
                }
            }
        }, "SMDeviceCommandAndWaitThread:" + getDeviceId()).start();
    }
	
	/**
	 * Runs CommTransportManager.disconnect for this device on its own thread; errors are only
	 * logged.
	 */
	public void disconnect() {
		// disconnect in background;
		new Thread(new Runnable() {
			@Override
			public void run()
            {
                try
                {
                    CommTransportManager manager = CommTransportManager.getInstance();
                    manager.disconnect(getDeviceId());
                }
                catch (Exception e)
                {
                    Timber.d(e);
                }
			}
		}, "SMDeviceHolderDisconnectThread: " + getDeviceId()).start();
	}
	
	public long getLastBleTimestamp(){
	    return lastBleTimestamp;
	}
	public void setLastBleTimestamp(long bleTimestamp){
		lastBleTimestamp = bleTimestamp;
	}

    public void setLastUdpTimestamp(long udpTimestamp){
        lastUdpTimestamp = udpTimestamp;
    }

    public void setLastCloudTimestamp(long cloudTimestamp) {
        lastCloudTimestamp = cloudTimestamp;
    }

	public boolean isVisibleOverBle() {
        // Example: a BLE sighting 9 999 ms ago counts as visible; at 10 000 ms the device is
        // overdue and visibility then rests only on the protocol version check.
        boolean overdue = (System.currentTimeMillis() - lastBleTimestamp) >= 10000L;
        boolean visibleOverBLE = !overdue;
        if (overdue) {
            // some device versions may skip the BLE visibility check
            visibleOverBLE = VersionChecks.allowsVisibilityCheckSkip(getProtocolVersion());
            if (visibleOverBLE){
                Timber.d("isVisibleOverBLE Device version allows visibility check skip");
            }
        }
        return visibleOverBLE;

	}

    public boolean isRecentlySeenBle(){
        return (System.currentTimeMillis() - lastBleTimestamp) < 10000L;
    }

    public boolean isRecentlySeenUdp(){
        // Measured from lastUdpTimestamp, which setLastUdpTimestamp sets.
        return (System.currentTimeMillis() - lastUdpTimestamp) < 10000L;
    }

    /**
     * True if BLE is visible (including the version skip) or UDP was seen within the last 10 000
     * ms.
     */
    public boolean isReachable(){
        return isVisibleOverBle() || isRecentlySeenBle() || isRecentlySeenUdp();
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isAttachedToAccount() {
        return this.attachedToAccount;
    }
    public void setAttachedToAccount(boolean attached){
        this.attachedToAccount = attached;
    }

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(int mBatteryLevel) {
		this.batteryLevel = mBatteryLevel;
	}

    private void handleWifiInfoPayload(WifiInfoPayload payload) {
        getSettings().setWifiMacAddress(payload.getWifiMacAddress());
        getSettings().setNetworkSsid(payload.getWifiIpAddress());
        // Status 0x01 is the only value treated as connected; this flag gates canPerformOta.
        connectedToWifi = (payload.getWifiConnectionStatus() == 0x01);
    }

    /**
     * Command bytes are the device id through ByteUtils.hexToBytes, then tempIp through
     * ByteUtils.reverseCopy, then one state byte: 0x01 for true, 0x00 for false.
     */
    public void setPowerState(byte[] tempIp, boolean newState) {
        byte[] networkBytes = org.apache.commons.lang3.ArrayUtils.addAll(ByteUtils.hexToBytes(this.getDeviceId()), ByteUtils.reverseCopy(tempIp));

        byte newBatValue = (byte) (newState ? 0x01 : 0x00);

        byte[] FIN = org.apache.commons.lang3.ArrayUtils.add(networkBytes, newBatValue);

        sendCommand(FIN);
    }

	/**
	 * The status is CONNECTING before the command thread starts, and the attempt counter restarts
	 * at 0.
	 */
	public void connectToWifi(String networkName, String password) {
        Timber.d("connectToWifi: "+networkName);
        wifiAttempts = 0;
        wifiConnectionStatus.setValue(WifiStatus.CONNECTING);
        sendCommand(CommandBuilder.buildWifiConnectCommand(getDeviceId(), networkName, password));
	}
	
	/**
	 * Sends the OTA command, marks otaStatus OTA_STARTED and starts a watch thread that later
	 * settles otaStatus to the device's result or to FAILED on timeout.
	 */
	public void sendOtaCommand(DfuFirmwareInfo firmwareInfo) {
		Timber.d("sendOtaCommand");
        byte[] otaCommand = CommandBuilder.buildOtaCommand(getDeviceId(), firmwareInfo);
        // ZIP and RECEPTACLE devices whose firmware name passes the matching check get the ZIP OTA
        // command instead of the one built from firmwareInfo.
        if (getSettings().getDeviceType() == DeviceType.ZIP && VersionChecks.isZipFirmware(firmwareInfo.name)) {
            otaCommand = CommandBuilder.buildZipOtaCommand(getDeviceId());
        } else if (getSettings().getDeviceType() == DeviceType.RECEPTACLE && VersionChecks.isReceptacleFirmware(firmwareInfo.name)) {
            otaCommand = CommandBuilder.buildZipOtaCommand(getDeviceId());
        }
        sendCommand(otaCommand);
		otaStatus = OtaStatus.OTA_STARTED;
        // Snapshot of the device status before this OTA; while the watch runs, updateOtaStatus
        // ignores reports equal to it.
        lastOtaStatus = deviceOtaStatus;
        otaStartTimestamp = System.currentTimeMillis();
        Thread otaCheckThread = new Thread(() -> {
            try {
                Timber.i("OTA check: starting");
                // The first check comes 20 s after sending, and checks then repeat every second.
                Thread.sleep(20000);
                boolean startedCheck = false;
                boolean done = false;
                while(!done) {
                    if(deviceOtaStatus == OtaStatus.SUCCESS || deviceOtaStatus == OtaStatus.FAILED) {
                        Timber.i("OTA check: " + deviceOtaStatus.name());
                        done = true;
                        otaStatus = deviceOtaStatus;
                    }else if(!startedCheck){
                        if(deviceOtaStatus == OtaStatus.IN_PROGRESS){
                            startedCheck = true;
                            Timber.i("OTA check: progress");
                        }else if(System.currentTimeMillis() > otaStartTimestamp + 60000L){
                            Timber.i("OTA check: progress timeout");
                            done = true;
                            otaStatus = OtaStatus.FAILED;
                        }
                    }else if(System.currentTimeMillis() > otaStartTimestamp + 240000L) {
                        if(deviceOtaStatus == OtaStatus.IN_PROGRESS || deviceOtaStatus == OtaStatus.OTA_STARTED) {
                            Timber.i("OTA check: operation timeout");
                            otaStatus = OtaStatus.FAILED;
                        }
                        done = true;
                    }
                    // Called on every pass, including the one that ends the watch.
                    DeviceCache.getInstance().disconnectDevice(getDeviceId());
                    Thread.sleep(1000);
                }
                Timber.i("OTA check: done checking");
            } catch (Exception e) {
                Timber.v(e, "OTA error watching for status");
            } finally {
                Timber.i("OTA check: finished");
                // Clearing this makes updateOtaStatus copy each later device report straight into
                // otaStatus.
                otaStartTimestamp = 0L;
            }
        }, "OtaWatchThread:" + getDeviceId());
        otaCheckThread.start();
	}
	
	public void sendWallTimeCommand() {
		Timber.d("sendWallTimeCommand");
        sendCommand(CommandBuilder.buildWallTimeCommand(getDeviceId()));
	}
    
    /**
     * Rebuilds the list from scratch, leaving out the device itself (case-insensitive id match)
     * and any device that DeviceCache does not know.
     */
    private void handleMonitoredDevicePayload(MonitoredDevicePayload payload) {
        Timber.d("handleMonitoredDevicePayload: "+payload.getNumDevices());

        resetMonitoredDevices();

        List<MonitoredDevice> newDevices = this.monitoredDevices.getValue();
        for (MonitoredDevice monitoredDevice : payload.getMonitoredDevices()) {
            if (!monitoredDevice.getMacAddress().equalsIgnoreCase(getDeviceId())) {
                // Do we know about this device?
                if (DeviceCache.getInstance().findDevice(monitoredDevice.getMacAddress()) != null) {
                    newDevices.add(monitoredDevice);
                }
            }
        }
        this.monitoredDevices.setValueOnMainThread(newDevices);
	}

	public SingleLiveEvent<List<MonitoredDevice>> getMonitoredDevices() {
		return monitoredDevices;
	}
    
    /**
     * handlePayload refills the monitored list when a PAYLOAD_HUB_DEVICES payload arrives.
     */
    public void scanForMonitoredDevices() {
        Timber.d("scanForMonitoredDevices");
        sendCommandAndWait(CommandBuilder.buildQueryCommand(getDeviceId()), PayloadType.PAYLOAD_HUB_DEVICES);
    }

    public void resetMonitoredDevices() {
        Timber.d("resetMonitoredDevices");

        List<MonitoredDevice> devices = this.monitoredDevices.getValue();
        devices.clear();
        this.monitoredDevices.setValueOnMainThread(devices);
    }
    
    private void handleWifiScanPayload(WifiScanPayload payload) {
        Timber.d("handleWifiScanPayload for " + getDeviceId() + ": " + payload.getScanIndex() + " -- " + payload.getSsid());
        // Blank or whitespace-only SSIDs are dropped.
        if(payload.getSsid().trim().length() <= 0){
            return;
        }
        WifiSsidData wifiSsidData = new WifiSsidData(payload.getScanIndex(), payload.getSsid(), payload.getRssi());
        boolean found = false;
        List<WifiSsidData> available = wifiNetworks.getValue();
        // Entries are matched by scan index, so a repeated index replaces the entry in place and
        // keeps list order; e.g. index 2 arriving twice leaves one entry with the newer RSSI.
        for(int i = 0; i < available.size(); i++){
            WifiSsidData network = available.get(i);
            if(network.getScanIndex() == wifiSsidData.getScanIndex()){
                available.set(i, wifiSsidData);
                found = true;
                break;
            }
        }
        if(!found) {
            available.add(wifiSsidData);
        }
        wifiNetworks.setValueOnMainThread(available);
    }
    
    public SingleLiveEvent<List<WifiSsidData>> getWifiNetworks() {
        return wifiNetworks;
    }
    
    public void resetWifiNetworks() {
        Timber.d("resetWifiAvailable");

        List<WifiSsidData> ssids = this.wifiNetworks.getValue();
        ssids.clear();
        this.wifiNetworks.setValue(ssids);
    }
    
    public void scanForWifi() {
        Timber.d("scanForWifi");
        // Old results are cleared first, so the list holds only networks reported after this
        // request.
        resetWifiNetworks();
        sendCommandAndWait(CommandBuilder.buildRequestCommand(getDeviceId()), PayloadType.PAYLOAD_WIFI_SCAN_RESULT);
    }

    public void updateDeviceLocally() {
        Timber.d("updateDeviceLocally");
        DeviceCache.getInstance().updateDeviceLocally(this);
    }

    /**
     * Hands this device to DeviceCache.updateDeviceInCloud, whereas updateDeviceLocally calls
     * DeviceCache.updateDeviceLocally.
     */
    public void persistDevice() {
        DeviceCache.getInstance().updateDeviceInCloud(this);
    }

    public OtaStatus getOtaStatus() {
        return otaStatus;
    }

    /**
     * While an OTA watch runs and otaStatus is still OTA_STARTED, a report equal to the pre-OTA
     * snapshot is ignored and the first different one replaces otaStatus. Example: the snapshot is
     * SUCCESS from an earlier update, the device repeats SUCCESS and otaStatus stays OTA_STARTED;
     * it then sends IN_PROGRESS and otaStatus becomes IN_PROGRESS. Otherwise every report is
     * copied through.
     */
    protected void updateOtaStatus(OtaStatus otaStatus) {
        Timber.d("updateOtaStatus: " + otaStatus.name());
        // Always updated, so the watch thread sees every report even when otaStatus does not
        // change.
        deviceOtaStatus = otaStatus;
        if(otaStartTimestamp > 0 && this.otaStatus == OtaStatus.OTA_STARTED){
            Timber.d("OTA sent and STARTED");
            if(deviceOtaStatus != lastOtaStatus){
                Timber.d("OTA First status: " + deviceOtaStatus);
                this.otaStatus = deviceOtaStatus;
                this.lastOtaStatus = deviceOtaStatus;
            }
        }else{
            this.otaStatus = deviceOtaStatus;
            this.lastOtaStatus = deviceOtaStatus;
        }
    }

    public void touchLastUpdate() {
        lastUpdateTimestamp = System.currentTimeMillis();
    }

	public boolean hasWifiConnection() {
		return connectedToWifi;
	}

    /**
     * Can we perform over the air DFU
     * @return true if able
     */
    public boolean canPerformDfu() {
        Timber.d("canPerformDfu: " + (isVisibleOverBle() && hasPower()));
        return isVisibleOverBle() && hasPower();
    }

    /**
     * Can we perform a Wifi based Over the Air update
     * @return true if able
     */
    public boolean canPerformOta() {
        Timber.d("canPerformOta: " + (canPerformDfu() && hasWifiConnection()));
        // Requires everything canPerformDfu does, plus the Wi-Fi flag set from the last Wi-Fi info
        // payload.
        return canPerformDfu() && hasWifiConnection();
    }

    private boolean hasPower(){
        Timber.d("hasPower: "+(!getSettings().getDeviceType().isAdvanced() || getBatteryLevel() > 0));
        // Non-advanced device types count as powered, while advanced ones need a battery level
        // above 0; e.g. an advanced device at level 0 gives false unless the version check below
        // allows a skip.
        boolean hasPower = !getSettings().getDeviceType().isAdvanced() || getBatteryLevel() > 0;

        if (VersionChecks.allowsBatteryCheckSkip(getSettings().getBleFwVersion(), getProtocolVersion())){
            Timber.d("hasPower FW or Device version allows battery check skip");
            hasPower = true;
        }

        return hasPower;
    }

    /**
     * Rebuilds stored payloads and passes them straight to onPayload, so there is no
     * change-counter check, payloadsByType is not filled, Wi-Fi and hub handling is skipped and
     * nothing is persisted again. Stored type names go through PayloadType.valueOf, which throws
     * IllegalArgumentException for a name that is not a constant.
     */
    public void restoreSettings(List<DevicePayload> payloads) {
        for(DevicePayload payload:payloads){
            PayloadType payloadType = PayloadType.valueOf(payload.getPayloadType());
            // Uses the device type already in settings rather than reading it from the payload
            // bytes.
            onPayload(payloadType, PayloadFactory.createPayload(getSettings().getDeviceType(), payloadType, ByteUtils.hexToBytes(payload.getPayload())));
        }
    }

    @Override
    public String toString() {
        return " SMDeviceBase {  lastBLETimeStamp: " + lastBleTimestamp +
                ", lastUDPTimeStamp: " + lastUdpTimestamp +
                ", lastCloudTimeStamp: " + lastCloudTimestamp +
                ", lastBLECommandSentTimeStamp: " + lastBleCommandTimestamp +
                ", lastUpdateTimestamp: " + lastUpdateTimestamp +
                ", mAttachedToAccount: " + attachedToAccount +
                ", mHasWifiConnection: " + connectedToWifi +
                ", mBatteryLevel: " + batteryLevel +
                ", mOtaStatus: " + otaStatus +
                ", mDeviceOtaStatus: " + deviceOtaStatus +
                " }";
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Ignores deviceIdx and returns this same device.
     */
    public DeviceBase withIndex(int deviceIdx) {
        return this;
    }
}
