package com.TalbeTra.SimplySmartHome.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.cloudstub.CloudServerStub;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DeviceFactory;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.auth.AuthStatus;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDataManager;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.NameDialog;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the device screen tests share: the cloud stand-in with a signed-in user, a device paired
 * the way the app pairs it, and the home screen that opens the device's screen.
 */
public final class DeviceScreens {
    /**
     * Static counters, so every test in the run gets a new email and a new MAC address.
     */
    private static int users = 0;
    private static int devices = 0;
    private static final String PASSWORD = "Secret-Pass1";

    public final CloudServerStub cloud = new CloudServerStub();

    /**
     * Starts the app's device cache and scan afresh (their singletons outlive a test, as a new
     * process would not), the cloud stand-in with a signed-in user, and lets debug-only toasts
     * show.
     */
    public void start() throws Exception {
        // The next getInstance builds a fresh pairing manager. This must stay before startScan
        // below.
        ReflectionHelpers.setStaticField(DevicePairingManager.class, "instance", null);
        startDeviceCache();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        cloud.start();
        CloudDeviceApi.setBaseUrl(cloud.baseUrl());
        ApplicationData app = (ApplicationData) RuntimeEnvironment.getApplication();
        // Set before onCreate, which is run by hand here so that it sees the flag.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.onCreate();
        // The sign-in stand-in keeps its users for the whole run: a new one each test
        String email = "owner" + (++users) + "@home.test";
        AuthManager auth = AuthManager.getInstance();
        auth.register(app, email, PASSWORD);
        // Each step waits for its state before the next one starts: register, then confirm with
        // the delivered code, then sign in.
        awaitTrue(() -> state(auth) == AuthStatus.AUTHSTATE.NEED_CONFIRMATION);
        auth.signIn(app, CognitoUserPool.getDeliveredCode(email));
        awaitTrue(() -> state(auth) == AuthStatus.AUTHSTATE.ACCOUNT_CONFIRMED);
        auth.signInWithCredentials(app, email, PASSWORD);
        awaitTrue(() -> state(auth) == AuthStatus.AUTHSTATE.LOGGEDIN);
        DevicePairingManager.getInstance().startScan();
    }

    /**
     * Puts a new device cache in place, made on the main thread as the app's start makes it, so
     * that no scan or packet thread finds none and makes its own; then waits until it has loaded
     * from storage, as the splash screen does, so that the load does not clear what a test adds.
     */
    public static void startDeviceCache() throws Exception {
        ReflectionHelpers.setStaticField(DeviceCache.class, "instance", ReflectionHelpers.callConstructor(DeviceCache.class));
        awaitTrue(() -> Boolean.TRUE.equals(DeviceCache.getInstance().getCacheLoaded().getValue()));
    }

    public void stop() {
        CloudDeviceApi.setBaseUrl(null);
        cloud.stop();
    }

    /**
     * A stand-in device of the type, powered on, with a MAC address of its own (the app keeps
     * scanned devices and their connections for the whole run).
     */
    public static BleDeviceStub standIn(DeviceType type) {
        devices++;
        // Two hex bytes of the counter; device 300 gets "C0:FF:EE:00:01:2C". Addresses stay
        // distinct up to device 65535.
        return new BleDeviceStub(type, String.format("C0:FF:EE:00:%02X:%02X", devices / 256, devices % 256)).powerOn();
    }

    /**
     * Pairs the stand-in device the way the app pairs it: the app's scan finds it, pairing builds the
     * device for it (DeviceFactory) and adds it to the device cache, then names it, registers it
     * with the cloud and stores it on the phone (DeviceCache.updateAndSaveDevice, as the room
     * screen does at the end of pairing).
     */
    public static DeviceBase pair(BleDeviceStub standIn, String name, String room) throws Exception {
        // The scan's devices are looked up by the lower-case address.
        String address = standIn.getMacAddress().toLowerCase();
        awaitTrue(() -> DevicePairingManager.getInstance().getDevice(address) != null);
        // The name and room given here are replaced by updateAndSaveDevice below.
        DeviceBase device = DeviceFactory.createDevice(DevicePairingManager.getInstance().getDevice(address), "temp", "temp");
        device.setAttachedToAccount(false);
        DeviceCache.getInstance().addDeviceToCache(device);
        SingleLiveEvent<Boolean> saved = DeviceCache.getInstance().updateAndSaveDevice(device.getDeviceId(), name, room);
        // The event stays null until the save ends, and it must end true.
        awaitTrue(() -> saved.getValue() != null);
        assertTrue(saved.getValue());
        // The phone's row can be written after the event fires, so this waits until it can be
        // read.
        awaitTrue(() -> storedRecord(device.getDeviceId()) != null);
        return device;
    }

