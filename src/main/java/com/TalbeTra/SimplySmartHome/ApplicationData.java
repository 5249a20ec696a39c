package com.TalbeTra.SimplySmartHome;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.TalbeTra.SimplySmartHome.commtransports.mqtt.AwsIotMqttClient;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.logging.AndroidLogger;
import com.TalbeTra.SimplySmartHome.logging.CrashlyticsLogger;
import com.TalbeTra.SimplySmartHome.logging.Logger;
import com.TalbeTra.SimplySmartHome.util.DebugInfo;
import com.TalbeTra.SimplySmartHome.util.PermissionUtils;

import timber.log.Timber;

/**
 * The Application: keeps the activity in front, the Bluetooth manager of the system and whether
 * the app was built debuggable, and plants the logging trees on start.
 */
public class ApplicationData extends Application {

    /**
     * Set in onCreate, so getInstance and getAppContext can be used only after the Application has
     * been created.
     */
    private static ApplicationData instance;

    /**
     * Static so isDebug needs no instance; it stays false until onCreate has read the manifest
     * flag.
     */
    private static boolean debug;

    /**
     * Only setCurrentActivity changes it, so it keeps the last activity passed in until another
     * one replaces it.
     */
    private AppCompatActivity currentActivity;

    private BluetoothManager bluetoothManager;

    public static ApplicationData getInstance() {
        return instance;
    }

    /**
     * The application context, for code that has no activity at hand. Activities started from it
     * need FLAG_ACTIVITY_NEW_TASK.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * True when the app is built debuggable (the debuggable flag of its manifest).
     */
    public static boolean isDebug() {
        return debug;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Everything at or above this priority goes to logcat: all of it in a debug build. A test
        // host makes a new Application in the same process for each test: the trees an earlier
        // one planted are uprooted first.
        Timber.uprootAll();
        Timber.plant(new AndroidLogger(debug ? Log.VERBOSE : Log.INFO));
        // Crash reporting gets what a release build logs.
        Timber.plant(new CrashlyticsLogger(Log.INFO));

        // Can be null on a device without the Bluetooth service; startScanning checks for that
        // before any use.
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        DebugInfo.logAppInfo();
        // This first try is skipped while Bluetooth is off or location permission is missing;
        // onPermissionsChanged tries again after each permission result.
        startScanning();

        // The stored devices load from the database; once they are in, the reports the cloud
        // keeps for each of them (its shadow) come in through the MQTT client.
        DeviceCache.getInstance().getCacheLoaded().observeForever(isLoaded -> {
            // The value is null before the first load; false means the devices are not in yet.
            if (isLoaded != null && isLoaded) {
                for (DeviceBase device : DeviceCache.getInstance().getConnectedDevices()) {
                    // The observer is never removed, so every later change to true subscribes each
                    // connected device again.
                    AwsIotMqttClient.getInstance(this).subscribeToShadow(device.getDeviceId());
                }
            }
        });
    }

    /**
     * The activity last resumed; each activity sets itself in onResume.
     */
    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Told of every permission result, granted or denied, by the activities and fragments that
     * asked for it.
     */
    public void onPermissionsChanged() {
        Logger.debug("onPermissionsChanged");
        startScanning();
    }

    /**
     * The Bluetooth scan runs for the life of the app once Bluetooth is on and the location
     * permission given: paired devices send their status in their adverts, and commands reach
     * only the devices seen lately.
     */
    private void startScanning() {
        // The adapter is null on a device without Bluetooth, so it is checked before isEnabled.
        if (bluetoothManager != null && bluetoothManager.getAdapter() != null
                && bluetoothManager.getAdapter().isEnabled()
                && PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)) {
            DevicePairingManager.getInstance().startScan();
        }
    }

    public BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }
}
