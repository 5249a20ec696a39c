package com.TalbeTra.SimplySmartHome.manager;

import android.os.Handler;
import android.os.Looper;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.commtransports.scan.ScanController;
import com.TalbeTra.SimplySmartHome.commtransports.scan.ScanControllerFactory;
import com.TalbeTra.SimplySmartHome.logging.Logger;

/**
 * Runs the Bluetooth search for a device to pair: the scanner feeds DevicePairingManager while the
 * search lasts, and when it ends the pairing manager publishes what it collected (COMPLETED or
 * NO_RESULTS).
 */
public class DeviceSearcher {

    /**
     * As long as DevicePairingManager keeps a device that has not been seen again.
     */
    private static final long SEARCH_DURATION_MS = 10000L;

    private static DeviceSearcher instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable searchTimeout = this::onSearchTimeout;
    private ScanController scanController;
    private boolean searching = false;

    private DeviceSearcher() {
        super();
    }

    public static synchronized DeviceSearcher getInstance() {
        if (instance == null) {
            instance = new DeviceSearcher();
        }
        return instance;
    }

    /**
     * Starts scanning and clears the results of an earlier search; the results are published
     * SEARCH_DURATION_MS later. A search already running starts over.
     */
    public void startSearch(DeviceType deviceType) {
        Logger.debug("startSearch: " + deviceType.name());
        handler.removeCallbacks(searchTimeout);

        DevicePairingManager.getInstance().startRyh(deviceType);
        if (scanController == null) {
            scanController = ScanControllerFactory.create();
        }
        scanController.startScan();
        searching = true;

        handler.postDelayed(searchTimeout, SEARCH_DURATION_MS);
    }

    /**
     * Stops scanning without publishing results, for a screen that is left before the search ends.
     */
    public void stopSearch() {
        Logger.debug("stopSearch");
        handler.removeCallbacks(searchTimeout);
        if (searching) {
            searching = false;
            scanController.stopScan();
        }
    }

    /**
     * The device chosen from the results becomes the device being paired, whose state the pairing
     * screens follow.
     */
    public void addDevice(ScannedDevice device) {
        Logger.debug("addDevice: " + device.getAddress());
        DevicePairingManager.getInstance().setPairingDevice(device);
    }

    private void onSearchTimeout() {
        Logger.debug("search finished");
        stopSearch();
        DevicePairingManager.getInstance().stopRyh();
    }
}
