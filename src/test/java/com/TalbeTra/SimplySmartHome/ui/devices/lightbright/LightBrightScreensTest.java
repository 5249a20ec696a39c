/*
 * Drives the light and bright device screen through DeviceScreens, which each test starts before
 * it runs and stops after it ends. A device is paired with a name and a room, the screen is opened
 * from the home screen, and the test clicks views by id and reads their text. The first test edits
 * the name, the room and two kinds of settings panel. It then shows that Save keeps the screen
 * open and that confirming back leaves the stored record unchanged. The second test confirms
 * delete and waits for the device to be unpaired.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.lightbright;

import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.idle;
import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The light switch's (light and bright) screen opened from the home screen. It offers name, room
 * and the timer and welcome-home panels, stores nothing (its Save does nothing and back asks to
 * drop the changes), and deletes the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class LightBrightScreensTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * DeviceScreens, bracketed by start and stop.
     */
    private final DeviceScreens screens = new DeviceScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void settingsOfferNameRoomAndPanelsAndKeepNothing() throws Exception {
        DeviceBase bright = DeviceScreens.pair(DeviceScreens.standIn(DeviceType.BRIGHT), "Desk lamp", "Office");
        LightBrightActivity screen = DeviceScreens.openFromHome("Desk lamp", true);
        assertEquals("Office", text(screen, R.id.fragment_light_bright_settings_text_deviceLocation));
        // No battery level is set on this device anywhere in the test, yet 100% is expected.
        assertEquals("100%", text(screen, R.id.fragment_light_bright_settings_text_batteryRemaining));

        DeviceScreens.rename(screen, screen.findViewById(R.id.fragment_light_bright_settings_image_editDeviceName), "Reading lamp");
        screen.findViewById(R.id.fragment_light_bright_settings_image_editDeviceLocation).performClick();
        // The room picker is started with the device type's enum name in its Intent, here BRIGHT,
        // and the chosen room then shows on the settings screen.
        assertEquals("BRIGHT", DeviceScreens.pickRoom(screen, "Bedroom").getStringExtra("bundle.device.type"));
        assertEquals("Reading lamp", text(screen, R.id.fragment_light_bright_settings_text_deviceName));
        assertEquals("Bedroom", text(screen, R.id.fragment_light_bright_settings_text_deviceLocation));

        View timer1 = screen.findViewById(R.id.fragment_light_bright_settings_layout_timer1);
        View welcomeHome = screen.findViewById(R.id.fragment_light_bright_settings_layout_welcome_home);
        // Heights are layout-param pixels. The timer panel starts at 229, opens to 835 when its
        // header is clicked and closes back to 229 on a second click. Meanwhile the welcome-home
        // panel, opened at 1300, stays open, so each panel toggles on its own.
        assertEquals(229, timer1.getLayoutParams().height);
        timer1.findViewById(R.id.layout_settings_timer_rl_timer).performClick();
        welcomeHome.findViewById(R.id.layout_settings_welcome_home_rl_main).performClick();
        assertEquals(835, timer1.getLayoutParams().height);
        assertEquals(1300, welcomeHome.getLayoutParams().height);
        timer1.findViewById(R.id.layout_settings_timer_rl_timer).performClick();
        assertEquals(229, timer1.getLayoutParams().height);
        assertEquals(1300, welcomeHome.getLayoutParams().height);

        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        idle();
        assertFalse(screen.isFinishing());
        // Confirming back with the positive button finishes the screen. The record read afterwards
        // still has the paired name and room, so the rename and room change were dropped.
        DeviceScreens.confirm(screen, screen.findViewById(R.id.toolbar_device_settings_rl_backAction), R.id.confirmation_button_positive);
        assertTrue(screen.isFinishing());
        assertEquals("Desk lamp", DeviceScreens.storedRecord(bright.getDeviceId()).getDeviceName());
        assertEquals("Office", DeviceScreens.storedRecord(bright.getDeviceId()).getRoomName());
    }

    @Test
    public void deleteUnpairsTheLight() throws Exception {
        DeviceBase light = DeviceScreens.pair(DeviceScreens.standIn(DeviceType.LIGHT), "Hall light", "Hallway");
        LightBrightActivity screen = DeviceScreens.openFromHome("Hall light", true);
        assertEquals("Hallway", text(screen, R.id.fragment_light_bright_settings_text_deviceLocation));

        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_light_bright_settings_button_deleteDevice), R.id.confirmation_button_positive);
        assertTrue(screen.isFinishing());
        screens.awaitUnpaired(light.getDeviceId());
    }
}