    /** Waits until the device is gone from the cache, the phone's storage and the cloud. */
    public void awaitUnpaired(String deviceId) throws Exception {
        awaitTrue(() -> DeviceCache.getInstance().findDevice(deviceId) == null
                && storedRecord(deviceId) == null && cloud.getDevice(deviceId) == null);
    }

    /** Waits until the device is gone from the cache and the phone's storage; the cloud keeps it. */
    public void awaitUnlinked(String deviceId) throws Exception {
        awaitTrue(() -> DeviceCache.getInstance().findDevice(deviceId) == null && storedRecord(deviceId) == null);
        // Checked after the local removal: the cloud must still have the device.
        assertNotNull(cloud.getDevice(deviceId));
    }

    /** The stored row of the device, read on a thread of its own as the app reads it. */
    public static DeviceDateRecordedObject storedRecord(String deviceId) throws Exception {
        final DeviceDateRecordedObject[] record = new DeviceDateRecordedObject[1];
        Thread reader = new Thread(() -> record[0] = DeviceDataManager.getInstance().getRecord(deviceId));
        reader.start();
        // If the read takes over 10 s this returns null, and a caller waiting in awaitTrue keeps
        // polling.
        reader.join(10000);
        return record[0];
    }

    /**
     * Opens the home screen, taps the device's row (or its settings icon) and starts the screen
     * that the home screen asks for, with the home screen's intent.
     */
    public static <T extends AppCompatActivity> T openFromHome(String deviceName, boolean settings) {
        return DeviceScreens.<T>controllerFromHome(deviceName, settings).get();
    }

    /** As openFromHome, with the screen's controller, which can rebuild the screen. */
    public static <T extends AppCompatActivity> ActivityController<T> controllerFromHome(String deviceName, boolean settings) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        View row = find(home.findViewById(R.id.activity_main_recycler_view_deviceList), deviceName);
        // Climbs from the matched text to the row root. If no row shows the name, find gives null
        // and this throws.
        while (row.getId() != R.id.listitem_home_device_layout_root) {
            row = (View) row.getParent();
        }
        (settings ? row.findViewById(R.id.listitem_home_device_settings_icon) : row).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The default is the opposite of what is expected, so a missing extra fails either way.
        assertEquals(settings, intent.getBooleanExtra("bundle.show.settings", !settings));
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) classOf(intent);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /**
     * Picks the room in the room screen that the device screen started for a result, and hands
     * its result back to the device screen. Returns the intent the device screen started.
     */
    public static Intent pickRoom(AppCompatActivity screen, String room) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectLocationActivity rooms = Robolectric.buildActivity(SelectLocationActivity.class, asked).setup().get();
        idle();
        find(rooms.findViewById(R.id.fragment_select_location_rv_mainContent), room).performClick();
        // Only a finished room screen has a result to hand back.
        assertTrue(rooms.isFinishing());
        // The two screens are built apart, so the room screen's result is handed to the device
        // screen by hand.
        shadowOf(screen).receiveResult(asked, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
        idle();
        return asked;
    }

    /** Enters the name in the name dialog that the click opened, and saves it. */
    public static void rename(AppCompatActivity screen, View editButton, String name) {
        editButton.performClick();
        idle();
        View dialog = dialog(screen, NameDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.dialog_name_your_device_editText_deviceName)).setText(name);
        dialog.findViewById(R.id.dialog_name_your_device_button_save).performClick();
        idle();
    }

    /** Clicks the button of the confirmation dialog that the click opened. */
    public static void confirm(AppCompatActivity screen, View button, int dialogButtonId) {
        button.performClick();
        idle();
        dialog(screen, ConfirmationDialog.class).getView().findViewById(dialogButtonId).performClick();
        idle();
    }

    public static String text(AppCompatActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Fragment dialog(AppCompatActivity screen, Class<? extends Fragment> type) {
        // The first fragment of the type wins; with none, the test fails.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The view of a list, laid out in full, that shows the text. */
    private static View find(View view, String text) {
        if (view instanceof RecyclerView) {
            // Laid out 10000 px tall, so rows below a phone screen are bound too; rows past 10000
            // px are not found. The search is depth-first and the first match wins.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 10000);
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, 100 ms of its time a step, until the condition holds (at most 1000
     * steps).
     */
    public static void awaitTrue(Callable<Boolean> condition) throws Exception {
        // At most 1000 steps of 100 ms looper time, 100 s in all. The condition is checked only
        // after a step, so even a condition already true costs one step.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            // Real time lets the app's own threads make progress between steps.
            Thread.sleep(10);
        }
        throw new AssertionError("condition never held");
    }

    private static AuthStatus.AUTHSTATE state(AuthManager auth) {
        AuthStatus status = auth.getStatusLive().getValue();
        // Null until a status is posted, so the callers go on waiting.
        return status == null ? null : status.getState();
    }
}
