package com.TalbeTra.SimplySmartHome.commtransports.pairing;

import android.bluetooth.BluetoothDevice;

import com.TalbeTra.SimplySmartHome.model.AuthEvent;
import com.TalbeTra.SimplySmartHome.model.DataSource;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceScanner;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.scan.ScanController;
import com.TalbeTra.SimplySmartHome.commtransports.scan.ScanControllerFactory;
import com.TalbeTra.SimplySmartHome.devicecontrol.PacketHandler;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to hold the state of the pairing process
 *
 */
public class DevicePairingManager {
    /**
     * Keys are lower-cased MAC strings; every lookup must lower-case first or it misses.
     */
    private final HashMap<String, ScannedDevice> devicesByAddress = new HashMap<>();
    private final List<ScannedDevice> ryhResults = new ArrayList<>();
    private final List<ScannedDevice> legacyResults = new ArrayList<>();
    private final HashMap<String, ScannedDevice> dfuDevicesByAddress = new HashMap<>();

    private SingleLiveEvent<List<ScannedDevice>> devicesLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<DeviceScanner> scanStateLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<ScannedDevice> pairingDeviceLiveData = new SingleLiveEvent<>();
    private ScanController scanController;
    /**
     * Starts true, so devices seen before any startRyh call can still be collected.
     */
    private boolean ryhActive = true;   //whether to look for ryh devices or not


    /**
     * Lazily created singleton; the null check is not synchronized, so the first call should come
     * from one thread.
     */
    private static DevicePairingManager instance;

    private DevicePairingManager(){
        super();
    }

    public static DevicePairingManager getInstance(){
        if (instance == null) {
            instance = new DevicePairingManager();
        }
        return instance;
    }

    public SingleLiveEvent<List<ScannedDevice>> getDevices(){
        this.devicesLiveData.postValue(new ArrayList<>(this.devicesByAddress.values()));
        return this.devicesLiveData;
    }

    public ScannedDevice getDevice(String deviceAddress) {
        return this.devicesByAddress.get(deviceAddress);
    }

    /**
     * triggers the state for scanning
     */
    public SingleLiveEvent<DeviceScanner> startScan() {
        DeviceScanner scanner = new DeviceScanner();
        scanner.setScanState(DeviceScanner.ScanState.SCANNING);
        scanStateLiveData.postValue(scanner);
        if (scanController == null) {
            scanController = ScanControllerFactory.create();
        }
        scanController.startScan();
        return scanStateLiveData;
    }

    public SingleLiveEvent<ScannedDevice> getPairingDevice() {
        return pairingDeviceLiveData;
    }


    /**
     * called when the user navigates back to the pairing activity after a pairing is complete
     */
    public void resetPairing() {
        Logger.debug("resetPairing");

        // reset the pairing device live data
        pairingDeviceLiveData.setValue(null);

        // reset ryh results
        ryhResults.clear();
        legacyResults.clear();

        // reset the scanner
        scanStateLiveData.setValue(new DeviceScanner());
    }

    public void setPairingDevice(ScannedDevice scannedDevice) {
        pairingDeviceLiveData.setValue(scannedDevice);
    }

    public void updatePairingStatus(AuthEvent authEvent) {
        Logger.debug("updatePairingStatus: " + authEvent.name());
        if(pairingDeviceLiveData.getValue() != null) {
            ScannedDevice device = pairingDeviceLiveData.getValue();
            device.setState(authEvent);
            pairingDeviceLiveData.setValue(device);
        } else {
            Logger.debug("updatePairingStatus device is null");
        }
    }

    public void startRyh(DeviceType deviceType) {   //todo use deviceType
        Logger.debug("startRyh");


        // Each list is locked on its own, so the two clears are not one atomic step.
        synchronized (this.ryhResults) {
            this.ryhResults.clear();
        }

        synchronized (this.legacyResults) {
            this.legacyResults.clear();
        }


        this.ryhActive = true;
    }

    public void stopRyh() {
        Logger.debug("stopRyh");

        this.ryhActive = false;

        // Publishes results once scanning for RYH stops; the lists are read here without their
        // locks.
        updateRyhResults();
    }


