/*
 * Checks two rules with Robolectric: the doorbell's settings are one byte equal to its motion
 * sensitivity, and a cloud registration asks for push only for the devices the second test
 * expects. The second test must call DeviceScreens.start before pairing, because pairing waits for
 * the app's scan to find each device, and it calls stop in finally.
 */
package com.TalbeTra.SimplySmartHome.ui.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DoorbellDevice;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The rules the settings screens' Save rests on: the doorbell's settings byte, and which devices
 * the cloud is asked to push notifications for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class DeviceScreenRulesTest {

    @Test
    public void doorbellSettingsAreOneByteHoldingTheSensitivity() {
        assertArrayEquals(new byte[]{0}, settingsOf(MotionSensitivity.LOW));
        assertArrayEquals(new byte[]{1}, settingsOf(MotionSensitivity.MEDIUM));
        assertArrayEquals(new byte[]{2}, settingsOf(MotionSensitivity.HIGH));
    }

    /**
     * A new DoorbellDevice for each call, so no earlier sensitivity stays in the bytes: LOW gives
     * {0}, MEDIUM {1}, HIGH {2}.
     */
    private static byte[] settingsOf(MotionSensitivity sensitivity) {
        DoorbellDevice doorbell = new DoorbellDevice();
        doorbell.getDoorbellSettings().setMotionSensitivity(sensitivity);
        return doorbell.getSettingsBytes();
    }

    @Test
    public void pushIsAskedOnlyForEnabledSensorsDoorbellsAndCameras() throws Exception {
        DeviceScreens screens = new DeviceScreens();
        screens.start();
        try {
            DeviceBase sensor = DeviceScreens.pair(DeviceScreens.standIn(DeviceType.SECURITY_WINDOW_SENSOR), "Window", "Kitchen");
            DeviceBase doorbell = DeviceScreens.pair(DeviceScreens.standIn(DeviceType.DOORBELL), "Door", "Front Door");
            DeviceScreens.pair(DeviceScreens.standIn(DeviceType.ZIP), "Hub", "Office");
            // Registration finishes off the test thread, so awaitTrue pumps the main looper until
            // the cloud has recorded some push device.
            DeviceCache.getInstance().registerDevicesInCloud();
            DeviceScreens.awaitTrue(() -> !screens.cloud.getPushDevices().isEmpty());
            // The new doorbell is not in the set because its settings are not enabled yet, and the
            // ZIP hub is not in it either.
            assertEquals(Collections.singleton(sensor.getDeviceId()), screens.cloud.getPushDevices());

            // Enabling the cached doorbell's settings is enough for the next registration to add
            // it.
            doorbell.getSettings().setEnabled(true);
            DeviceCache.getInstance().registerDevicesInCloud();
            Set<String> expected = new HashSet<>();
            expected.add(sensor.getDeviceId());
            expected.add(doorbell.getDeviceId());
            // The wait is on size 2, not on a non-empty set, because the set already holds the
            // sensor.
            DeviceScreens.awaitTrue(() -> screens.cloud.getPushDevices().size() == 2);
            assertEquals(expected, screens.cloud.getPushDevices());
        } finally {
            screens.stop();
        }
    }
}
