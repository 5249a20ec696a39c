package com.TalbeTra.SimplySmartHome.ui.adddevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.cloudstub.CloudServerStub;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.g.AuthManager;
import com.TalbeTra.SimplySmartHome.g.AuthStatus;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.ui.account.AccountActivity;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The Bluetooth jobs, each from its screen as the app opens it, against the stand-in devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class BluetoothJobsTest {
    private static final String EMAIL = "bluetooth-owner@home.test";
    private static final String PASSWORD = "Secret-Pass1";

    private final CloudServerStub server = new CloudServerStub();

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test; each test starts them afresh, as a new process would.
        ReflectionHelpers.setStaticField(DevicePairingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceCache.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        server.start();
        CloudDeviceApi.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        CloudDeviceApi.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void addDeviceAsksForBluetoothThenTheAccountThenThePrerequisite() throws Exception {
        if (AuthManager.getInstance().isLoggedIn()) {
            AuthManager.getInstance().signOut();
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        FragmentActivity add = openAddDevices();

        add.findViewById(R.id.fragment_add_devices_ll_doorBellDeviceContainer).performClick();
        idle();
        click(add, "EnableBluetoothPrompt", R.id.confirmation_button_positive);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(null, shadowOf(add).getNextStartedActivity());

        add.findViewById(R.id.fragment_add_devices_ll_doorBellDeviceContainer).performClick();
        idle();
        Intent accountIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), accountIntent.getComponent().getClassName());
        Activity account = Robolectric.buildActivity(AccountActivity.class, accountIntent).setup().get();
        signIn();
        idle();
        assertTrue(account.isFinishing());
        shadowOf(add).receiveResult(accountIntent, shadowOf(account).getResultCode(), null);
        idle();

        // No hub yet: the doorbell needs one, and the dialog offers to pair it first
        assertEquals(add.getString(R.string.title_no_zip), dialogText(add, "ZipRequiredDialog", R.id.confirmation_title));
        click(add, "ZipRequiredDialog", R.id.confirmation_button_positive);
        Fragment pairing = add.getSupportFragmentManager().findFragmentById(R.id.activity_add_devices_fl_fragment_container);
        assertTrue(pairing instanceof PairDeviceFragment);
        assertEquals(add.getString(R.string.text_scanning_device_type, add.getString(R.string.text_device_type_zip)),
                ((TextView) pairing.getView().findViewById(R.id.fragment_pair_device_text_deviceType)).getText().toString());
    }

    @Test
    public void scanFindsTheNearestDeviceOfTheTypeCachesItAndOpensWifiSetUp() throws Exception {
        signIn();
        BleDeviceStub near = new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:00:02:01").powerOn();
        BleDeviceStub far = new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:00:02:02").powerOn();
        BleDeviceStub other = new BleDeviceStub(DeviceType.DOORBELL, "C0:FF:EE:00:02:03").powerOn();
        far.setRssi(-80);
        far.pressButton();
        other.pressButton();

        Intent wifi = pairUpTo(near, R.id.fragment_add_devices_ll_zipDeviceContainer);

        assertEquals(ConnectToWifiActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals(near.getDeviceId(), wifi.getStringExtra("bundle.device.id"));
        assertEquals(DeviceType.ZIP, DeviceCache.getInstance().findDevice(near.getDeviceId()).getSettings().getDeviceType());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.talbetra.pref.file", 0)
                .getString("switchmate_ryh_devices", "").contains(near.getDeviceId()));
    }

    @Test
    public void wifiSetUpSendsTheCredentialsAndFollowsWhatTheDeviceReports() throws Exception {
        signIn();
        BleDeviceStub hub = new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:00:04:01").powerOn();
        hub.addAccessPoint(new BleDeviceStub.AccessPoint("Home", "right-pass", -40, "11:22:33:44:55:66"));
        hub.addAccessPoint(new BleDeviceStub.AccessPoint("Neighbour", "other", -80, "11:22:33:44:55:67"));
        FragmentActivity screen = Robolectric.buildActivity(ConnectToWifiActivity.class,
                pairUpTo(hub, R.id.fragment_add_devices_ll_zipDeviceContainer)).setup().get();
        RecyclerView networks = screen.findViewById(R.id.fragment_connect_to_wifi_rv_main);
        await(() -> networks.getAdapter().getItemCount() == 2);

        chooseNetwork(networks, "wrong-pass");
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("BadCredentialsDialog") != null);
        assertEquals(null, hub.getJoinedSsid());

        click(screen, "BadCredentialsDialog", R.id.confirmation_button_positive);
        enterPassword("right-pass");
        Intent location = awaitStartedActivity(screen);
        assertEquals("Home", hub.getJoinedSsid());
        assertEquals(SelectLocationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals("ZIP", location.getStringExtra("bundle.device.type"));
    }

    @Test
    public void scanWithNoDeviceOfTheTypeOffersToTryAgain() throws Exception {
        signIn();
        new BleDeviceStub(DeviceType.DOORBELL, "C0:FF:EE:00:03:01").powerOn().pressButton();
        FragmentActivity add = openAddDevices();

        add.findViewById(R.id.fragment_add_devices_ll_zipDeviceContainer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals(add.getString(R.string.btn_retry), dialogText(add, "ryh_retry_dialog", R.id.confirmation_button_positive));
    }

    // ---- the screens as the app opens them ----

    /**
     * Pairs the device through the add-device screen, its button pushed as the pairing steps ask,
     * up to the step after the scan; returns the intent of the screen that step opens.
     */
    private Intent pairUpTo(BleDeviceStub device, int typeRow) throws Exception {
        device.pressButton();
        ActivityController<AddDevicesActivity> controller = openAddDevicesScreen();
        controller.get().findViewById(typeRow).performClick();
        idle();
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().size());
        Intent next = awaitStartedActivity(controller.get());
        // the next screen comes to the front
        controller.pause().stop();
        return next;
    }

    /** Taps the first network of the list and enters the password in the dialog that opens. */
    private static void chooseNetwork(RecyclerView networks, String password) {
        networks.measure(0, 0);
        networks.layout(0, 0, 1000, 1000);
        networks.findViewHolderForAdapterPosition(0).itemView.performClick();
        enterPassword(password);
    }

    private static void enterPassword(String password) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_connect_to_wifi_editText_ssidPassword)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private FragmentActivity openAddDevices() {
        return openAddDevicesScreen().get();
    }

    private ActivityController<AddDevicesActivity> openAddDevicesScreen() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.navbar_main_button_add_device).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        ActivityController<AddDevicesActivity> add = Robolectric.buildActivity(AddDevicesActivity.class, intent).setup();
        idle();
        return add;
    }

    // ---- helpers ----

    private static void signIn() throws Exception {
        AuthManager auth = AuthManager.getInstance();
        if (auth.isLoggedIn()) {
            return;
        }
        if (CognitoUserPool.getDeliveredCode(EMAIL) == null) {
            auth.register(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD);
            await(() -> state(AuthStatus.AUTHSTATE.NEED_CONFIRMATION));
            auth.signIn(RuntimeEnvironment.getApplication(), CognitoUserPool.getDeliveredCode(EMAIL));
            await(() -> state(AuthStatus.AUTHSTATE.ACCOUNT_CONFIRMED));
        }
        auth.signInWithCredentials(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD);
        await(auth::isLoggedIn);
    }

    private static boolean state(AuthStatus.AUTHSTATE state) {
        AuthStatus status = AuthManager.getInstance().getStatusLive().getValue();
        return status != null && status.getState() == state;
    }

    private static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Runs the main looper on, 100 ms of the app's time at a go, until the condition holds; the
     * app's own threads get real time meanwhile (at most 30 s).
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("condition never held", condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText(FragmentActivity activity, String tag, int viewId) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        return ((TextView) dialog.getView().findViewById(viewId)).getText().toString();
    }

    static void click(FragmentActivity activity, String tag, int viewId) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        dialog.getView().findViewById(viewId).performClick();
        idle();
    }
}
