/*
 * Holds the results of a BLE scan and picks the best match for a requested device type. Scan code
 * sets the current and legacy device lists and the scan state, and findMostLikelyDevice ranks
 * devices by signal strength, with a fallback to the legacy list for light types.
 */
package com.TalbeTra.SimplySmartHome.commtransports.device;

import com.TalbeTra.SimplySmartHome.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import static com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType.BRIGHT;
import static com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType.LIGHT;
import static com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType.ZIP;
import static com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType.ZIP_SIREN;

public class DeviceScanner {

    public enum ScanState {UNKNOWN, SCANNING, COMPLETED, TIMEOUT, ERROR, NO_RESULTS}

    private ScanState scanState = ScanState.UNKNOWN;
    /**
     * The setters replace these lists outright, and findMostLikelyDevice locks on whichever list
     * object is current when it runs. Any writer that changes a list in place must synchronize on
     * that same list.
     */
    private List<ScannedDevice> scannedDevices = new ArrayList<>();
    private List<ScannedDevice> legacyDevices = new ArrayList<>();

    public void setScannedDevices(List<ScannedDevice> devices) {
        this.scannedDevices = devices;
    }
    public void setLegacyDevices(List<ScannedDevice> devices) {
        this.legacyDevices = devices;
    }

    public void setScanState(ScanState scanState) {
        this.scanState = scanState;
    }

    public ScanState getScanState() {
        return scanState;
    }

    /**
     * Returns the strongest matching device, or null. For example, asked for LIGHT with scanned
     * BRIGHT at rssi -60 and LIGHT at -70, it picks BRIGHT because -60 > -70. On equal rssi, the
     * first device in the list wins because the comparison is strict.
     */
    public ScannedDevice findMostLikelyDevice(DeviceType deviceType) {
        //LIGHT and BRIGHT are accepted together, as are ZIP and ZIP_SIREN
        List<DeviceType> legalTypes = new ArrayList<>();
        if (deviceType == LIGHT || deviceType == BRIGHT) {
            legalTypes.add(LIGHT);
            legalTypes.add(BRIGHT);
        } else if (deviceType == ZIP || deviceType == ZIP_SIREN) {
            legalTypes.add(ZIP);
            legalTypes.add(ZIP_SIREN);
        } else {
            legalTypes.add(deviceType);
        }
        ScannedDevice bestDevice = null;
        synchronized (scannedDevices) {
            for (ScannedDevice dev : scannedDevices) {
                if (legalTypes.contains(dev.getDeviceType()) && (bestDevice == null || dev.getRssi() > bestDevice.getRssi())) {
                    bestDevice = dev;
                }
            }
        }
        // The fallback runs only when LIGHT or BRIGHT was requested and nothing matched. Legacy
        // devices are not filtered by type, so the strongest legacy device of any kind is
        // returned.
        if (legalTypes.contains(LIGHT) && bestDevice == null) {
            Logger.debug("looking for lights and no devices found -- looking for legacy devices");
            synchronized (legacyDevices) {
                for (ScannedDevice dev : legacyDevices) {
                    if (bestDevice == null || dev.getRssi() > bestDevice.getRssi())
                        bestDevice = dev;
                }
            }
        }

        Logger.debug("most likely Ryh Device: " + (bestDevice == null ? "NONE" : bestDevice.getAddress()));
        return bestDevice;
    }
}