    /**
     * posts the collected ryh and legacy devices to the ui, or a no results state if there are none
     */
    private void updateRyhResults() {
        Logger.debug("updateRyhResults: " + this.ryhResults.size());
        Logger.debug("updateRyhResults legacy: " + this.legacyResults.size());

        DeviceScanner scanner = new DeviceScanner();

        if(this.ryhResults.size() > 0 || this.legacyResults.size() > 0){

            // set the list into the scanner
            scanner.setScannedDevices(this.ryhResults);
            scanner.setLegacyDevices(this.legacyResults);
            scanner.setScanState(DeviceScanner.ScanState.COMPLETED);

        } else {
            // no devices available
            scanner.setScanState(DeviceScanner.ScanState.NO_RESULTS);
        }

        scanStateLiveData.postValue(scanner);
    }


    /**
     * Called during scanning when a device is found using bluetooth alone
     */
    public void onDeviceFound(ProtocolVersion protocolVersion, DeviceType deviceType, BluetoothDevice device, int rssi, byte[] advertisement) {
        // Lower-cased to match the map keys used by getDevice and the DFU lookups.
        String deviceAddress = device.getAddress().toLowerCase();

        synchronized (this.devicesByAddress){
            //start each advertisement by clearing out any devices that haven't been seen in a while
            removeStaleDevices();

            // V3 and V4 headers are stripped here once; every parseAdvertisement below must get
            // this already-stripped array.
            if(protocolVersion == ProtocolVersion.V3){
                advertisement = ByteUtils.stripAdHeader(advertisement);
            } else if (protocolVersion == ProtocolVersion.V4) {
                advertisement = ByteUtils.stripAdHeaderSafe(advertisement);
            }

            //determine if this device exists in our map yet
            ScannedDevice existingDevice = this.devicesByAddress.get(deviceAddress);

            //if this device exists, then update it, otherwise create it and add it to the map
            if (existingDevice != null) {
                existingDevice.setRssi(rssi);
                existingDevice.parseAdvertisement(advertisement);   //rawAd has already been adjusted, so strip the ad once, not multiple times
            } else {
                //create device, and add to map
                existingDevice = new ScannedDevice(protocolVersion, deviceType, device, rssi);
                existingDevice.parseAdvertisement(advertisement);   //rawAd has already been adjusted, so strip the ad once, not multiple times
                this.devicesByAddress.put(deviceAddress, existingDevice);
            }

            //notify the UI of changes to the devices list
            this.devicesLiveData.setValue(new ArrayList<>(this.devicesByAddress.values()));

            // V4 advertisements are also handed to the packet handler
            if (protocolVersion == ProtocolVersion.V4){
                // The packet handler takes the reversed MAC form, the same form used for the
                // DeviceCache lookup.
                PacketHandler.postDataPacket(ByteUtils.reverseMacString(deviceAddress, false), advertisement, System.currentTimeMillis(), DataSource.BLUETOOTH);
            }

            //if ryh active && this device has not been added to the host yet, add to list of ryh devices if it is not recorded yet
            //if it is already there, update its state and rssi
            if(this.ryhActive && DeviceCache.getInstance().findDevice(ByteUtils.reverseMacString(deviceAddress, false)) == null) {
                // isOn marks a device as an RYH candidate; otherwise it may qualify as legacy.
                if(existingDevice.isOn()){  // RYH devices
                    synchronized (this.ryhResults){
                        Logger.debug("RYH found: " + deviceAddress);

                        // A probe built from the BluetoothDevice alone finds a match via
                        // ScannedDevice's equals, avoiding duplicate entries.
                        int ryhIndex = this.ryhResults.indexOf(new ScannedDevice(device));

                        if(ryhIndex > -1){
                            ScannedDevice ryhDevice = this.ryhResults.get(ryhIndex);
                            ryhDevice.parseAdvertisement(advertisement);   //rawAd has already been adjusted, so strip the ad once, not multiple times
                            ryhDevice.setRssi(rssi);
                            Logger.debug("onDeviceFound ryh existing device updated - " + deviceAddress);
                        } else {
                            Logger.debug("onDeviceFound ryh device added - " + deviceAddress);
                            // The same object held in devicesByAddress is added, so later updates
                            // to the map entry also show here.
                            this.ryhResults.add(existingDevice);
                        }
                    }

                } else {    //legacy devices are only the ones on protocol v2
                    // Devices that are not on and not on protocol V2 join neither list.
                    if(existingDevice.getProtocolVersion() == ProtocolVersion.V2){
                        synchronized (this.legacyResults){
                            Logger.debug("Legacy device found: " + deviceAddress);

                            int legacyIndex = this.legacyResults.indexOf(new ScannedDevice(device));

                            if(legacyIndex > -1){
                                ScannedDevice legacyDevice = this.legacyResults.get(legacyIndex);
                                legacyDevice.parseAdvertisement(advertisement);   //rawAd has already been adjusted, so strip the ad once, not multiple times
                                legacyDevice.setRssi(rssi);
                                Logger.debug("onDeviceFound legacy existing device updated - " + deviceAddress);
                            } else {
                                Logger.debug("onDeviceFound legacy device added - " + deviceAddress);
                                this.legacyResults.add(existingDevice);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * This method simply removes data in the device list that hasn't been seen in a while
     */
    private void removeStaleDevices(){
        synchronized (this.devicesByAddress){
            //loop through all scan data
            for (Iterator<Map.Entry<String, ScannedDevice>> scanData = this.devicesByAddress.entrySet().iterator(); scanData.hasNext();) {
                Map.Entry<String, ScannedDevice> scanEntry = scanData.next();

                // Entries not seen for over 10 seconds are dropped; the removal goes through the
                // iterator to avoid concurrent modification.
                if(scanEntry.getValue().getLastSeenTime() < System.currentTimeMillis() - 10000L){
                    Logger.debug("Removing device - disappeared: " + scanEntry.getValue().getAddress());
                    scanData.remove();
                }
            }
        }
    }


    public void onDfuDeviceFound(BluetoothDevice device, int rssi, byte[] advertisement) {
        String deviceAddress = device.getAddress().toLowerCase();

        Logger.debug("onDfuDeviceFound: " + deviceAddress);

        //start each advertisement by clearing out any devices that haven't been seen in a while
        removeStaleDfuDevices();

        synchronized (this.dfuDevicesByAddress){
            //determine if this device exists in our map yet
            ScannedDevice existingDevice = this.dfuDevicesByAddress.get(deviceAddress);

            //if this device exists, then update it, otherwise create it and add it to the map
            if (existingDevice != null) {
                existingDevice.setRssi(rssi);
                // Refreshes the last-seen time so the 2-second DFU pruning keeps this entry.
                existingDevice.markSeen();
            } else {
                //create device, and add to map
                existingDevice = new ScannedDevice(ProtocolVersion.DFU, DeviceType.NONE, device, rssi);
                existingDevice.markSeen();
                this.dfuDevicesByAddress.put(deviceAddress, existingDevice);
            }
        }
    }

    public boolean isDeviceInDfu(String deviceAddress) {
        Logger.debug("isDeviceInDfu: " + deviceAddress);
        removeStaleDfuDevices();

        // Reads the map without its lock, after pruning, so the answer reflects only devices seen
        // in the last 2 seconds.
        return this.dfuDevicesByAddress.get(deviceAddress.toLowerCase()) != null;
    }

    private void removeStaleDfuDevices() {
        synchronized (this.dfuDevicesByAddress){
            //loop through all scan data
            for (Iterator<Map.Entry<String, ScannedDevice>> scanData = this.dfuDevicesByAddress.entrySet().iterator(); scanData.hasNext();) {
                Map.Entry<String, ScannedDevice> scanEntry = scanData.next();

                // The DFU window is 2 seconds, much shorter than the 10 seconds used for normal
                // devices.
                if(scanEntry.getValue().getLastSeenTime() < System.currentTimeMillis() - 2000L){
                    Logger.debug("Removing DFU device - disappeared: " + scanEntry.getValue().getAddress());
                    scanData.remove();
                }
            }
        }
    }

    public List<String> getDfuDeviceAddresses() {
        removeStaleDfuDevices();

        // Returns a copy of the lower-cased keys, so callers may change it freely; the map is read
        // without its lock.
        return new ArrayList<>(this.dfuDevicesByAddress.keySet());
    }
}
