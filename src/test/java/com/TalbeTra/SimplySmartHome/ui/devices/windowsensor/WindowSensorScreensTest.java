/*
 * Exercises WindowSensorActivity on top of DeviceScreens. @Before pairs a window sensor with set
 * firmware and battery level, then waits until the paired device reports that level. Tests open
 * the sensor from the home screen and read the info panel by view id. They then edit name and room
 * and save, first with the device missing from DeviceCache and then with it back, and check both
 * the stored record and the cloud copy. Finally one sensor is deleted with the positive button and
 * a second with the neutral one.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.windowsensor;

import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.idle;
import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The window sensor's screens opened from the home screen: its device info, its settings saved,
 * and its removal from the account or from this phone only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class WindowSensorScreensTest {
    private final DeviceScreens screens = new DeviceScreens();
    private DeviceBase sensor;

    @Before
    public void pairSensor() throws Exception {
        screens.start();
        BleDeviceStub standIn = DeviceScreens.standIn(DeviceType.SECURITY_WINDOW_SENSOR);
        // Going by the info assertions, 2.1.0 is shown as the Bluetooth firmware and 1.0.4 as the
        // boot loader; the third value appears nowhere these tests check.
        standIn.setFirmware("2.1.0", "1.0.4", "0.0.0");
        standIn.setBatteryLevel(66);
        sensor = DeviceScreens.pair(standIn, "Kitchen window", "Kitchen");
        // Waits until the paired device holds the level, so the settings screen opened later shows
        // 66%.
        DeviceScreens.awaitTrue(() -> sensor.getBatteryLevel() == 66);
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void infoShowsModelFirmwareAndAddress() {
        WindowSensorActivity screen = DeviceScreens.openFromHome("Kitchen window", true);
        screen.findViewById(R.id.fragment_window_sensor_settings_rl_deviceInfoContainer).performClick();
        idle();
        assertEquals("SECURITY_WINDOW_SENSOR", text(screen, R.id.fragment_window_sensor_device_info_text_model));
        assertEquals("2.1.0", text(screen, R.id.fragment_window_sensor_device_info_text_btFirm));
        // The Bluetooth MAC shown equals the device id.
        assertEquals(sensor.getDeviceId(), text(screen, R.id.fragment_window_sensor_device_info_text_btMac));
        assertEquals("1.0.4", text(screen, R.id.fragment_window_sensor_device_info_text_bootLoad));

        screen.findViewById(R.id.toolbar_device_settings_rl_backAction).performClick();
        idle();
        assertEquals("Kitchen window", text(screen, R.id.fragment_window_sensor_settings_text_deviceName));
    }

    @Test
    public void savedSettingsReachTheDatabaseAndTheCloud() throws Exception {
        WindowSensorActivity screen = DeviceScreens.openFromHome("Kitchen window", true);
        assertEquals("2.1.0", text(screen, R.id.fragment_window_sensor_settings_text_firmware));
        assertEquals("66%", text(screen, R.id.fragment_window_sensor_settings_text_batteryRemaining));
        DeviceScreens.rename(screen, screen.findViewById(R.id.fragment_window_sensor_settings_image_editDeviceName), "Office window");
        screen.findViewById(R.id.fragment_window_sensor_settings_image_editDeviceLocation).performClick();
        assertEquals("SECURITY_WINDOW_SENSOR", DeviceScreens.pickRoom(screen, "Office").getStringExtra("bundle.device.type"));
        assertEquals("Office window", text(screen, R.id.fragment_window_sensor_settings_text_deviceName));
        assertEquals("Office", text(screen, R.id.fragment_window_sensor_settings_text_deviceLocation));

        // With the sensor gone from the cache, Save stays on the screen with an error
        DeviceCache.getInstance().removeFromCache(sensor.getDeviceId());
        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        idle();
        assertEquals("Error saving Settings", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The same object goes back into the cache and the next Save succeeds, so the outcome
        // depends on the device being cached when Save is pressed.
        DeviceCache.getInstance().addDeviceToCache(sensor);
        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        // Polled rather than read once, so the check only needs the new name to reach the stored
        // record within awaitTrue's wait.
        DeviceScreens.awaitTrue(() -> "Office window".equals(DeviceScreens.storedRecord(sensor.getDeviceId()).getDeviceName()));
        assertEquals("Office", DeviceScreens.storedRecord(sensor.getDeviceId()).getRoomName());
        // The device id must first appear among the cloud's pushed devices; the cloud copy's
        // roomName is then read and must be the newly picked room.
        DeviceScreens.awaitTrue(() -> screens.cloud.getPushDevices().contains(sensor.getDeviceId()));
        assertEquals("Office", screens.cloud.getDevice(sensor.getDeviceId()).get("roomName").getAsString());
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
        // A successful Save shows Settings Saved and finishes the screen, unlike the failed one
        // above.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteUnpairsAndUnlinkLeavesTheCloudAlone() throws Exception {
        // A second sensor is paired first, so one is still left to open from the home screen after
        // Kitchen window is deleted.
        DeviceBase other = DeviceScreens.pair(DeviceScreens.standIn(DeviceType.SECURITY_WINDOW_SENSOR), "Hall window", "Hallway");

        WindowSensorActivity screen = DeviceScreens.openFromHome("Kitchen window", true);
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_window_sensor_settings_button_deleteDevice), R.id.confirmation_button_positive);
        assertTrue(screen.isFinishing());
        screens.awaitUnpaired(sensor.getDeviceId());

        screen = DeviceScreens.openFromHome("Hall window", true);
        // The neutral button, instead of the positive one, is followed by awaitUnlinked for this
        // sensor rather than awaitUnpaired.
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_window_sensor_settings_button_deleteDevice), R.id.confirmation_button_neutral);
        assertTrue(screen.isFinishing());
        screens.awaitUnlinked(other.getDeviceId());
    }
}
