/*
 * Exercises the Bluetooth protocol handling against BleDeviceStub devices in a Robolectric host.
 * setUp gives each test a pairing manager that is scanning with Bluetooth on. The tests power
 * devices on and wait with await, which advances the main looper and also lets real time pass, so
 * both looper work and background threads move forward. pairing() leaves a device in the searcher
 * and the cache as the pairing screen does, and post() feeds raw payloads to PacketHandler from
 * another thread, then checks the settings they produce.
 */
package com.TalbeTra.SimplySmartHome.commtransports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.devicecontrol.PacketHandler;
import com.TalbeTra.SimplySmartHome.devices.CubeDevice;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DeviceFactory;
import com.TalbeTra.SimplySmartHome.manager.DeviceSearcher;
import com.TalbeTra.SimplySmartHome.model.AuthEvent;
import com.TalbeTra.SimplySmartHome.model.DataSource;
import com.TalbeTra.SimplySmartHome.ui.devices.DeviceScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The protocol rules the Bluetooth jobs rest on, against the stand-in devices: adverts per
 * protocol version, the auth exchange, command frames and the dispatch of status payloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class BleProtocolTest {

    @Before
    public void setUp() throws Exception {
        // Clears DevicePairingManager's static instance field, so the scan below does not start on
        // a manager kept from an earlier test in the same process.
        ReflectionHelpers.setStaticField(DevicePairingManager.class, "instance", null);
        DeviceScreens.startDeviceCache();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DevicePairingManager.getInstance().startScan();
    }

    @Test
    public void advertsAreReadPerProtocolVersion() throws Exception {
        new BleDeviceStub(DeviceType.LIGHT, "C0:FF:EE:01:00:01").powerOn();
        new BleDeviceStub(DeviceType.RECEPTACLE, "C0:FF:EE:01:00:02", ProtocolVersion.V3).powerOn().pressButton();
        new BleDeviceStub(DeviceType.ZIP_SIREN, "C0:FF:EE:01:00:03").powerOn().pressButton();
        new BleDeviceStub(DeviceType.DOORBELL, "C0:FF:EE:01:00:04").powerOn();
        // Waits only for the last device powered on; the assertions read the other three without a
        // wait of their own.
        await(() -> seen("c0:ff:ee:01:00:04") != null);

        // The light and receptacle check the expected version (V2 for the light, V3 for the
        // receptacle, set explicitly); pressButton is what makes isOn true for the receptacle and
        // the siren.
        assertSeen("c0:ff:ee:01:00:01", ProtocolVersion.V2, DeviceType.LIGHT, false);
        assertSeen("c0:ff:ee:01:00:02", ProtocolVersion.V3, DeviceType.RECEPTACLE, true);
        assertSeen("c0:ff:ee:01:00:03", ProtocolVersion.V4, DeviceType.ZIP_SIREN, true);
        assertSeen("c0:ff:ee:01:00:04", ProtocolVersion.V4, DeviceType.DOORBELL, false);
    }

    @Test
    public void authSucceedsWithADeviceOfTheAppAndFailsWithAnImpostor() throws Exception {
        BleDeviceStub impostor = new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:01:01:01").powerOn();
        impostor.setImpostor(true);
        // The impostor is put in the cache like any device; the test then waits for the pairing
        // state to reach ERROR, for the link to drop, and finally checks it never authenticated.
        DeviceBase device = pairing(impostor);
        device.scanForMonitoredDevices();
        await(() -> DevicePairingManager.getInstance().getPairingDevice().getValue().getState() == AuthEvent.ERROR);
        await(() -> !impostor.isConnected());
        assertFalse(impostor.isAuthenticated());

        BleDeviceStub hub = new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:01:01:02").powerOn();
        // A normal hub at a new address must reach AUTH_SUCCESSFUL and be authenticated on the
        // device side as well.
        pairing(hub).scanForMonitoredDevices();
        await(() -> DevicePairingManager.getInstance().getPairingDevice().getValue().getState() == AuthEvent.AUTH_SUCCESSFUL);
        assertTrue(hub.isAuthenticated());
    }

    @Test
    public void commandFramesReachTheDeviceAsItReadsThem() throws Exception {
        BleDeviceStub cameraDevice = new BleDeviceStub(DeviceType.IP_CAMERA, "C0:FF:EE:01:02:01").powerOn();
        CubeDevice camera = (CubeDevice) pairing(cameraDevice);

        // Two commands are sent, but only the wall time is awaited; the primary state is asserted
        // afterwards as the command sent before it.
        camera.onPrimaryFlagChanged(true);
        camera.sendWallTimeCommand();
        await(() -> cameraDevice.getWallTime() != 0);

        assertTrue(cameraDevice.getState(BleDeviceStub.PRIMARY_STATE));
        // compared as doubles: as floats, seconds since 1970 are rounded to 128 s
        assertEquals(System.currentTimeMillis() / 1000d, cameraDevice.getWallTime(), 10d);
    }

    @Test
    public void statusPayloadsAreDispatchedByTypeAndChangeCounter() throws Exception {
        DeviceBase hub = pairing(new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:01:03:01"));
        // Major version 1 with change counter 3, which zipStatus stores as 3 << 2 = 12 in byte 3.
        byte[] status = zipStatus(1, 3);
        byte[] wifiInfo = new byte[29];
        wifiInfo[0] = 3;
        wifiInfo[1] = (byte) 0xA3;
        wifiInfo[10] = 0x01;
        wifiInfo[11] = 4 << 3;
        System.arraycopy(new byte[]{(byte) 192, (byte) 168, 1, 7}, 0, wifiInfo, 12, 4);
        // A 6-byte header, then the status, then the Wi-Fi part; bytes 4 and 5 carry their
        // lengths, 21 and 29, for 56 bytes in all.
        byte[] combined = new byte[6 + status.length + wifiInfo.length];
        combined[0] = 3;
        combined[1] = (byte) 0xFF;
        combined[3] = 2;
        combined[4] = (byte) status.length;
        combined[5] = (byte) wifiInfo.length;
        System.arraycopy(status, 0, combined, 6, status.length);
        System.arraycopy(wifiInfo, 0, combined, 6 + status.length, wifiInfo.length);

        // One combined payload must update both the BLE version and the Wi-Fi state.
        post(hub.getDeviceId(), combined, 1L);
        assertEquals("1.0.0", hub.getSettings().getBleFwVersion());
        assertEquals("192.168.1.7", hub.getSettings().getNetworkSsid());
        assertTrue(hub.hasWifiConnection());

        // the same change counter: taken as the status already known
        post(hub.getDeviceId(), zipStatus(2, 3), 2L);
        // Still 1.0.0 although major 2 was sent: byte 3 holds 12 in both payloads.
        assertEquals("1.0.0", hub.getSettings().getBleFwVersion());
        // a new counter; a version part over 127 reads unsigned
        post(hub.getDeviceId(), zipStatus(200, 4), 3L);
        // Counter 4 gives 16 in byte 3, so this payload counts as new; 200 is stored as the byte
        // -56 and must read back as 200.
        assertEquals("200.0.0", hub.getSettings().getBleFwVersion());
    }

    /** A cloud report, as it arrives: on the MQTT client's thread. */
    private static void post(String deviceId, byte[] data, long timestamp) throws InterruptedException {
        // Joined so that post returns only after postDataPacket has returned on that thread,
        // letting the caller assert right away.
        Thread cloudThread = new Thread(() -> PacketHandler.postDataPacket(deviceId, data, timestamp, DataSource.CLOUD));
        cloudThread.start();
        cloudThread.join();
    }

    /** A hub's PAYLOAD_0 with the BLE firmware major.0.0. */
    private static byte[] zipStatus(int bleMajor, int changeCounter) {
        byte[] status = new byte[21];
        status[0] = 3;
        // The counter moves up two bits within one byte: 3 becomes 12 and 4 becomes 16; counters
        // above 63 lose their high bits.
        status[3] = (byte) (changeCounter << 2);
        // The cast keeps the low eight bits, so 200 is stored as -56.
        status[4] = (byte) bleMajor;
        return status;
    }

    /** The device as the pairing screen leaves it: being paired, and in the cache. */
    private static DeviceBase pairing(BleDeviceStub stub) throws Exception {
        stub.powerOn();
        // Lower-cased because the pairing manager is looked up by the lower-case address, as in
        // advertsAreReadPerProtocolVersion.
        String address = stub.getMacAddress().toLowerCase();
        await(() -> seen(address) != null);
        DeviceSearcher.getInstance().addDevice(seen(address));
        DeviceBase device = DeviceFactory.createDevice(seen(address), "temp", "temp");
        // Cached so that lookups by device id, such as those PacketHandler makes, find this
        // device.
        DeviceCache.getInstance().addDeviceToCache(device);
        return device;
    }

    private static ScannedDevice seen(String address) {
        return DevicePairingManager.getInstance().getDevice(address);
    }

    private static void assertSeen(String address, ProtocolVersion version, DeviceType type, boolean buttonPushed) {
        assertEquals(version, seen(address).getProtocolVersion());
        assertEquals(type, seen(address).getDeviceType());
        assertEquals(buttonPushed, seen(address).isOn());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 rounds of 100 ms of looper time plus 10 ms of real sleep each, stopping as
        // soon as the condition holds.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a timeout fails the test with this message.
        assertTrue("condition never held", condition.getAsBoolean());
    }
}
