/*
 * Robolectric tests that run the app's Bluetooth jobs from the screens that open them, using
 * BleDeviceStub devices and a CloudServerStub. These jobs are adding a device, the scan, Wi-Fi
 * set-up, naming and placing, associations, discovered devices, status updates and the BLE scan
 * screen. setUp clears the DevicePairingManager and DeviceManager singletons, turns Bluetooth on,
 * grants PermissionUtils.allPermissions and points CloudDeviceApi at a new server. Flows go
 * through openAddDevicesScreen and pairUpTo or pairOnceUpToWifi, which tap a type row and wait for
 * the screen the app starts next; each test then builds that screen from the captured intent.
 * signIn registers the shared account only once per run and later only signs in. await is the
 * common wait: it moves the main looper and gives the app's threads real time.
 */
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.cloudstub.CloudServerStub;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudResult;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DeviceFactory;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.auth.AuthStatus;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDataManager;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.ui.account.AccountActivity;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
import com.TalbeTra.SimplySmartHome.ui.base.ProgressFragment;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.deviceassociations.SelectAssociationsActivity;
import com.TalbeTra.SimplySmartHome.ui.deviceassociations.associatedevice.AssociateDeviceFragment;
import com.TalbeTra.SimplySmartHome.ui.devicediscovery.DiscoveredDevicesActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens;
import com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.WindowSensorActivity;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.LocationListFragment;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.ui.test.blescan.BleScanActivity;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.gson.JsonArray;

