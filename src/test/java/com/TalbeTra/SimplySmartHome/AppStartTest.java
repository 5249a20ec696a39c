/*
 * Robolectric tests that open the app's launcher screen and check what the home screen shows and
 * what runs in the background. Each test first saves a window sensor through
 * DeviceSettingsHandler, with CloudDeviceApi pointed at a CloudServerStub, and then clears
 * DeviceCache's static instance. startFromLauncher builds SplashScreenActivity, moves the main
 * looper past its delay, follows the intent it starts to HomeActivity, and lays out the device
 * list until it has rows. The tests then check the row texts, the intents that taps start, a cloud
 * status report reaching the cached device, and the messaging service's notifications and token
 * registration.
 */
package com.TalbeTra.SimplySmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.cloudstub.CloudServerStub;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.fcm.SwitchMateFirebaseMessagingService;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.devicecontrol.DeviceSettingsHandler;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DeviceFactory;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.auth.AuthStatus;
import com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.WindowSensorActivity;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.TalbeTra.SimplySmartHome.ui.splash.SplashScreenActivity;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app's start: launcher, splash, the home screen and what runs in the background. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * MAC handed to the default adapter's getRemoteDevice, so the sensor saved in setup has a
     * fixed address.
     */
    private static final String SENSOR_MAC = "C0:11:22:33:44:55";

    private CloudServerStub cloud;
    private DeviceBase sensor;

    @Before
    public void saveASensorAndRestart() throws Exception {
        // The server is started before its baseUrl is read, and CloudDeviceApi is pointed at it
        // before anything in the app can call the cloud.
        cloud = new CloudServerStub();
        cloud.start();
        CloudDeviceApi.setBaseUrl(cloud.baseUrl());

        ScannedDevice scanned = new ScannedDevice(ProtocolVersion.V4, DeviceType.SECURITY_WINDOW_SENSOR,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SENSOR_MAC), -40);
        // The name and room given here are the texts the home list is later expected to show.
        sensor = DeviceFactory.createDevice(scanned, "Patio door", "Kitchen");
        CountDownLatch saved = new CountDownLatch(1);
        // The callback counts the latch down, so the await below returns true only once the save
        // has reported back; it fails the setup after 10 s.
        DeviceSettingsHandler.getInstance().saveDeviceSettings(sensor, saved::countDown);
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        // The next start of the app loads its devices from the database, as a new process does.
        setStatic(DeviceCache.class, "instance", null);
    }

    @After
    public void stopCloud() {
        // Stopped after each test, because every setup starts a new server of its own.
        cloud.stop();
    }

    @Test
    public void launcherOpensHomeListingTheSavedDevices() throws Exception {
        HomeActivity home = startFromLauncher();

        RecyclerView list = home.findViewById(R.id.activity_main_recycler_view_deviceList);
        // Exactly one row, since setup saved only the sensor.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Patio door", ((TextView) list.getChildAt(0)
                .findViewById(R.id.listitem_home_device_textDeviceName)).getText().toString());
        assertEquals("Kitchen", ((TextView) list.getChildAt(0)
                .findViewById(R.id.listitem_home_device_textRoomName)).getText().toString());
    }

    @Test
    public void tappingARowOpensThatDevicesScreen() throws Exception {
        HomeActivity home = startFromLauncher();
        RecyclerView list = home.findViewById(R.id.activity_main_recycler_view_deviceList);

        // Tapping the row body and tapping the settings icon must start the same screen with a
        // different settings flag.
        list.getChildAt(0).findViewById(R.id.listitem_home_device_layout_root).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WindowSensorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(sensor.getDeviceId(), opened.getStringExtra("bundle.device.id"));
        // The default passed here is true, so reading false proves that the extra was set to false
        // and is not just missing.
        assertEquals(false, opened.getBooleanExtra("bundle.show.settings", true));
        // Building the started screen from that intent checks that it can start with these extras.
        Robolectric.buildActivity(WindowSensorActivity.class, opened).setup();

        list.getChildAt(0).findViewById(R.id.listitem_home_device_settings_icon).performClick();
        // Here the default is false, so reading true proves the icon's intent sets the flag.
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("bundle.show.settings", false));
    }

    @Test
    public void cloudReportChangesTheDeviceOnHome() throws Exception {
        startFromLauncher();
        // The device is read from the cache that the launcher start rebuilt, which is the object
        // the home screen holds.
        DeviceBase shown = DeviceCache.getInstance().findDevice(sensor.getDeviceId());
        // Idles the main looper while the battery reads 0, for up to about 5 s, before any report
        // is sent.
        waitFor(() -> shadowOf(Looper.getMainLooper()).idle(), () -> shown.getBatteryLevel() == 0);

        // The gateway reports the sensor's status (payload 0: magnet on, battery 80 %).
        byte[] status = new byte[22];
        status[0] = 9;
        status[4] = 2;
        status[20] = 1;
        status[21] = 80;
        // Publishes the report and drains the main looper on each pass until the battery reads 80;
        // waitFor's closing step publishes it one more time.
        waitFor(() -> {
            CloudServerStub.publishShadowReport(sensor.getDeviceId(), status);
            shadowOf(Looper.getMainLooper()).idle();
        }, () -> shown.getBatteryLevel() != 80);

        assertEquals(80, shown.getBatteryLevel());
        assertEquals("2.0.0", shown.getSettings().getBleFwVersion());
    }

    @Test
    public void pushMessageShowsANotificationAndNewTokenRegisters() throws Exception {
        SwitchMateFirebaseMessagingService service =
                Robolectric.setupService(SwitchMateFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("cloud",
                Collections.singletonMap("body", "Motion at the patio door"), null));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification after the first message, so one push yields one notification.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Motion at the patio door",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        // The notification's pending intent is unwrapped to the intent it saved, so the test can
        // check which screen a tap would open.
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                .getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        // A push with only a notification payload shows that notification's body
        service.onMessageReceived(new RemoteMessage("cloud", null,
                new RemoteMessage.Notification("Doorbell", "Someone is at the door", null)));
        // Reads the first notification again, which must now carry the body of the
        // notification-only message.
        assertEquals("Someone is at the door",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // The token is registered with the signed-in account.
        AuthManager auth = AuthManager.getInstance();
        // register, confirm with the delivered code, then sign in with the password; each step
        // waits for the state the next one needs.
        auth.register(RuntimeEnvironment.getApplication(), "owner@home.test", "Secret-Pass1");
        waitFor(() -> shadowOf(Looper.getMainLooper()).idle(), () -> CognitoUserPool.getDeliveredCode("owner@home.test") == null);
        auth.signIn(RuntimeEnvironment.getApplication(), CognitoUserPool.getDeliveredCode("owner@home.test"));
        waitFor(() -> shadowOf(Looper.getMainLooper()).idle(), () -> auth.getStatusLive().getValue().getState() != AuthStatus.AUTHSTATE.ACCOUNT_CONFIRMED);
        auth.signInWithCredentials(RuntimeEnvironment.getApplication(), "owner@home.test", "Secret-Pass1");
        waitFor(() -> shadowOf(Looper.getMainLooper()).idle(), () -> !auth.isLoggedIn());
        // The new token is passed only after isLoggedIn is true, so it can be tied to the
        // signed-in account.
        service.onNewToken("fresh-token");
        // The step does nothing, so the loop only sleeps and gives the app's own threads real time
        // to reach the server.
        waitFor(() -> { }, () -> cloud.getPushTokens().isEmpty());
        // One token, so the single onNewToken call registers it once.
        assertEquals(1, cloud.getPushTokens().size());
    }

    /** Launcher activity, past the splash delay, to the screen it opens. */
    private HomeActivity startFromLauncher() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Four seconds of looper time carry the splash past its delay, so it has started its next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        RecyclerView list = home.findViewById(R.id.activity_main_recycler_view_deviceList);
        // RecyclerView creates its child views only during layout, so each pass drains the looper
        // and then measures and lays out the list at 720x1280 until row views exist for
        // getChildAt.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
        }, () -> list.getChildCount() == 0);
        return home;
    }

    /**
     * Loops up to 100 times, each time running step and sleeping 50 ms, while stillWaiting is
     * true; that is at most about 5 s of real time. It asserts nothing, so callers check the
     * result afterwards.
     */
    private static void waitFor(Runnable step, java.util.function.BooleanSupplier stillWaiting)
            throws InterruptedException {
        for (int i = 0; i < 100 && stillWaiting.getAsBoolean(); i++) {
            step.run();
            Thread.sleep(50);
        }
        // step runs once more even when the condition already held at the start, so there is
        // always at least one pass.
        step.run();
    }

    /**
     * Writes a static field through reflection, even a private one; passing null clears a
     * singleton, so its next getInstance builds it again.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
