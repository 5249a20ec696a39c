/*
 * Covers the receptacle's PowerActivity on top of DeviceScreens; @Before pairs one receptacle
 * named Heater in Bathroom for every test. Each test opens it from the home screen, clicks views
 * by id and reads their text. The tests cover the info panel and going back out of it, per-outlet
 * renaming and room picking, and the change-Wi-Fi and Save actions. They also cover deletion
 * confirmed with the positive button, followed by a wait until the device is unpaired.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.power;

import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.idle;
import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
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
 * The receptacle's (power) screens opened from the home screen: its device info, its two outlets'
 * names and rooms (its Save only shows a toast), and its deletion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class PowerScreensTest {
    private final DeviceScreens screens = new DeviceScreens();
    private DeviceBase power;

    @Before
    public void pairReceptacle() throws Exception {
        screens.start();
        power = DeviceScreens.pair(DeviceScreens.standIn(DeviceType.RECEPTACLE), "Heater", "Bathroom");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void infoShowsModelAndFixedVersions() {
        PowerActivity screen = DeviceScreens.openFromHome("Heater", true);
        screen.findViewById(R.id.fragment_power_settings_rl_deviceInfoContainer).performClick();
        idle();
        // No firmware is set on this receptacle anywhere in the test, yet the info panel is
        // expected to show these exact version strings.
        assertEquals("RECEPTACLE", text(screen, R.id.fragment_power_device_info_text_model));
        assertEquals("3.093", text(screen, R.id.fragment_power_device_info_text_btFirm));
        assertEquals("01.02.03.04", text(screen, R.id.fragment_power_device_info_text_bootLoad));
        assertEquals("1.02", text(screen, R.id.fragment_power_device_info_text_wifiMac));

        // Back from the info panel returns to the settings panel rather than finishing the screen,
        // as the first outlet's name is readable again.
        screen.findViewById(R.id.toolbar_device_settings_rl_backAction).performClick();
        idle();
        assertEquals("Heater", text(screen, R.id.fragment_power_settings_text_firstOutletDeviceName));
    }

    @Test
    public void outletsTakeTheirOwnNameAndRoomAndSaveOnlyToasts() throws Exception {
        PowerActivity screen = DeviceScreens.openFromHome("Heater", true);
        // Before any edit, the second outlet shows the device's own name and room.
        assertEquals("Heater", text(screen, R.id.fragment_power_settings_text_secondOutletDeviceName));
        assertEquals("Bathroom", text(screen, R.id.fragment_power_settings_text_secondOutletDeviceLocation));

        DeviceScreens.rename(screen, screen.findViewById(R.id.fragment_power_settings_image_editFirstOutletDeviceName), "Kettle");
        screen.findViewById(R.id.fragment_power_settings_image_editSecondOutletDeviceLocation).performClick();
        assertEquals("RECEPTACLE", DeviceScreens.pickRoom(screen, "Kitchen").getStringExtra("bundle.device.type"));
        // Renaming the first outlet and picking a room for the second each change only that
        // outlet. The first gets Kettle but keeps Bathroom, and the second gets Kitchen but keeps
        // Heater.
        assertEquals("Kettle", text(screen, R.id.fragment_power_settings_text_firstOutletDeviceName));
        assertEquals("Heater", text(screen, R.id.fragment_power_settings_text_secondOutletDeviceName));
        assertEquals("Bathroom", text(screen, R.id.fragment_power_settings_text_firstOutletDeviceLocation));
        assertEquals("Kitchen", text(screen, R.id.fragment_power_settings_text_secondOutletDeviceLocation));

        screen.findViewById(R.id.fragment_power_settings_rl_changeWifiInfo).performClick();
        // The change-Wi-Fi row starts ConnectToWifiActivity, read from the application's record of
        // started activities.
        assertEquals(ConnectToWifiActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        idle();
        // Save shows the success toast, but the screen stays open and the stored name is still
        // Heater, so the Kettle rename is not written.
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Heater", DeviceScreens.storedRecord(power.getDeviceId()).getDeviceName());
    }

    @Test
    public void deleteUnpairsTheReceptacle() throws Exception {
        PowerActivity screen = DeviceScreens.openFromHome("Heater", true);
        // The positive button of the delete confirmation finishes the screen; awaitUnpaired then
        // waits until this device id is unpaired.
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_power_settings_button_deleteDevice), R.id.confirmation_button_positive);
        assertTrue(screen.isFinishing());
        screens.awaitUnpaired(power.getDeviceId());
    }
}
