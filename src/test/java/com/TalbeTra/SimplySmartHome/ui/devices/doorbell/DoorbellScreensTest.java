/*
 * Drives the doorbell's settings screen the way a user would, opening it from the home screen
 * through DeviceScreens: the device info panel, edits that are then saved, a rebuild while the
 * name dialog is open, removal, and a save that fails. Before each test, the cloud server stub and
 * a signed-in user are started, and one doorbell named "Front door" in "Porch" is paired at 87%
 * battery. After each test, the cloud stops. A save is checked in three places: the phone's stored
 * record, the settings bytes the doorbell stub received, and the cloud's device record and push
 * set.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.doorbell;

import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.idle;
import static com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens;
import com.TalbeTra.SimplySmartHome.util.NameDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The doorbell's screens opened from the home screen: its device info, its settings saved, and
 * its removal from the account or from this phone only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class DoorbellScreensTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own cloud server stub.
     */
    private final DeviceScreens screens = new DeviceScreens();
    /**
     * Kept so a test can read the settings bytes the app wrote to this doorbell.
     */
    private BleDeviceStub bell;
    private DeviceBase doorbell;

    @Before
    public void pairDoorbell() throws Exception {
        screens.start();
        bell = DeviceScreens.standIn(DeviceType.DOORBELL);
        // The level is set before pairing, and the wait below holds until the cached doorbell
        // reports it, so the screen's battery text can be checked as "87%".
        bell.setBatteryLevel(87);
        doorbell = DeviceScreens.pair(bell, "Front door", "Porch");
        DeviceScreens.awaitTrue(() -> doorbell.getBatteryLevel() == 87);
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void infoShowsModelAndAddress() {
        // Passing true taps the settings icon, so openFromHome also checks the intent's
        // show-settings extra.
        DoorbellActivity screen = DeviceScreens.openFromHome("Front door", true);
        screen.findViewById(R.id.fragment_doorbell_settings_rl_deviceInfoContainer).performClick();
        idle();
        // The info panel shows the type name as the model and the device id in its address field.
        assertEquals("DOORBELL", text(screen, R.id.fragment_doorbell_device_info_text_model));
        assertEquals(doorbell.getDeviceId(), text(screen, R.id.fragment_doorbell_device_info_text_btMac));

        // Back from the toolbar returns to the settings view rather than closing the screen.
        screen.findViewById(R.id.toolbar_device_settings_rl_backAction).performClick();
        idle();
        assertEquals("Front door", text(screen, R.id.fragment_doorbell_settings_text_deviceName));
    }

    @Test
    public void savedSettingsReachTheDatabaseAndTheCloud() throws Exception {
        DoorbellActivity screen = DeviceScreens.openFromHome("Front door", true);
        assertEquals("Porch", text(screen, R.id.fragment_doorbell_settings_text_deviceLocation));
        assertEquals("87%", text(screen, R.id.fragment_doorbell_settings_text_batteryRemaining));
        // A newly paired doorbell starts at Low sensitivity.
        assertEquals("Low", text(screen, R.id.layout_settings_motion_detection_text_sensitivitySetting));

        DeviceScreens.rename(screen, screen.findViewById(R.id.fragment_doorbell_settings_image_editDeviceName), "Back door");
        screen.findViewById(R.id.fragment_doorbell_settings_image_editDeviceLocation).performClick();
        // The room screen is asked for with the device type "DOORBELL" in its extras.
        assertEquals("DOORBELL", DeviceScreens.pickRoom(screen, "Garage Door").getStringExtra("bundle.device.type"));
        screen.findViewById(R.id.layout_settings_motion_detection_text_sensitivitySetting).performClick();
        idle();
        // The sensitivity choice is the latest dialog shown, and only its positive button applies
        // the radio button picked.
        AlertDialog sensitivity = (AlertDialog) ShadowDialog.getLatestDialog();
        sensitivity.findViewById(R.id.dialog_select_motion_sensitivity_radioButton_highSensitivity).performClick();
        sensitivity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // This turns event notifications on, as the stored record's flag and the cloud push set
        // show after Save.
        screen.findViewById(R.id.fragment_doorbell_settings_rl_enableEventNotificationsContainer).performClick();
        assertEquals("Back door", text(screen, R.id.fragment_doorbell_settings_text_deviceName));
        assertEquals("Garage Door", text(screen, R.id.fragment_doorbell_settings_text_deviceLocation));
        assertEquals("High", text(screen, R.id.layout_settings_motion_detection_text_sensitivitySetting));

        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        // Storage is written off the main thread, so the name is awaited first and then the whole
        // record is read once.
        DeviceScreens.awaitTrue(() -> "Back door".equals(DeviceScreens.storedRecord(doorbell.getDeviceId()).getDeviceName()));
        DeviceDateRecordedObject stored = DeviceScreens.storedRecord(doorbell.getDeviceId());
        assertEquals("Garage Door", stored.getRoomName());
        assertTrue(stored.isEventNotificationsEnabled());
        // The settings command: the doorbell's id, the settings key, then the sensitivity
        DeviceScreens.awaitTrue(() -> bell.getSettings()[0] == MotionSensitivity.HIGH.getValue());
        // Only after notifications were enabled does the doorbell appear among the cloud's push
        // devices.
        DeviceScreens.awaitTrue(() -> screens.cloud.getPushDevices().contains(doorbell.getDeviceId()));
        assertEquals("Back door", screens.cloud.getDevice(doorbell.getDeviceId()).get("deviceName").getAsString());
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
        // A successful Save shows its toast and closes the screen.
        assertTrue(screen.isFinishing());
    }

    /** The phone turned while the name dialog is open: the system rebuilds the screen and the dialog. */
    @Test
    public void theNameDialogComesBackWhenThePhoneTurns() {
        // The controller is kept so recreate() can rebuild the screen as a rotation does.
        ActivityController<DoorbellActivity> controller = DeviceScreens.controllerFromHome("Front door", true);
        controller.get().findViewById(R.id.fragment_doorbell_settings_image_editDeviceName).performClick();
        idle();
        DoorbellActivity screen = controller.recreate().get();
        idle();
        // The fragment manager restores the open NameDialog, and the name text is unchanged
        // because nothing was saved.
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(shown -> shown instanceof NameDialog));
        assertEquals("Front door", text(screen, R.id.fragment_doorbell_settings_text_deviceName));
    }

    @Test
    public void deleteUnpairsAndUnlinkLeavesTheCloudAlone() throws Exception {
        // A second doorbell lets the same test cover the unlink path.
        DeviceBase side = DeviceScreens.pair(DeviceScreens.standIn(DeviceType.DOORBELL), "Side door", "Garage Door");

        DoorbellActivity screen = DeviceScreens.openFromHome("Front door", true);
        // The positive button deletes the doorbell: it leaves the cache, the phone's storage and
        // the cloud.
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_doorbell_settings_button_deleteDevice), R.id.confirmation_button_positive);
        assertTrue(screen.isFinishing());
        screens.awaitUnpaired(doorbell.getDeviceId());

        screen = DeviceScreens.openFromHome("Side door", true);
        // The neutral button removes the doorbell from this phone only, so the cloud still holds
        // its record.
        DeviceScreens.confirm(screen, screen.findViewById(R.id.fragment_doorbell_settings_button_deleteDevice), R.id.confirmation_button_neutral);
        assertTrue(screen.isFinishing());
        screens.awaitUnlinked(side.getDeviceId());
    }

    @Test
    public void saveOfADoorbellNoLongerCachedShowsTheError() {
        DoorbellActivity screen = DeviceScreens.openFromHome("Front door", true);
        // Taking the doorbell out of the cache while its screen is open makes Save fail: an error
        // toast appears and the screen stays open.
        DeviceCache.getInstance().removeFromCache(doorbell.getDeviceId());
        screen.findViewById(R.id.toolbar_device_settings_btn_saveAction).performClick();
        idle();
        assertEquals("Error saving Settings", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
