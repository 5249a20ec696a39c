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
    private static final String MAC = "C0:FF:EE:00:00:04";
    // Status payload 0 of a siren hub (4): BLE firmware 2.0.7, bootloader 1.0.3, Wi-Fi firmware
    // 3.3.0, siren off
    private static final byte[] STATUS = {4, 0, 0, 4, 2, 0, 7, 1, 0, 3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Wi-Fi info: MAC a1b2c3d4e5f6, connected, IPv4 10.0.0.7
    private static final byte[] WIFI_INFO = {4, (byte) 0xA3, 0, 0, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6, 1, 4 << 3,
            10, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private final DeviceScreens screens = new DeviceScreens();
    private DeviceBase siren;

    @Before
    public void pairSiren() throws Exception {
        screens.start();
        siren = DeviceScreens.pair(DeviceType.ZIP_SIREN, MAC, "Siren", "Hallway");
        siren.handlePayload(STATUS);
        siren.handlePayload(WIFI_INFO);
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
        assertEquals("a1b2c3d4e5f6", text(screen, R.id.fragment_device_info_text_wifiMac));
        assertEquals("1.0.3", text(screen, R.id.fragment_device_info_text_bootLoad));

        screen.findViewById(R.id.toolbar_device_settings_rl_backAction).performClick();
        idle();
        assertEquals("Siren", text(screen, R.id.fragment_zip_siren_settings_text_deviceName));
    }

    @Test
    public void savedSettingsReachTheDatabaseAndTheCloud() throws Exception {
        ZipSirenActivity screen = DeviceScreens.openFromHome("Siren", true);
        assertEquals("2.0.7", text(screen, R.id.fragment_zip_siren_settings_text_firmware));
        assertEquals("HomeNet", text(screen, R.id.fragment_zip_siren_settings_text_wifiName));
        assertEquals(screen.getString(R.string.text_connected), text(screen, R.id.fragment_zip_siren_settings_text_wifiStatus));
        screen.findViewById(R.id.fragment_zip_siren_settings_rl_changeWifiInfo).performClick();
        Intent wifi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectToWifiActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals(siren.getDeviceId(), wifi.getStringExtra("bundle.device.id"));
        screen.findViewById(R.id.fragment_zip_siren_settings_rl_visibleSwitchmatesContainer).performClick();
        Intent visible = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiscoveredDevicesActivity.class.getName(), visible.getComponent().getClassName());

        DeviceScreens.rename(screen, screen.findViewById(R.id.fragment_zip_siren_settings_image_editDeviceName), "Loud siren");
        screen.findViewById(R.id.fragment_zip_siren_settings_image_editDeviceLocation).performClick();
        assertEquals("ZIP_SIREN", DeviceScreens.pickRoom(screen, "Kitchen").getStringExtra("bundle.device.type"));
        assertEquals("Loud siren", text(screen, R.id.fragment_zip_siren_settings_text_deviceName));
        assertEquals("Kitchen", text(screen, R.id.fragment_zip_siren_settings_text_deviceLocation));

        // With the hub gone from the cache, Save stays on the screen with an error
        DeviceCache.getInstance().removeFromCache(siren.getDeviceId());
        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        idle();
        assertEquals("Error saving Settings", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        DeviceCache.getInstance().addDeviceToCache(siren);
        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        DeviceScreens.awaitTrue(() -> "Loud siren".equals(DeviceScreens.storedRecord(siren.getDeviceId()).getDeviceName()));
        assertEquals("Kitchen", DeviceScreens.storedRecord(siren.getDeviceId()).getRoomName());
        DeviceScreens.awaitTrue(() -> "Kitchen".equals(screens.cloud.getDevice(siren.getDeviceId()).get("roomName").getAsString()));
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteUnpairsAndUnlinkLeavesTheCloudAlone() throws Exception {
        DeviceBase other = DeviceScreens.pair(DeviceType.ZIP_SIREN, "C0:FF:EE:00:01:04", "Porch siren", "Office");

        ZipSirenActivity screen = DeviceScreens.openFromHome("Siren", true);
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_zip_siren_settings_button_deleteDevice), R.id.confirmation_button_positive);
        assertTrue(screen.isFinishing());
        screens.awaitUnpaired(siren.getDeviceId());

        screen = DeviceScreens.openFromHome("Porch siren", true);
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_zip_siren_settings_button_deleteDevice), R.id.confirmation_button_neutral);
        assertTrue(screen.isFinishing());
        screens.awaitUnlinked(other.getDeviceId());
    }
}