import com.TalbeTra.SimplySmartHome.util.PermissionUtils;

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
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * The Bluetooth jobs, each from its screen as the app opens it, against the stand-in devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class BluetoothJobsTest {
    /**
     * Account shared by every test; signIn registers it only while CognitoUserPool has no
     * delivered code for it.
     */
    private static final String EMAIL = "bluetooth-owner@home.test";
    private static final String PASSWORD = "Secret-Pass1";

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server, started in
     * setUp.
     */
    private final CloudServerStub server = new CloudServerStub();

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test; each test starts them afresh, as a new process would.
        ReflectionHelpers.setStaticField(DevicePairingManager.class, "instance", null);
        DeviceScreens.startDeviceCache();
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        // Bluetooth is on for every test; the test that needs the enable prompt turns it off
        // again.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The user gave the permissions the home screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.allPermissions);
        server.start();
        CloudDeviceApi.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        // The base URL is cleared before the server stops, so later code is not left pointing at a
        // stopped server.
        CloudDeviceApi.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void addDeviceAsksForBluetoothThenTheAccountThenThePrerequisite() throws Exception {
        // AuthManager is not reset in setUp, so a sign-in left by an earlier test in the same run
        // is undone here.
        if (AuthManager.getInstance().isLoggedIn()) {
            AuthManager.getInstance().signOut();
        }
        // With the adapter off, the first tap on the doorbell row must show EnableBluetoothPrompt.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<AddDevicesActivity> controller = openAddDevicesScreen();
        FragmentActivity add = controller.get();

        add.findViewById(R.id.fragment_add_devices_ll_doorBellDeviceContainer).performClick();
        idle();
        click(add, "EnableBluetoothPrompt", R.id.confirmation_button_positive);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The prompt's positive button only turns Bluetooth on; no screen opens until the row is
        // tapped again.
        assertEquals(null, shadowOf(add).getNextStartedActivity());

        add.findViewById(R.id.fragment_add_devices_ll_doorBellDeviceContainer).performClick();
        idle();
        // On the second tap, now signed out, the add screen starts AccountActivity.
        Intent accountIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), accountIntent.getComponent().getClassName());
        Activity account = Robolectric.buildActivity(AccountActivity.class, accountIntent).setup().get();
        signIn();
        idle();
        // The account screen finishes by itself once signIn succeeds.
        assertTrue(account.isFinishing());
        // The system rebuilt the screen while the account screen was in front
        add = controller.recreate().get();
        // The result is delivered with the same intent the add screen started, so it matches that
        // request, and carries the result code the account screen set.
        shadowOf(add).receiveResult(accountIntent, shadowOf(account).getResultCode(), null);
        idle();

        // No hub yet: the doorbell needs one, and the dialog offers to pair it first
        assertEquals(add.getString(R.string.title_no_zip), dialogText(add, "ZipRequiredDialog", R.id.confirmation_title));
        // The positive button must switch the container to PairDeviceFragment, which is scanning
        // for the hub type and not for the doorbell.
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
        // Both hubs get their button pressed, far at -80 and near at the stub's default strength
        // when pairUpTo presses it; the doorbell is pressed too but is of another type. The scan
        // is expected to pick near.
        far.setRssi(-80);
        far.pressButton();
        other.pressButton();

        Intent wifi = pairUpTo(near, R.id.fragment_add_devices_ll_zipDeviceContainer);

        assertEquals(ConnectToWifiActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals(near.getDeviceId(), wifi.getStringExtra("bundle.device.id"));
        assertEquals(DeviceType.ZIP, DeviceCache.getInstance().findDevice(near.getDeviceId()).getSettings().getDeviceType());
        // Pairing also records the device id in the app's shared preferences under
        // switchmate_ryh_devices.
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
        // Both access points the hub sees must be listed before a row is tapped.
        await(() -> networks.getAdapter().getItemCount() == 2);

        chooseNetwork(networks, "wrong-pass");
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("BadCredentialsDialog") != null);
        // After the wrong password the hub has joined nothing and the BadCredentialsDialog is
        // shown.
        assertEquals(null, hub.getJoinedSsid());

        click(screen, "BadCredentialsDialog", R.id.confirmation_button_positive);
        // The dialog's positive button leads back to password entry; the right password makes the
        // hub join Home and opens the location step for a ZIP.
        enterPassword("right-pass");
        Intent location = awaitStartedActivity(screen);
        assertEquals("Home", hub.getJoinedSsid());
        assertEquals(SelectLocationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals("ZIP", location.getStringExtra("bundle.device.type"));
    }

    @Test
    public void nameAndPlaceSaveTheDeviceInTheCloudAndFinishOnTheHomeScreen() throws Exception {
        signIn();
        BleDeviceStub light = new BleDeviceStub(DeviceType.BRIGHT, "C0:FF:EE:00:05:01").powerOn();
        FragmentActivity screen = Robolectric.buildActivity(SelectLocationActivity.class,
                pairUpTo(light, R.id.fragment_add_devices_ll_lightDeviceContainer)).setup().get();
        RecyclerView rooms = rooms(screen);
        // One row per name in room_name_all plus one more; the last row is the create-room button
        // tapped below.
        assertEquals(screen.getResources().getStringArray(R.array.room_name_all).length + 1, rooms.getAdapter().getItemCount());

        ((Button) rooms.findViewHolderForAdapterPosition(rooms.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.listitem_select_location_button_locationName)).performClick();
        idle();
        AlertDialog room = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) room.findViewById(R.id.dialog_select_location_create_room_editText_roomName)).setText("Attic");
        room.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        nameDevice(screen, "Desk lamp");

        // Saving the name ends the flow on the home screen. The cache, the cloud record and local
        // storage must all then carry the name and room.
        Intent home = awaitStartedActivity(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        DeviceBase device = DeviceCache.getInstance().findDevice(light.getDeviceId());
        assertEquals("Desk lamp", device.getSettings().getDeviceName());
        assertEquals("Attic", device.getSettings().getRoomName());
        assertTrue(device.isAttachedToAccount());
        assertEquals("Desk lamp", server.getDevice(light.getDeviceId()).get("deviceName").getAsString());
        // The local row is written off the test thread, so the test waits until it exists before
        // comparing the room.
        await(() -> storedRoom(light.getDeviceId()) != null);
        assertEquals("Attic", storedRoom(light.getDeviceId()));
    }

    @Test
    public void aDeviceBackedOutOfOrUnlinkedPairsAgainInTheSameRun() throws Exception {
        signIn();
        BleDeviceStub outlet = new BleDeviceStub(DeviceType.RECEPTACLE, "C0:FF:EE:00:0A:01").powerOn();
        outlet.addAccessPoint(new BleDeviceStub.AccessPoint("Home", "right-pass", -40, "11:22:33:44:55:66"));
        ActivityController<AddDevicesActivity> add = openAddDevicesScreen();
        // The tap on the outlet row is passed as a Runnable, so each round taps the row on the add
        // screen as it is at that moment.
        Runnable outletRow = () -> add.get().findViewById(R.id.fragment_add_devices_ll_powerDeviceContainer).performClick();
        backOut(add, pairOnceUpToWifi(add, outlet, outletRow));

        // The same device again; then unlinked, as its settings screen does it, and again
        Activity wifi = pairOnceUpToWifi(add, outlet, outletRow);
        // Removing the device from the cache is what its settings screen does to unlink it; the
        // third round must still find it and pair again.
        DeviceCache.getInstance().removeDevice(DeviceCache.getInstance().findDevice(outlet.getDeviceId()));
        backOut(add, wifi);
        pairOnceUpToWifi(add, outlet, outletRow);
    }

    @Test
    public void aCameraMovesOnFromItsPairingOnce() throws Exception {
        signIn();
        // The hub type is paired first; here the window sensor asks for a camera, not for a hub.
        paired(new BleDeviceStub(DeviceType.ZIP_SIREN, "C0:FF:EE:00:0C:01").powerOn(), "Siren", "Hall");
        BleDeviceStub camera = new BleDeviceStub(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:0C:02").powerOn();
        camera.addAccessPoint(new BleDeviceStub.AccessPoint("Home", "right-pass", -40, "11:22:33:44:55:66"));
        ActivityController<AddDevicesActivity> add = openAddDevicesScreen();

        // the window sensor asks for a camera first
        backOut(add, pairOnceUpToWifi(add, camera, () -> {
            add.get().findViewById(R.id.fragment_add_devices_ll_securitySensorDeviceContainer).performClick();
            idle();
            click(add.get(), "CameraRequiredDialog", R.id.confirmation_button_positive);
        }));
        // After backing out and 3 more seconds of looper time, the success toast must have shown
        // exactly once and no further screen may be waiting; peek leaves the queue as it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, toastsShown(add.get().getString(R.string.pair_message_pairing_successful)));
        assertEquals(null, shadowOf(add.get()).peekNextStartedActivity());
    }

    @Test
    public void aDevicePairedInThisRunGetsTheCloudsReports() throws Exception {
        signIn();
        // A siren and a camera are already paired, so pairing the window sensor goes straight to
        // the location step.
        paired(new BleDeviceStub(DeviceType.ZIP_SIREN, "C0:FF:EE:00:0B:01").powerOn(), "Siren", "Hall");
        paired(new BleDeviceStub(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:0B:02").powerOn(), "Yard", "Garden");
        BleDeviceStub stub = new BleDeviceStub(DeviceType.SECURITY_WINDOW_SENSOR, "C0:FF:EE:00:0B:03").powerOn();
        FragmentActivity screen = Robolectric.buildActivity(SelectLocationActivity.class,
                pairUpTo(stub, R.id.fragment_add_devices_ll_securitySensorDeviceContainer)).setup().get();
        RecyclerView rooms = rooms(screen);
        // Picks the first room, which opens the naming dialog.
        rooms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.listitem_select_location_button_locationName).performClick();
        idle();
        nameDevice(screen, "Back door");
        DeviceBase sensor = DeviceCache.getInstance().findDevice(stub.getDeviceId());
        await(sensor::isAttachedToAccount);
        // The sensor is switched off before the report, so the battery value awaited below has to
        // come from the cloud.
        stub.powerOff();

        // The gateway reports the sensor's status (payload 0, a new change counter, battery 80 %)
        byte[] status = new byte[22];
        status[0] = 9;
        status[3] = (byte) 0xFC;
        status[21] = 80;
        // Publishes again on every pass until the cached sensor reads 80, because a report sent
        // before the app listens would be lost; await fails after 30 s.
        await(() -> {
            CloudServerStub.publishShadowReport(sensor.getDeviceId(), status);
            return sensor.getBatteryLevel() == 80;
        });
    }

    @Test
    public void scanWithNoDeviceOfTheTypeOffersToTryAgain() throws Exception {
        signIn();
        new BleDeviceStub(DeviceType.DOORBELL, "C0:FF:EE:00:03:01").powerOn().pressButton();
        FragmentActivity add = openAddDevices();

        add.findViewById(R.id.fragment_add_devices_ll_zipDeviceContainer).performClick();
        // Only a doorbell has its button pressed, so the hub scan finds nothing; 11 s of looper
        // time takes it past its end to the retry dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals(add.getString(R.string.btn_retry), dialogText(add, "ryh_retry_dialog", R.id.confirmation_button_positive));
    }

    @Test
    public void associationsListTheDevicesThatCanLinkAndGoToTheCloud() throws Exception {
        signIn();
        DeviceBase sensor = paired(new BleDeviceStub(DeviceType.SECURITY_WINDOW_SENSOR, "C0:FF:EE:00:06:01").powerOn(), "Back door", "Kitchen");
        DeviceBase camera = paired(new BleDeviceStub(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:06:02").powerOn(), "Yard", "Garden");
        DeviceBase cube = paired(new BleDeviceStub(DeviceType.IP_CAMERA, "C0:FF:EE:00:06:03").powerOn(), "Cube", "Hall");
        paired(new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:00:06:04").powerOn(), "Hub", "Hall");
        // Links the sensor to the cube through the cloud before the screen opens, so that link is
        // there when the screen loads.
        SingleLiveEvent<CloudResult> linked = CloudDeviceApi.getInstance().sendTriggerAssociations(sensor.getDeviceId(), cube.getDeviceId(), "", "securitySensorTrigger");
        await(() -> linked.getValue() != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAssociationsActivity.class);
        intent.putExtra("bundle.device.id", sensor.getDeviceId());
        ActivityController<SelectAssociationsActivity> controller = Robolectric.buildActivity(SelectAssociationsActivity.class, intent).setup();
        // The system rebuilds the screen in a new process, where the id newInstance kept is gone
        ReflectionHelpers.setStaticField(AssociateDeviceFragment.class, "deviceMac", null);
        FragmentActivity screen = controller.recreate().get();
        RecyclerView grid = screen.findViewById(R.id.fragment_device_association_recycler_view_deviceList);
        // Two devices can link to the sensor, and the one at position 1 shows a checkmark as
        // already linked.
        await(() -> grid.getAdapter().getItemCount() == 2);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.listitem_associated_devices_connected_image_checkmark).getVisibility());

        // Taps position 0; the assert at the end shows that this row is the camera.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A save the cloud can't take hides the progress view again, and the user saves once more
        View save = screen.findViewById(R.id.toolbar_device_settings_btn_saveAction);
        // With the server stopped the save fails; the button must be enabled again and no
        // ProgressFragment left showing.
        server.stop();
        save.performClick();
        await(save::isEnabled);
        idle();
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof ProgressFragment);
        }
        // The base URL is set again after the restart, so the API talks to the server as it now
        // runs.
        server.start();
        CloudDeviceApi.setBaseUrl(server.baseUrl());
        save.performClick();
        await(screen::isFinishing);
        JsonArray triggerees = server.getTrigger(sensor.getDeviceId()).getAsJsonArray("triggerees");
        // Two triggerees after the second save, the camera among them.
        assertEquals(2, triggerees.size());
        assertTrue(triggerees.toString().contains(camera.getDeviceId()));
    }

    @Test
    public void discoveredDevicesAreTheOnesTheHubReportsSeeing() throws Exception {
        BleDeviceStub hubDevice = new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:00:07:01").powerOn();
        BleDeviceStub sensorDevice = new BleDeviceStub(DeviceType.SECURITY_WINDOW_SENSOR, "C0:FF:EE:00:07:02").powerOn();
        // The hub reports seeing only the sensor, at -60; the doorbell is paired but not seen, so
        // the list must hold the sensor alone.
        hubDevice.monitor(sensorDevice, -60);
        DeviceBase hub = paired(hubDevice, "Hub", "Hall");
        paired(sensorDevice, "Back door", "Kitchen");
        paired(new BleDeviceStub(DeviceType.DOORBELL, "C0:FF:EE:00:07:03").powerOn(), "Front door", "Porch");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveredDevicesActivity.class);
        intent.putExtra("bundle.device.id", hub.getDeviceId());
        FragmentActivity screen = Robolectric.buildActivity(DiscoveredDevicesActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.fragment_discover_devices_recycler_view_deviceList);
        await(() -> list.getAdapter().getItemCount() == 1);

        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("Back door", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.listitem_discovered_devices_textDeviceName)).getText().toString());
    }

    @Test
    public void aStatusTheDeviceSendsReachesItsScreens() throws Exception {
        BleDeviceStub sensorDevice = new BleDeviceStub(DeviceType.SECURITY_WINDOW_SENSOR, "C0:FF:EE:00:08:01").powerOn();
        DeviceBase sensor = paired(sensorDevice, "Back door", "Kitchen");

        // A battery change on the device must reach the cached object before the screens open.
        sensorDevice.setBatteryLevel(35);
        await(() -> sensor.getBatteryLevel() == 35);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView rows = home.get().findViewById(R.id.activity_main_recycler_view_deviceList);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.listitem_home_device_settings_icon).performClick();
        Activity screen = Robolectric.buildActivity(WindowSensorActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        idle();
        // The settings screen of the window sensor shows the cached battery level as a percentage.
        assertEquals("35%", ((TextView) screen.findViewById(R.id.fragment_window_sensor_settings_text_batteryRemaining)).getText().toString());
    }

    @Test
    public void bleScanScreenListsDevicesAndConnectsAndDisconnectsOnTap() throws Exception {
        BleDeviceStub hub = new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:00:09:01").powerOn();
        // The app's scan is started directly; devices are looked up by their lowercase address.
        DevicePairingManager.getInstance().startScan();
        await(() -> DevicePairingManager.getInstance().getDevice("c0:ff:ee:00:09:01") != null);

        FragmentActivity screen = Robolectric.buildActivity(BleScanActivity.class).setup().get();
        idle();
        RecyclerView devices = screen.findViewById(R.id.devices);
        RecyclerView connections = screen.findViewById(R.id.connections);
        assertEquals(1, devices.getAdapter().getItemCount());

        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a found device connects it and adds a row to the connection list; tapping that
        // row disconnects it and the row goes away.
        await(() -> hub.isConnected() && connections.getAdapter().getItemCount() == 1);

        connections.measure(0, 0);
        connections.layout(0, 0, 1000, 1000);
        connections.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> !hub.isConnected() && connections.getAdapter().getItemCount() == 0);
    }

    // ---- the screens as the app opens them ----

    /**
     * Pairs the device through the add-device screen, its button pushed as the pairing steps ask,
     * up to the step after the scan; returns the intent of the screen that step opens.
     */
    private Intent pairUpTo(BleDeviceStub device, int typeRow) throws Exception {
        // The button is pressed before the row is tapped, so the device is pairable when the scan
        // runs.
        device.pressButton();
        ActivityController<AddDevicesActivity> controller = openAddDevicesScreen();
        controller.get().findViewById(typeRow).performClick();
        idle();
        // Exactly one BLE scan must be running after the tap.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().size());
        Intent next = awaitStartedActivity(controller.get());
        // the next screen comes to the front
        controller.pause().stop();
        return next;
    }

    /**
     * Taps the device's type with its button pushed: the device is found and paired, and the Wi-Fi
     * step opens and lists the networks the device sees; no other screen opens and the firmware
     * check shows no error.
     */
    private Activity pairOnceUpToWifi(ActivityController<AddDevicesActivity> add, BleDeviceStub device, Runnable chooseType) throws Exception {
        // Like pairUpTo, but on an add screen opened earlier and kept across rounds. The caller's
        // Runnable chooses the type, and the step must lead to ConnectToWifiActivity with the one
        // network the device sees.
        device.pressButton();
        chooseType.run();
        Intent intent = awaitStartedActivity(add.get());
        assertEquals(ConnectToWifiActivity.class.getName(), intent.getComponent().getClassName());
        add.pause().stop();
        Activity wifi = Robolectric.buildActivity(ConnectToWifiActivity.class, intent).setup().get();
        RecyclerView networks = wifi.findViewById(R.id.fragment_connect_to_wifi_rv_main);
        await(() -> networks.getAdapter().getItemCount() == 1);
        // a firmware check started by a second success would take real time to open another screen
        Thread.sleep(2000);
        // Real sleep and then looper time, so a firmware check could both finish on its thread and
        // post its result. None may start a screen or show Verify_error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(add.get()).peekNextStartedActivity());
        assertEquals(null, add.get().getSupportFragmentManager().findFragmentByTag("Verify_error"));
        return wifi;
    }

    /** Back on the Wi-Fi step: the add-device screen starts again and gets its result. */
    private static void backOut(ActivityController<AddDevicesActivity> add, Activity wifi) {
        // Back on the Wi-Fi screen sets its result. The add screen is restarted and gets that
        // result for the intent it started for a result, then resumes, ready for another round.
        wifi.onBackPressed();
        add.restart();
        shadowOf(add.get()).receiveResult(shadowOf(add.get()).getNextStartedActivityForResult().intent,
                shadowOf(wifi).getResultCode(), null);
        add.resume();
        idle();
    }

    /** How many times a toast with this text has shown. */
    private static long toastsShown(String text) {
        // Counts toasts whose text, read from the shadow's text field by reflection, matches
        // exactly.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .filter(toast -> text.equals(ReflectionHelpers.getField(shadowOf(toast), "text"))).count();
    }

    /**
     * A device paired earlier: seen by the scan that the app runs from its start, and attached to
     * the account, as pairing leaves it.
     */
    private static DeviceBase paired(BleDeviceStub stub, String name, String room) throws Exception {
        // Starts the app's scan and waits until it has seen the device, so the device is built
        // from a real scan record.
        DevicePairingManager.getInstance().startScan();
        // Lookup is by the lowercase MAC, the form the scan keys its devices by in this code.
        String address = stub.getMacAddress().toLowerCase();
        await(() -> DevicePairingManager.getInstance().getDevice(address) != null);
        DeviceBase device = DeviceFactory.createDevice(DevicePairingManager.getInstance().getDevice(address), name, room);
        // Marked attached to the account by hand, as pairing would leave it, before it is added to
        // the cache.
        device.setAttachedToAccount(true);
        DeviceCache.getInstance().addDeviceToCache(device);
        return device;
    }

    /** The room list of the location step, laid out. */
    private static RecyclerView rooms(FragmentActivity screen) {
        RecyclerView rooms = screen.findViewById(R.id.fragment_select_location_rv_mainContent);
        rooms.measure(0, 0);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is given a 4000-pixel height to lay out every room row, the last one included.
        rooms.layout(0, 0, 1000, 4000);
        return rooms;
    }

    /** Names the device in the dialog the location step opens once a room is chosen, and saves. */
    private static void nameDevice(FragmentActivity screen, String name) {
        // The naming dialog is found by LocationListFragment's TAG; it is shown only after a room
        // has been chosen.
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(LocationListFragment.TAG);
        ((EditText) dialog.getView().findViewById(R.id.dialog_name_your_device_editText_deviceName)).setText(name);
        dialog.getView().findViewById(R.id.dialog_name_your_device_button_save).performClick();
    }

    /** Taps the first network of the list and enters the password in the dialog that opens. */
    private static void chooseNetwork(RecyclerView networks, String password) {
        networks.measure(0, 0);
        networks.layout(0, 0, 1000, 1000);
        // The list is laid out first, or the holder for position 0 would not exist.
        networks.findViewHolderForAdapterPosition(0).itemView.performClick();
        enterPassword(password);
    }

    private static void enterPassword(String password) {
        // Idles before and after: first so the password dialog is showing, then so the tap's work
        // has run.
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
        // Opens the add screen through the home screen's button, and stops the home screen as the
        // add screen comes to the front.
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
        // The account is registered and confirmed only while no code has been delivered for it;
        // after that a password sign-in is enough.
        if (CognitoUserPool.getDeliveredCode(EMAIL) == null) {
            auth.register(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD);
            // register must reach NEED_CONFIRMATION before the code exists, and confirming must
            // reach ACCOUNT_CONFIRMED before signInWithCredentials.
            await(() -> state(AuthStatus.AUTHSTATE.NEED_CONFIRMATION));
            auth.signIn(RuntimeEnvironment.getApplication(), CognitoUserPool.getDeliveredCode(EMAIL));
            await(() -> state(AuthStatus.AUTHSTATE.ACCOUNT_CONFIRMED));
        }
        auth.signInWithCredentials(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD);
        await(auth::isLoggedIn);
    }

    /** The room of the device's row in local storage, read off the main thread as the app reads it. */
    private static String storedRoom(String deviceId) {
        // The read runs on its own thread and get() blocks until it finishes. A missing record
        // gives null, and any failure becomes an AssertionError.
        FutureTask<String> read = new FutureTask<>(() -> {
            DeviceDateRecordedObject record = DeviceDataManager.getInstance().getRecord(deviceId);
            return record != null ? record.getRoomName() : null;
        });
        new Thread(read).start();
        try {
            return read.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean state(AuthStatus.AUTHSTATE state) {
        AuthStatus status = AuthManager.getInstance().getStatusLive().getValue();
        // false while the auth status has no value yet.
        return status != null && status.getState() == state;
    }

    private static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the intent from the queue, so the first one found is kept
        // in the array. The short-circuit keeps later passes from taking another intent off the
        // queue.
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Runs the main looper on, 100 ms of the app's time at a go, until the condition holds; the
     * app's own threads get real time meanwhile (at most 30 s).
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Example: each pass moves the looper 100 ms and sleeps 10 ms of real time, so up to 30 s
        // of real time can cover several minutes of looper time. It fails with "condition never
        // held" if the condition is still false at the end.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("condition never held", condition.getAsBoolean());
    }

    static void idle() {
        // Runs every main-looper task due now, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText(FragmentActivity activity, String tag, int viewId) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails, naming the tag, when no fragment with that tag is shown.
        assertNotNull(tag + " not shown", dialog);
        return ((TextView) dialog.getView().findViewById(viewId)).getText().toString();
    }

    static void click(FragmentActivity activity, String tag, int viewId) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        dialog.getView().findViewById(viewId).performClick();
        // Idles after the click, so whatever the click posted has run before the caller checks.
        idle();
    }
}
