/*
 * Builds a siren and a camera into DeviceCache as pairing does, then feeds status packets to
 * PacketHandler from a separate executor thread, the way BLE sessions deliver them. The main
 * looper is idled so the cache can apply them. Next, the test polls DeviceDataManager until both
 * settings records are written. It then throws the cache away by clearing its singleton field
 * through reflection and builds a new one from storage. The reloaded devices are new objects, so
 * matching names, rooms, account attachment and status values show they came through storage.
 * startCache waits for getCacheLoaded to turn true before any lookup.
 */
package com.TalbeTra.SimplySmartHome.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.devicecontrol.PacketHandler;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDataManager;
import com.TalbeTra.SimplySmartHome.model.DataSource;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paired devices get their status through PacketHandler, are saved to the Room database, and come
 * back into DeviceCache when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStorageTest {
    // Zip siren status: siren on (bit 0 of byte 20)
    private static final byte[] SIREN_STATUS = bytes(4, 0x00, 0, 1 << 2, 1, 2, 3, 0, 9, 1, 2, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0x01);
    // Security camera status: motion sensitivity 2 (bits 2..3 of byte 13)
    private static final byte[] CAMERA_STATUS = bytes(6, 0x00, 0, 1 << 2, 4, 1, 6, 0, 9, 1, 2, 0, 0,
            0x08, 0, 0, 0, 0, 0, 0, 0x5A, 0xC0, 0x03, 0x01, 0, 80);

    // BLE sessions hand their data on from their own threads
    private final ExecutorService bleThread = Executors.newSingleThreadExecutor();

    /**
     * The executor's thread is shut down after each test so it does not outlive it.
     */
    @After
    public void stopBleThread() {
        bleThread.shutdown();
    }

    @Test
    public void pairedDevicesGetTheirStatusAndLoadBackIntoTheCache() throws Exception {
        DeviceCache cache = startCache();
        final DeviceBase siren = pair(cache, DeviceType.ZIP_SIREN, "C0:FF:EE:00:00:04", "Siren", "Hall");
        final DeviceBase camera = pair(cache, DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:06", "Porch cam", "Porch");

        // A one-element array lets the lambda change the count, since locals captured by a lambda
        // must be effectively final.
        final int[] redraws = {0};
        Observer<DeviceBase> redraw = device -> redraws[0]++;
        // observeForever may deliver the entry's current value once the looper idles, so the count
        // is zeroed afterwards to count only redraws caused by the packets.
        cache.findEntry(siren.getDeviceId()).observeForever(redraw);
        shadowOf(Looper.getMainLooper()).idle();
        redraws[0] = 0;

        onBleThread(() -> {
            PacketHandler.postDataPacket(siren.getDeviceId(), SIREN_STATUS, System.currentTimeMillis(), DataSource.BLUETOOTH);
            PacketHandler.postDataPacket(camera.getDeviceId(), CAMERA_STATUS, System.currentTimeMillis(), DataSource.BLUETOOTH);
            // A repeat changes nothing; a device not in the cache is dropped
            PacketHandler.postDataPacket(siren.getDeviceId(), SIREN_STATUS, System.currentTimeMillis(), DataSource.BLUETOOTH);
            // This id was never paired, so the cache has no entry for it and the packet is
            // dropped.
            PacketHandler.postDataPacket("0a0000eeffc0", SIREN_STATUS, System.currentTimeMillis(), DataSource.BLUETOOTH);
            return null;
        });
        // The packets were posted from the executor thread; idling the main looper lets their
        // effects land before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ZipSirenDevice) siren).isSirenOn());
        assertTrue(siren.isRecentlySeenBle());
        // Exactly one redraw: the first siren packet changes the device, and the repeat carries
        // the same change counter, so it changes nothing.
        assertEquals(1, redraws[0]);

        // The settings are written on their own threads
        for (int i = 0; i < 500 && onBleThread(() -> DeviceDataManager.getInstance().getAllRecords().size()) < 2; i++) {
            // Polls up to 500 × 10 ms, about 5 s, until one record per paired device exists. The
            // query runs on the executor thread rather than the main thread.
            Thread.sleep(10);
        }

        // A brand-new cache loaded from storage, so the devices found below are not the objects
        // the test built.
        DeviceCache reloaded = startCache();
        ZipSirenDevice loadedSiren = (ZipSirenDevice) reloaded.findDevice(siren.getDeviceId());
        assertEquals("Siren", loadedSiren.getDeviceName());
        assertEquals("Hall", loadedSiren.getRoomName());
        assertTrue(loadedSiren.isAttachedToAccount());
        assertTrue(loadedSiren.isSirenOn());
        assertEquals("1.2.3", loadedSiren.getSettings().getBleFwVersion());
        SecurityCameraDevice loadedCamera = (SecurityCameraDevice) reloaded.findDevice(camera.getDeviceId());
        assertEquals("Porch cam", loadedCamera.getDeviceName());
        assertEquals("Porch", loadedCamera.getRoomName());
        // Sensitivity 2 from CAMERA_STATUS reads back as HIGH, and its last byte, 80, is the
        // battery level.
        assertEquals(MotionSensitivity.HIGH, loadedCamera.getPowerSettings().getMotionSensitivity());
        assertEquals(80, loadedCamera.getBatteryLevel());
    }

    /**
     * A device as pairing builds it, added to the cache and attached to the account, as the cache
     * does once the cloud has it.
     */
    private static DeviceBase pair(DeviceCache cache, DeviceType type, String mac, String name, String room) {
        ScannedDevice scanned = new ScannedDevice(ProtocolVersion.V4, type,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), -50);
        DeviceBase device = DeviceFactory.createDevice(scanned, name, room);
        cache.addDeviceToCache(device);
        // The device is attached after it is added to the cache, the same order the cache follows
        // once the cloud has the device.
        device.setAttachedToAccount(true);
        return device;
    }

    /** DeviceCache as the app builds it when it starts: loaded from storage (at most 5 s). */
    private static DeviceCache startCache() throws Exception {
        // Clearing the private static instance makes getInstance build a fresh cache, which loads
        // from storage as it does when the app starts.
        Field instance = DeviceCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DeviceCache cache = DeviceCache.getInstance();
        // Up to 500 rounds of 10 ms. The looper is idled each round so a loaded flag posted to the
        // main thread is seen.
        for (int i = 0; i < 500 && !Boolean.TRUE.equals(cache.getCacheLoaded().getValue()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cache.getCacheLoaded().getValue());
        return cache;
    }

    private <T> T onBleThread(Callable<T> work) throws Exception {
        // Blocks until the work is done; an exception it throws comes back wrapped in
        // ExecutionException.
        return bleThread.submit(work).get();
    }

    /**
     * Each int is narrowed to a byte, so values above 127 such as 0xC0 wrap to negative bytes with
     * the same bit pattern.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
