/*
 * Runs the siren hub's ZipSirenActivity through DeviceScreens. @Before pairs a ZIP_SIREN device
 * with three firmware strings and one access point, joins it to that network and waits for Wi-Fi
 * and a Bluetooth firmware version. It then stores the network name in the siren's settings. Each
 * test opens the siren from the home screen. The tests check the info panel, and the firmware,
 * Wi-Fi name and status on the settings screen. They check the two rows that start other screens,
 * rename and room picking, and Save with the siren removed from and then restored to DeviceCache.
 * They also check deletion by the positive and the neutral confirmation buttons.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zipsiren;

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
 * The siren hub's screens opened from the home screen: its device info, its settings saved, and
 * its removal from the account or from this phone only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class ZipSirenScreensTest {
    private final DeviceScreens screens = new DeviceScreens();
    /**
     * Held next to siren so wifiMacOf can read this BleDeviceStub's MAC address.
     */
    private BleDeviceStub hub;
    private DeviceBase siren;

    @Before
    public void pairSiren() throws Exception {
        screens.start();
        hub = DeviceScreens.standIn(DeviceType.ZIP_SIREN);
        // Per the info assertions below, 2.0.7 shows as the Bluetooth firmware, 1.0.3 as the boot
        // loader and 3.3.0 as the Wi-Fi firmware.
        hub.setFirmware("2.0.7", "1.0.3", "3.3.0");
        hub.addAccessPoint(new BleDeviceStub.AccessPoint("HomeNet", "secret", -40, "11:22:33:44:55:66"));
        siren = DeviceScreens.pair(hub, "Siren", "Hallway");
        siren.connectToWifi("HomeNet", "secret");
        // The screens are opened only once the siren reports Wi-Fi and a Bluetooth firmware
        // version, so the status reads as connected and the firmware fields are filled.
        DeviceScreens.awaitTrue(() -> siren.hasWifiConnection() && siren.getSettings().getBleFwVersion() != null);
        // The network the Wi-Fi step of pairing connected the hub to
        siren.getSettings().setStatusInfo("HomeNet");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void infoShowsModelFirmwaresAndAddresses() {
        ZipSirenActivity screen = DeviceScreens.openFromHome("Siren", true);
        screen.findViewById(R.id.fragment_zip_siren_settings_rl_deviceInfoContainer).performClick();
        idle();
        assertEquals("ZIP_SIREN", text(screen, R.id.fragment_device_info_text_model));
        assertEquals("2.0.7", text(screen, R.id.fragment_device_info_text_btFirm));
        assertEquals(siren.getDeviceId(), text(screen, R.id.fragment_device_info_text_btMac));
        assertEquals("3.3.0", text(screen, R.id.fragment_device_info_text_wifiFirm));
        // Compared against wifiMacOf of the siren's BLE MAC rather than a literal.
        assertEquals(wifiMacOf(hub), text(screen, R.id.fragment_device_info_text_wifiMac));
        assertEquals("1.0.3", text(screen, R.id.fragment_device_info_text_bootLoad));

        screen.findViewById(R.id.toolbar_device_settings_rl_backAction).performClick();
        idle();
        assertEquals("Siren", text(screen, R.id.fragment_zip_siren_settings_text_deviceName));
    }

    @Test
    public void savedSettingsReachTheDatabaseAndTheCloud() throws Exception {
        ZipSirenActivity screen = DeviceScreens.openFromHome("Siren", true);
        // The settings screen shows the Bluetooth firmware, the first of the three strings set in
        // @Before.
        assertEquals("2.0.7", text(screen, R.id.fragment_zip_siren_settings_text_firmware));
        assertEquals("HomeNet", text(screen, R.id.fragment_zip_siren_settings_text_wifiName));
        assertEquals(screen.getString(R.string.text_connected), text(screen, R.id.fragment_zip_siren_settings_text_wifiStatus));
        screen.findViewById(R.id.fragment_zip_siren_settings_rl_changeWifiInfo).performClick();
        // Each getNextStartedActivity call takes the Intent it returns off the queue; the Wi-Fi
        // screen is handed the siren's id under bundle.device.id.
        Intent wifi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectToWifiActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals(siren.getDeviceId(), wifi.getStringExtra("bundle.device.id"));
        screen.findViewById(R.id.fragment_zip_siren_settings_rl_visibleSwitchmatesContainer).performClick();
        // The visible-devices row starts DiscoveredDevicesActivity, read from the activity's own
        // record of started screens.
        Intent visible = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiscoveredDevicesActivity.class.getName(), visible.getComponent().getClassName());

        DeviceScreens.rename(screen, screen.findViewById(R.id.fragment_zip_siren_settings_image_editDeviceName), "Loud siren");
        screen.findViewById(R.id.fragment_zip_siren_settings_image_editDeviceLocation).performClick();
        // The room picker gets the device type's enum name, ZIP_SIREN, in its Intent.
        assertEquals("ZIP_SIREN", DeviceScreens.pickRoom(screen, "Kitchen").getStringExtra("bundle.device.type"));
        assertEquals("Loud siren", text(screen, R.id.fragment_zip_siren_settings_text_deviceName));
        assertEquals("Kitchen", text(screen, R.id.fragment_zip_siren_settings_text_deviceLocation));

        // With the hub gone from the cache, Save stays on the screen with an error
        DeviceCache.getInstance().removeFromCache(siren.getDeviceId());
        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        idle();
        assertEquals("Error saving Settings", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // With the same object cached again, the second Save goes through, so the result depends
        // on cache membership at the moment of the click.
        DeviceCache.getInstance().addDeviceToCache(siren);
        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        // awaitTrue keeps checking until the stored record carries the new name, instead of
        // asserting right after the click.
        DeviceScreens.awaitTrue(() -> "Loud siren".equals(DeviceScreens.storedRecord(siren.getDeviceId()).getDeviceName()));
        assertEquals("Kitchen", DeviceScreens.storedRecord(siren.getDeviceId()).getRoomName());
        // Waits for the cloud copy of this id to report the newly picked room under roomName.
        DeviceScreens.awaitTrue(() -> "Kitchen".equals(screens.cloud.getDevice(siren.getDeviceId()).get("roomName").getAsString()));
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
        // The successful Save ends with the Settings Saved toast and a finishing screen, in
        // contrast to the uncached attempt.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteUnpairsAndUnlinkLeavesTheCloudAlone() throws Exception {
        // A second siren is paired up front so that, after Siren is deleted, one is still left to
        // open from the home screen.
        DeviceBase other = DeviceScreens.pair(DeviceScreens.standIn(DeviceType.ZIP_SIREN), "Porch siren", "Office");

        ZipSirenActivity screen = DeviceScreens.openFromHome("Siren", true);
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_zip_siren_settings_button_deleteDevice), R.id.confirmation_button_positive);
        assertTrue(screen.isFinishing());
        screens.awaitUnpaired(siren.getDeviceId());

        screen = DeviceScreens.openFromHome("Porch siren", true);
        // Choosing the neutral button is followed by awaitUnlinked for this siren, not
        // awaitUnpaired.
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_zip_siren_settings_button_deleteDevice), R.id.confirmation_button_neutral);
        assertTrue(screen.isFinishing());
        screens.awaitUnlinked(other.getDeviceId());
    }

    /** The stand-in's Wi-Fi MAC address: its BLE MAC address plus one. */
    private static String wifiMacOf(BleDeviceStub hub) {
        // Removes the colons, reads the 12 hex digits as a long, adds one and formats it as
        // lowercase hex, zero-padded to at least 12 digits. For example, 00:00:00:00:00:0F gives
        // 00000000000f + 1 = 000000000010, with the padding keeping the leading zeros.
        return String.format("%012x", Long.parseLong(hub.getMacAddress().replace(":", ""), 16) + 1);
    }
}
