package com.TalbeTra.SimplySmartHome.manager;

import android.content.Context;
import android.os.Build;

import com.TalbeTra.SimplySmartHome.models.FirmwareVersion;
import com.TalbeTra.SimplySmartHome.services.DfuService;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import timber.log.Timber;

/**
 * Flashes one firmware image over Bluetooth: hands the downloaded image and the device address to
 * {@link DfuService} through the Nordic DFU library, and passes the library's progress for that
 * address on to one {@link DfuListener}. A new start replaces the listener of the one before.
 */
public class DfuManager {
    public interface DfuListener {
        void onProgressUpdated(int percent);

        void onDfuStarted();

        void onDfuAborted();

        void onDfuCompleted();

        void onError();
    }

    private static DfuManager instance;

    private Context context;
    private DfuListener listener;

    public static DfuManager getInstance() {
        if (instance == null) {
            instance = new DfuManager();
        }
        return instance;
    }

    private DfuManager() {
    }

    /**
     * Starts the update of the device at deviceMac with the firmware file that
     * {@link FirmwareVersion#getLocalPath(Context)} names; progress and the result reach listener.
     * deviceMac may be a Bluetooth address in either case or a device id (the address without
     * colons, bytes reversed, as MacAddressUtils.incrementMac reads it); the library is given the
     * address as Bluetooth writes it (colon-separated, upper case), which is the only form it takes.
     */
    public void startDfu(Context context, DfuListener listener, String deviceMac, FirmwareVersion firmwareVersion) {
        // Example: id "aabbccddeeff" becomes "FF:EE:DD:CC:BB:AA". An address that already has
        // colons is only upper-cased.
        deviceMac = (deviceMac.contains(":") ? deviceMac : ByteUtils.reverseMacString(deviceMac, true)).toUpperCase();
        // The previous listener is detached and is not told that its run ended.
        stopListening();
        // The application context is kept so that the singleton never holds an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;

        final String firmwarePath = firmwareVersion.getLocalPath(this.context);
        Timber.d("startDfu: " + deviceMac + " with " + firmwarePath);

        // The listener is registered for this address before the start, so onDfuProcessStarted
        // cannot be missed.
        DfuServiceListenerHelper.registerProgressListener(this.context, progressListener, deviceMac);

        // From Android O, the library's foreground notification needs a channel, created here
        // before the service starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(this.context);
        }
        // The bond is not kept after the update. The firmware image must be a DFU zip package.
        new DfuServiceInitiator(deviceMac)
                .setKeepBond(false)
                .setZip(firmwarePath)
                .start(this.context, DfuService.class);
    }

    /**
     * The listener is released before it is told of the end, so it may start the next image at
     * once.
     */
    private DfuListener stopListening() {
        DfuListener endedListener = listener;
        // Before the first start there is no context and nothing is registered.
        if (context != null) {
            DfuServiceListenerHelper.unregisterProgressListener(context, progressListener);
        }
        listener = null;
        return endedListener;
    }

    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Timber.d("onDfuProcessStarted: " + deviceAddress);
            if (listener != null) {
                listener.onDfuStarted();
            }
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // Only the percent is passed on; speed and part counts are dropped.
            if (listener != null) {
                listener.onProgressUpdated(percent);
            }
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Timber.d("onDfuCompleted: " + deviceAddress);
            // The same pattern is used for completed, aborted and error: detach first, then
            // notify.
            DfuListener endedListener = stopListening();
            if (endedListener != null) {
                endedListener.onDfuCompleted();
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Timber.d("onDfuAborted: " + deviceAddress);
            DfuListener endedListener = stopListening();
            if (endedListener != null) {
                endedListener.onDfuAborted();
            }
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Timber.e("DFU error " + error + " (type " + errorType + ") on " + deviceAddress + ": " + message);
            DfuListener endedListener = stopListening();
            if (endedListener != null) {
                endedListener.onError();
            }
        }
    };
}
