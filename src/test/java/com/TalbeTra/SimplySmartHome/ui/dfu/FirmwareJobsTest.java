/*
 * Robolectric tests that run the firmware flows against an in-process CloudServerStub: each
 * registers firmware with addFirmware, puts a device in DeviceCache, runs FirmwareUpdateManager's
 * version check through checkVersions, then works the screens by idling the main looper and
 * clicking dialog buttons, asserting on started activities and services, view text and stored
 * preferences. State is shared through the app's static singletons, the base URL in CloudDeviceApi
 * and a signed-in AuthManager. Setup points the API at the server and signs in only when no
 * session remains; teardown unsets the URL, stops the server and nulls the singletons by
 * reflection. Work on other threads is awaited by polling loops that idle or advance the main
 * looper and sleep the test thread.
 */
package com.TalbeTra.SimplySmartHome.ui.dfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.cloudstub.CloudServerStub;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DeviceFactory;
import com.TalbeTra.SimplySmartHome.devices.DoorbellDevice;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.auth.AuthStatus;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.models.FirmwareVersion;
import com.TalbeTra.SimplySmartHome.services.DfuService;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens;
import com.TalbeTra.SimplySmartHome.ui.devices.doorbell.DoorbellActivity;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuTargetInfo;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.TalbeTra.SimplySmartHome.ui.ota.OtaUpdateActivity;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.ui.splash.SplashScreenActivity;
import com.TalbeTra.SimplySmartHome.util.Callback;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;
import com.TalbeTra.SimplySmartHome.util.PermissionUtils;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The firmware jobs as the app runs them against the cloud server stand-in: the version check the
 * splash screen starts, the update prompt of a settings screen, and the update over Bluetooth up
 * to the DFU library (the transfer itself needs a DFU bootloader); then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class FirmwareJobsTest {
    /**
     * Handed to DfuActivity in lower case; the DFU tests expect the service intent to carry it
     * upper-cased, as C0:FF:EE:00:00:01.
     */
    private static final String ADDRESS = "c0:ff:ee:00:00:01";
    /**
     * ADDRESS's six bytes in reverse order without colons; the DFU tests seed the device and its
     * update under this id yet open DfuActivity with ADDRESS.
     */
    private static final String DEVICE_ID = "010000eeffc0";
    /**
     * Named in the pattern FirmwareVersion reads a version from (the rules test turns
     * ..._3_10_0_prod into 3.10.0), here giving 3.2.0, newer than the 3.1.0 the test doorbells
     * report.
     */
    private static final String APP_IMAGE = "doorbell_rev001_apponly_3_2_0_prod.zip";
    /**
     * The bytes the server serves for every image added here; the pairing test reads the
     * downloaded file back and expects exactly these.
     */
    private static final byte[] IMAGE = {0x50, 0x4B, 1, 2};

    /**
     * JUnit builds a new test-class instance for each test, so every test gets its own server.
     */
    private final CloudServerStub server = new CloudServerStub();

    @Before
    public void startCloud() throws Exception {
        DeviceScreens.startDeviceCache();
        server.start();
        CloudDeviceApi.setBaseUrl(server.baseUrl());
        // AuthManager is not among the singletons forgetSingletons clears, so a session left by an
        // earlier test in the same run is reused and sign-in runs only without one.
        if (!AuthManager.getInstance().isLoggedIn()) {
            signIn();
        }
    }

    /** The app's singletons outlive a test; each test starts with new ones, as a new process would. */
    @After
    public void stopCloud() throws Exception {
        CloudDeviceApi.setBaseUrl(null);
        server.stop();
        forgetSingletons();
    }

    // ********** JOBS **********

    @Test
    public void splashChecksConnectedDevicesAndKeepsTheAnswer() throws Exception {
        // The fifth argument is false here, as in the optional-update test; the forced-update test
        // passes true.
        server.addFirmware(DeviceType.DOORBELL.getId(), APP_IMAGE, 3, "3.2.0", false, 1, IMAGE);
        DeviceCache.getInstance().addDeviceToCache(doorbell(DEVICE_ID, "3.1.0"));

        // Only setup runs here; the check the splash screen starts answers later, so the loop
        // below waits for it.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        DfuTargetInfo target = null;
        // Up to 500 turns: each runs what was posted to the main looper, sleeps 10 ms and asks
        // FirmwareUpdateManager again, stopping once an answer for DEVICE_ID exists.
        for (int i = 0; i < 500 && target == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            target = FirmwareUpdateManager.getInstance().getUpdateInfos(DEVICE_ID);
        }
        assertEquals(APP_IMAGE, target.getBleUpdateInfo().name);
        // The answer is also stored in the common_prefs SharedPreferences under
        // update_infos_map_key; the test only checks that the stored text names the image.
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("common_prefs", Context.MODE_PRIVATE)
                .getString("update_infos_map_key", "");
        assertTrue(kept, kept.contains(APP_IMAGE));
    }

    @Test
    public void settingsClickPromptsForTheUpdateAndOpensDfu() throws Exception {
        server.addFirmware(DeviceType.DOORBELL.getId(), APP_IMAGE, 3, "3.2.0", false, 1, IMAGE);
        // Runs the version check to its answer before the screen opens, so the update is already
        // known when the settings row is clicked.
        checkVersions(doorbell(DEVICE_ID, "3.1.0"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorbellActivity.class);
        intent.putExtra("bundle.device.id", DEVICE_ID);
        intent.putExtra("bundle.show.settings", true);
        DoorbellActivity activity = Robolectric.buildActivity(DoorbellActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fragment_doorbell_settings_rl_deviceAssociationContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The prompt is a DialogFragment under the tag "Tag", the same tag clickDialogButton looks
        // up.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Tag");
        prompt.getView().findViewById(R.id.positive).performClick();
        Intent dfu = shadowOf(activity).getNextStartedActivity();
        assertEquals(DfuActivity.class.getName(), dfu.getComponent().getClassName());
        assertEquals(DEVICE_ID, dfu.getStringExtra("bundle.device.id"));
    }

    @Test
    public void pairingDfuDownloadsTheImageStartsTheLibraryAndShowsItsProgress() throws Exception {
        server.addFirmware(DeviceType.DOORBELL.getId(), APP_IMAGE, 3, "3.2.0", true, 1, IMAGE);
        checkVersions(doorbell(DEVICE_ID, "3.1.0"));

        Intent intent = DfuActivity.createIntent(RuntimeEnvironment.getApplication(), ADDRESS, true, false);
        ActivityController<DfuActivity> controller = Robolectric.buildActivity(DfuActivity.class, intent).setup();
        DfuActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(activity, R.id.confirmation_button_positive);

        Intent start = awaitStartedService();
        assertEquals(DfuService.class.getName(), start.getComponent().getClassName());
        // The address reaches the library upper-cased, though the screen was given ADDRESS in
        // lower case.
        assertEquals("C0:FF:EE:00:00:01", start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        // The file path extra names the downloaded image, whose bytes must equal IMAGE as served.
        assertArrayEquals(IMAGE, Files.readAllBytes(Paths.get(start.getStringExtra(DfuBaseService.EXTRA_FILE_PATH))));

        // The library's progress for the address reaches the screen (0: the update has begun): the
        // one step's half plus the download's 10 percent
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(DfuBaseService.BROADCAST_PROGRESS)
                        .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, "C0:FF:EE:00:00:01")
                        .putExtra(DfuBaseService.EXTRA_DATA, 0));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(DfuBaseService.BROADCAST_PROGRESS)
                        .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, "C0:FF:EE:00:00:01")
                        .putExtra(DfuBaseService.EXTRA_DATA, 50));
        // LocalBroadcastManager.sendBroadcast only queues the intents; they are delivered when the
        // main looper runs, so it is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Firmware update: 55%", ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());

        // The service's notification opens the placeholder screen; the library's error on the
        // placeholder image reaches the screen, which starts the update again
        Robolectric.buildIntentService(DfuService.class, start).create().handleIntent();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted and unwraps its PendingIntent to the Intent it would
        // start.
        Intent target = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(DfuPlaceholderActivity.class.getName(), target.getComponent().getClassName());
        // getNextStartedService removes each start it returns, so a non-null result here is a new
        // start made after the error, not the first one.
        assertNotNull(awaitStartedService());

        // The phone turned mid-update: Back still cannot leave the screen
        activity = controller.recreate().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dfuStartsTheLibraryAtTheAddressTheDeviceAdvertisesInDfuMode() throws Exception {
        server.addFirmware(DeviceType.DOORBELL.getId(), APP_IMAGE, 3, "3.2.0", true, 1, IMAGE);
        checkVersions(doorbell(DEVICE_ID, "3.1.0"));
        // Powered on before scanning starts, so the app's scan can find it.
        BleDeviceStub device = new BleDeviceStub(DeviceType.DOORBELL, ADDRESS, ProtocolVersion.V3).powerOn();
        startScanning();

        Intent intent = DfuActivity.createIntent(RuntimeEnvironment.getApplication(), ADDRESS, true, false);
        DfuActivity activity = Robolectric.buildActivity(DfuActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(activity, R.id.confirmation_button_positive);
        // The first start goes to the device's normal address, upper-cased.
        Intent start = awaitStartedService();
        assertEquals("C0:FF:EE:00:00:01", start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        // The library's first step sends the device into its bootloader. The library itself stops
        // before it here: it names a package's entries by the process's working directory ("/" on
        // Android), so it finds none and reports an error, and the screen starts it again.
        enterBootloader("C0:FF:EE:00:00:01");
        assertTrue(device.isInDfuMode());
        Robolectric.buildIntentService(DfuService.class, start).create().handleIntent();
        Intent again = awaitStartedService();
        assertEquals(DfuService.class.getName(), again.getComponent().getClassName());
        // The restart goes to C0:FF:EE:00:00:02, ADDRESS with its last byte raised by one, the
        // address BleDeviceStub uses while in DFU mode.
        assertEquals("C0:FF:EE:00:00:02", again.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void wifiUpdateFollowsTheDevicesStatusOffersARetryOnFailureAndGoesOnPairing() throws Exception {
        // The fifth argument false makes the hub's image optional.
        server.addFirmware(DeviceType.ZIP.getId(), "zip_rev001_wifi_2_1_0_prod.bin", 4, "2.1.0", false, 1, IMAGE);
        // Created with an upper-case address, while DevicePairingManager is queried below in lower
        // case.
        BleDeviceStub hub = new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:00:00:03").powerOn();
        startScanning();
        // Waits until the scan has put the hub into DevicePairingManager.
        awaitMain(() -> DevicePairingManager.getInstance().getDevice("c0:ff:ee:00:00:03") != null);
        DeviceBase zip = DeviceFactory.createDevice(DevicePairingManager.getInstance().getDevice("c0:ff:ee:00:00:03"), "Hub", "Hall");
        zip.setAttachedToAccount(true);
        DeviceCache.getInstance().addDeviceToCache(zip);
        // Waits until the hub's BLE firmware version has been read, before the version check runs
        // on it.
        awaitMain(() -> zip.getSettings().getBleFwVersion() != null);
        checkVersions(zip);
        DeviceManager.getInstance().setPairingDeviceType(DeviceType.ZIP);
        // The first install attempt is made to fail, so the screen's error dialog can be checked
        // before the retry.
        hub.setOtaFails(true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtaUpdateActivity.class);
        intent.putExtra("bundle.pair.device", true);
        intent.putExtra("bundle.device.id", zip.getDeviceId());
        OtaUpdateActivity activity = Robolectric.buildActivity(OtaUpdateActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.progress_text);
        // The status text must first reach the in-progress string; only then is the file name the
        // hub was sent checked, CloudOTA.
        awaitMain(() -> activity.getString(R.string.ota_in_progress).equals(status.getText().toString()));
        assertEquals("CloudOTA", hub.getOtaFileName());
        // The failed install ends in a dialog tagged OtaErrorDialog, found through the activity's
        // fragment manager.
        awaitMain(() -> activity.getSupportFragmentManager().findFragmentByTag("OtaErrorDialog") != null);

        // Try again: this time the device installs it, and pairing goes on to the location
        hub.setOtaFails(false);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OtaErrorDialog"))
                .getView().findViewById(R.id.confirmation_button_positive).performClick();
        // Success finishes the screen; the status then reads the success string, and with the
        // pairing extra set the next screen is SelectLocationActivity.
        awaitMain(activity::isFinishing);
        assertEquals(activity.getString(R.string.ota_success), status.getText().toString());
        assertEquals(SelectLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ********** RULES **********

    @Test
    public void firmwareVersionsCompareByNumberWhateverTheNamesPartCount() {
        // The 3_10_0 parts of the image name become the version 3.10.0.
        FirmwareVersion image = new FirmwareVersion(DeviceType.DOORBELL, "doorbell_rev001_apponly_3_10_0_prod");
        assertEquals("3.10.0", image.toString());
        // Parts compare as numbers: 9 < 10 in the second part, so 3.9.9 is older, where comparing
        // the strings would put 3.9.9 after 3.10.0.
        assertTrue(new FirmwareVersion(DeviceType.DOORBELL, "3.9.9").compareVersions(image) < 0);
        // A two-part dotted version compares equal to the three-part one whose third part is 0:
        // 3.10 against 3.10.0 gives 0.
        assertEquals(0, new FirmwareVersion(DeviceType.DOORBELL, "3.10").compareVersions(image));
        // A name with another part count gives no version: an unknown current version counts as
        // up to date, an unknown image as newer
        FirmwareVersion unknown = new FirmwareVersion(DeviceType.DOORBELL, "doorbell_3_10");
        assertEquals("", unknown.toString());
        assertEquals(1, unknown.compareVersions(image));
        assertEquals(-1, image.compareVersions(unknown));
    }

    @Test
    public void aForcedUpdateCannotBeSkipped() throws Exception {
        server.addFirmware(DeviceType.DOORBELL.getId(), APP_IMAGE, 3, "3.2.0", true, 1, IMAGE);
        DeviceBase doorbell = doorbell(DEVICE_ID, "3.1.0");
        checkVersions(doorbell);
        // A bare activity is made the app's current one, so the prompt checkFirmwareValid shows
        // lands in its fragment manager.
        AppCompatActivity screen = currentScreen();
        boolean[] ran = {false};

        MacAddressUtils.checkFirmwareValid(doorbell, () -> ran[0] = true, true, 60000);
        shadowOf(Looper.getMainLooper()).idle();
        // Declining a forced update leaves the callback unrun, so the work that waited on the
        // check does not go ahead.
        clickDialogButton(screen, R.id.confirmation_button_negative);
        assertFalse(ran[0]);

        // Declined while pairing, pairing ends and the home screen opens
        DfuActivity dfu = Robolectric.buildActivity(DfuActivity.class,
                DfuActivity.createIntent(RuntimeEnvironment.getApplication(), ADDRESS, true, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(dfu, R.id.confirmation_button_negative);
        assertEquals(HomeActivity.class.getName(), shadowOf(dfu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dfu.isFinishing());
    }

    @Test
    public void anOptionalUpdateDeclinedForGoodIsKeptPerDevice() throws Exception {
        server.addFirmware(DeviceType.DOORBELL.getId(), APP_IMAGE, 3, "3.2.0", false, 1, IMAGE);
        DeviceBase doorbell = doorbell(DEVICE_ID, "3.1.0");
        // A second doorbell with its own id and the same old version, to show the refusal is kept
        // per device id.
        DeviceBase other = doorbell("020000eeffc0", "3.1.0");
        checkVersions(doorbell);
        checkVersions(other);
        AppCompatActivity screen = currentScreen();
        boolean[] ran = {false};

        MacAddressUtils.checkFirmwareValid(doorbell, () -> ran[0] = true, true, 60000);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Tag");
        ((CheckBox) prompt.getView().findViewById(R.id.checkbox)).setChecked(true);
        prompt.getView().findViewById(R.id.negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);

        // After a restart the answer still holds for that device, not for the other one
        forgetSingletons();
        // A new current screen, so any prompt would appear in a fragment manager that holds none
        // yet.
        screen = currentScreen();
        ran[0] = false;
        MacAddressUtils.checkFirmwareValid(doorbell, () -> ran[0] = true, true, 60000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        // No prompt for the refused device: the callback ran without one.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Tag"));
        MacAddressUtils.checkFirmwareValid(other, () -> { }, true, 60000);
        shadowOf(Looper.getMainLooper()).idle();
        // The other device, never refused, is prompted again.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("Tag"));
    }

    // ********** HELPERS **********

    /** A connected doorbell (V3: it is seen over Bluetooth and powered without status payloads). */
    private static DeviceBase doorbell(String deviceId, String bleFirmware) {
        DoorbellDevice doorbell = new DoorbellDevice();
        doorbell.setDeviceId(deviceId);
        doorbell.setProtocolVersion(ProtocolVersion.V3);
        doorbell.getSettings().setBleFwVersion(bleFirmware);
        doorbell.setAttachedToAccount(true);
        // The helper caches the device itself, so callers get a device the version check and
        // screens can already look up.
        DeviceCache.getInstance().addDeviceToCache(doorbell);
        return doorbell;
    }

    /** The version check as the app runs it, waited for. */
    private static void checkVersions(DeviceBase device) throws Exception {
        // A one-slot array lets the anonymous callback hand its result back to this method.
        final DfuTargetInfo[] answer = {null};
        FirmwareUpdateManager.getInstance().loadUpdateInfosAsync(device, new Callback<DfuTargetInfo>() {
            @Override
            public void onResult(DfuTargetInfo result) {
                answer[0] = result;
            }

            @Override
            public void onError(Throwable throwable) {
                // Whichever thread reports an error, answer stays null, so the final assertNotNull
                // fails once the wait runs out.
                throw new AssertionError(throwable);
            }
        });
        // Only sleeps and never idles the main looper: it sees an answer given on another thread
        // or before the call returns, not one posted to the main looper. 500 turns of 10 ms is at
        // least 5 s.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(answer[0]);
    }

    private static AppCompatActivity currentScreen() {
        // setup runs the activity through create, start and resume; setCurrentActivity makes it
        // the screen the app's dialogs attach to.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ApplicationData.getInstance().setCurrentActivity(screen);
        return screen;
    }

    private static void clickDialogButton(AppCompatActivity activity, int buttonId) {
        // Finds the dialog under the tag "Tag"; when none is shown the lookup gives null and the
        // next line throws NullPointerException.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Tag");
        dialog.getView().findViewById(buttonId).performClick();
        // Idles so whatever the click posted to the main looper runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent awaitStartedService() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Advances the main looper's clock by 50 ms each turn, so delayed posts fire too: 500
            // turns cover 25 s of looper time and at least 5 s of real sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedService removes what it returns, so successive calls give successive
            // starts.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no service started");
    }

    /** The app's Bluetooth scan, as it runs once Bluetooth is on and the permissions given. */
    private static void startScanning() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Grants every permission PermissionUtils lists in the shadow application, then tells
        // ApplicationData they changed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.allPermissions);
        ApplicationData.getInstance().onPermissionsChanged();
    }

    /** Runs the main looper, its clock 50 ms on each turn, until the condition holds (at most 20 s). */
    private static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        // 2000 turns: the looper clock advances up to 100 s while the test thread sleeps 20 s in
        // all.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met on the last turn still passes.
        assertTrue("condition never held", condition.getAsBoolean());
    }

    /** What the DFU library sends first: Enter Bootloader, to the buttonless DFU characteristic. */
    private static void enterBootloader(String address) {
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).connectGatt(RuntimeEnvironment.getApplication(), false,
                new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            // Services are discovered only once connected; the characteristic
                            // cannot be looked up before discovery.
                            gatt.discoverServices();
                        }
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        BluetoothGattCharacteristic buttonless = gatt.getService(BleDeviceStub.SECURE_DFU_SERVICE)
                                .getCharacteristic(BleDeviceStub.BUTTONLESS_DFU);
                        // The value is set first because writeCharacteristic sends the
                        // characteristic's current value.
                        buttonless.setValue(new byte[]{0x01});
                        gatt.writeCharacteristic(buttonless);
                    }
                });
        // Runs what the connection posted to the main looper, so the write has reached the device
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void forgetSingletons() throws Exception {
        // getDeclaredField throws NoSuchFieldException for a class without a static field named
        // instance; nulling it lets the next getInstance call build a new object, as after a
        // restart.
        for (Class<?> singleton : new Class<?>[]{FirmwareUpdateManager.class, DeviceCache.class, DevicePairingManager.class, DeviceManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // recentChecks is emptied too, so the firmware check carries nothing over from before the
        // restart.
        Field recentChecks = MacAddressUtils.class.getDeclaredField("recentChecks");
        recentChecks.setAccessible(true);
        ((List<?>) recentChecks.get(null)).clear();
    }

    private void signIn() throws Exception {
        // Registration, confirmation and credential sign-in run in this order, each waited for
        // until AuthManager reports its state; the confirmation code is the one CognitoUserPool
        // reports as delivered to the address.
        AuthManager auth = AuthManager.getInstance();
        auth.register(RuntimeEnvironment.getApplication(), "owner@home.test", "Secret-Pass1");
        awaitState(auth, AuthStatus.AUTHSTATE.NEED_CONFIRMATION);
        auth.signIn(RuntimeEnvironment.getApplication(), CognitoUserPool.getDeliveredCode("owner@home.test"));
        awaitState(auth, AuthStatus.AUTHSTATE.ACCOUNT_CONFIRMED);
        auth.signInWithCredentials(RuntimeEnvironment.getApplication(), "owner@home.test", "Secret-Pass1");
        awaitState(auth, AuthStatus.AUTHSTATE.LOGGEDIN);
    }

    private static void awaitState(AuthManager auth, AuthStatus.AUTHSTATE state) throws InterruptedException {
        // Idles the main looper each turn so posted status updates land, then compares the
        // LiveData's current value; up to 500 turns of 10 ms.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AuthStatus status = auth.getStatusLive().getValue();
            if (status != null && status.getState() == state) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("sign-in never reached " + state);
    }
}
