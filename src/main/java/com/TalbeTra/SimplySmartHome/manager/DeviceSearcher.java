package com.TalbeTra.SimplySmartHome.manager;

import android.os.Handler;
import android.os.Looper;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.logging.Logger;
import com.TalbeTra.SimplySmartHome.model.AuthEvent;

/**
 * Runs the Bluetooth search for a device to pair: a window of SEARCH_DURATION_MS over the scan that
 * DevicePairingManager runs (startScan), in which the pairing manager collects the devices whose
 * button was pushed; when it ends the pairing manager publishes what it collected (COMPLETED or
 * NO_RESULTS). The scan itself goes on: connections to paired devices need it.
 */
public class DeviceSearcher {

    /**
     * As long as DevicePairingManager keeps a device that has not been seen again.
     */
    private static final long SEARCH_DURATION_MS = 10000L;

    private static DeviceSearcher instance;

    /**
     * The timeout always runs on the main thread, whatever thread started the search.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks matches the one that was posted. A new lambda each
     * time would never be removed.
     */
    private final Runnable searchTimeout = this::onSearchTimeout;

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
     * Clears the results of an earlier search; the results are published SEARCH_DURATION_MS
     * later. A search already running starts over.
     */
    public void startSearch(DeviceType deviceType) {
        Logger.debug("startSearch: " + deviceType.name());
        // Cancels any earlier timeout, so a restarted search never ends early from a stale post.
        handler.removeCallbacks(searchTimeout);

        // Collection starts before the timeout is posted, so the full SEARCH_DURATION_MS window
        // applies.
        DevicePairingManager.getInstance().startRyh(deviceType);

        handler.postDelayed(searchTimeout, SEARCH_DURATION_MS);
    }

    /**
     * Ends the search without publishing results, for a screen that is left before the search
     * ends.
     */
    public void stopSearch() {
        Logger.debug("stopSearch");
        // stopRyh is not called, so the collected results are never published.
        handler.removeCallbacks(searchTimeout);
    }

    /**
     * The device chosen from the results becomes the device being paired, whose state the pairing
     * screens follow; it starts from no pairing result, whatever an earlier pairing left on it.
     */
    public void addDevice(ScannedDevice device) {
        Logger.debug("addDevice: " + device.getAddress());
        // The state is reset before the device is handed over, so observers never see an earlier
        // pairing's result.
        device.setState(AuthEvent.UNKNOWN);
        DevicePairingManager.getInstance().setPairingDevice(device);
    }

    private void onSearchTimeout() {
        Logger.debug("search finished");
        // The timeout has already fired; this only clears it from the handler.
        stopSearch();
        DevicePairingManager.getInstance().stopRyh();
    }
}
