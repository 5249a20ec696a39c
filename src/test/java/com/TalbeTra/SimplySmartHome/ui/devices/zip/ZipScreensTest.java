/*
 * Runs the hub's ZipActivity through DeviceScreens. @Before pairs a ZIP device with three firmware
 * strings and one access point, connects it to that network and waits for Wi-Fi and a Bluetooth
 * firmware version. It then records the network name in the hub's settings. Tests open the hub
 * from the home screen to cover the info panel, the Wi-Fi and visible-devices rows, and name and
 * room editing. They also cover Save with and without the hub in DeviceCache, and deletion with
 * either confirmation button. wifiMacOf derives the expected Wi-Fi MAC from the hub's BLE MAC.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zip;

import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.idle;
import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
import com.TalbeTra.SimplySmartHome.ui.devicediscovery.DiscoveredDevicesActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The hub's (zip's) screens opened from the home screen: its device info, its settings saved, and
 * its removal from the account or from this phone only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class ZipScreensTest {
    private final DeviceScreens screens = new DeviceScreens();
    /**
     * Kept alongside zip because wifiMacOf needs this BleDeviceStub's own MAC address.
     */
    private BleDeviceStub hub;
    private DeviceBase zip;

    @Before
    public void pairZip() throws Exception {
        screens.start();
        hub = DeviceScreens.standIn(DeviceType.ZIP);
        // Per the info assertions below, these show as Bluetooth firmware (1.2.3), boot loader
        // (1.0.1) and Wi-Fi firmware (4.5.6).
        hub.setFirmware("1.2.3", "1.0.1", "4.5.6");
        // Same network name and password as the connectToWifi call below.
        hub.addAccessPoint(new BleDeviceStub.AccessPoint("HomeNet", "secret", -40, "11:22:33:44:55:66"));
        zip = DeviceScreens.pair(hub, "Hub", "Living Room");
        zip.connectToWifi("HomeNet", "secret");
        // Both conditions must hold before any screen opens: the settings screen then reports
        // Wi-Fi as connected, and the info panel has a Bluetooth firmware to show.
        DeviceScreens.awaitTrue(() -> zip.hasWifiConnection() && zip.getSettings().getBleFwVersion() != null);
        // The network the Wi-Fi step of pairing connected the hub to
        zip.getSettings().setStatusInfo("HomeNet");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void infoShowsModelFirmwaresAndAddresses() {
        ZipActivity screen = DeviceScreens.openFromHome("Hub", true);
        screen.findViewById(R.id.fragment_zip_settings_rl_deviceInfoContainer).performClick();
        idle();
        assertEquals("ZIP", text(screen, R.id.fragment_device_info_text_model));
        assertEquals("1.2.3", text(screen, R.id.fragment_device_info_text_btFirm));
        assertEquals(zip.getDeviceId(), text(screen, R.id.fragment_device_info_text_btMac));
        assertEquals("4.5.6", text(screen, R.id.fragment_device_info_text_wifiFirm));
        // The expected value is computed from the hub's BLE MAC by wifiMacOf, not given as a fixed
        // string.
        assertEquals(wifiMacOf(hub), text(screen, R.id.fragment_device_info_text_wifiMac));
        assertEquals("1.0.1", text(screen, R.id.fragment_device_info_text_bootLoad));

        screen.findViewById(R.id.toolbar_device_settings_rl_backAction).performClick();
        idle();
        assertEquals("Hub", text(screen, R.id.fragment_zip_settings_text_deviceName));
    }

    @Test
    public void savedSettingsReachTheDatabaseAndTheCloud() throws Exception {
        ZipActivity screen = DeviceScreens.openFromHome("Hub", true);
        assertEquals("HomeNet", text(screen, R.id.fragment_zip_settings_text_wifiName));
        assertEquals(screen.getString(R.string.text_connected), text(screen, R.id.fragment_zip_settings_text_wifiStatus));
        screen.findViewById(R.id.fragment_zip_settings_rl_changeWifiInfo).performClick();
        // getNextStartedActivity removes the Intent it returns, so each started screen is read
        // once; the Wi-Fi screen receives the hub's id under bundle.device.id.
        Intent wifi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectToWifiActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals(zip.getDeviceId(), wifi.getStringExtra("bundle.device.id"));
        screen.findViewById(R.id.fragment_zip_settings_rl_visibleSwitchmatesContainer).performClick();
        Intent visible = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiscoveredDevicesActivity.class.getName(), visible.getComponent().getClassName());

        DeviceScreens.rename(screen, screen.findViewById(R.id.fragment_zip_settings_image_editDeviceName), "Upstairs hub");
        screen.findViewById(R.id.fragment_zip_settings_image_editDeviceLocation).performClick();
        assertEquals("ZIP", DeviceScreens.pickRoom(screen, "Bedroom").getStringExtra("bundle.device.type"));
        assertEquals("Upstairs hub", text(screen, R.id.fragment_zip_settings_text_deviceName));
        assertEquals("Bedroom", text(screen, R.id.fragment_zip_settings_text_deviceLocation));

        // With the hub gone from the cache, Save stays on the screen with an error
        DeviceCache.getInstance().removeFromCache(zip.getDeviceId());
        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        idle();
        assertEquals("Error saving Settings", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Putting the same object back into the cache lets the second Save succeed.
        DeviceCache.getInstance().addDeviceToCache(zip);
        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        DeviceScreens.awaitTrue(() -> "Upstairs hub".equals(DeviceScreens.storedRecord(zip.getDeviceId()).getDeviceName()));
        assertEquals("Bedroom", DeviceScreens.storedRecord(zip.getDeviceId()).getRoomName());
        // Polled until the cloud copy of this hub holds the newly picked room.
        DeviceScreens.awaitTrue(() -> "Bedroom".equals(screens.cloud.getDevice(zip.getDeviceId()).get("roomName").getAsString()));
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
        // Success shows Settings Saved and finishes the screen, whereas the uncached Save left it
        // open.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteUnpairsAndUnlinkLeavesTheCloudAlone() throws Exception {
        // Paired first so a second hub is still there to open from the home screen after Hub is
        // deleted.
        DeviceBase other = DeviceScreens.pair(DeviceScreens.standIn(DeviceType.ZIP), "Garage hub", "Garage");

        ZipActivity screen = DeviceScreens.openFromHome("Hub", true);
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_zip_settings_button_deleteDevice), R.id.confirmation_button_positive);
        assertTrue(screen.isFinishing());
        screens.awaitUnpaired(zip.getDeviceId());

        screen = DeviceScreens.openFromHome("Garage hub", true);
        // The neutral button leads to this hub being unlinked (awaitUnlinked) instead of unpaired.
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_zip_settings_button_deleteDevice), R.id.confirmation_button_neutral);
        assertTrue(screen.isFinishing());
        screens.awaitUnlinked(other.getDeviceId());
    }

    /** The stand-in's Wi-Fi MAC address: its BLE MAC address plus one. */
    private static String wifiMacOf(BleDeviceStub hub) {
        // Strips the colons, parses the 12 hex digits as a long, adds one and prints the result as
        // lowercase hex, zero-padded to at least 12 digits and without colons. For example,
        // 00:11:22:33:44:FF gives 0011223344ff + 1 = 001122334500. A MAC of all FF would carry
        // into a 13th digit.
        return String.format("%012x", Long.parseLong(hub.getMacAddress().replace(":", ""), 16) + 1);
    }
}
