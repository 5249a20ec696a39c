package com.TalbeTra.SimplySmartHome.bledevice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.commtransports.CommTransportManager;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.commtransports.scan.ScanControllerFactory;
import com.TalbeTra.SimplySmartHome.devices.CommandBuilder;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DeviceFactory;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class ScratchStubTest {
    @Test
    public void zip() {
        ShadowLog.stream = System.out;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleDeviceStub hub = new BleDeviceStub(DeviceType.ZIP, "C0:FF:EE:00:00:01").powerOn();
        BleDeviceStub siren = new BleDeviceStub(DeviceType.ZIP_SIREN, "C0:FF:EE:00:00:02").powerOn();
        hub.monitor(siren, -60);
        hub.pressButton();
        ScanControllerFactory.create().startScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ScannedDevice scanned = DevicePairingManager.getInstance().getDevice("c0:ff:ee:00:00:01");
        assertNotNull(scanned);
        assertTrue(scanned.isOn());
        DeviceBase device = DeviceFactory.createDevice(scanned, "Hub", "Hall");
        DeviceCache.getInstance().addDeviceToCache(device);
        DeviceCache.getInstance().addDeviceToCache(DeviceFactory.createDevice(DevicePairingManager.getInstance().getDevice("c0:ff:ee:00:00:02"), "S", "Hall"));
        CommTransportManager.getInstance().sendCommandAndWait(device.getDeviceId(), CommandBuilder.buildQueryCommand(device.getDeviceId()), PayloadType.PAYLOAD_HUB_DEVICES);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(hub.isAuthenticated());
        assertEquals(1, device.getMonitoredDevices().getValue().size());
        System.out.println("frames " + hub.getReceivedFrames().size());
    }

    @Test
    public void allTypes() {
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        ShadowLog.stream = System.out;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceType[] types = {DeviceType.LIGHT, DeviceType.BRIGHT, DeviceType.RECEPTACLE, DeviceType.DOORBELL, DeviceType.SECURITY_WINDOW_SENSOR, DeviceType.ZIP, DeviceType.ZIP_SIREN, DeviceType.SECURITY_CAMERA, DeviceType.IP_CAMERA};
        BleDeviceStub[] stubs = new BleDeviceStub[types.length];
        for (int i = 0; i < types.length; i++) {
            stubs[i] = new BleDeviceStub(types[i], "C0:FF:EE:00:01:0" + i).powerOn();
        }
        BleDeviceStub v3 = new BleDeviceStub(DeviceType.RECEPTACLE, "C0:FF:EE:00:02:01", com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion.V3).powerOn();
        v3.pressButton();
        ScanControllerFactory.create().startScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < types.length; i++) {
            ScannedDevice scanned = DevicePairingManager.getInstance().getDevice(stubs[i].getMacAddress().toLowerCase());
            assertEquals(types[i], scanned.getDeviceType());
            DeviceCache.getInstance().addDeviceToCache(DeviceFactory.createDevice(scanned, "n" + i, "r"));
        }
        ScannedDevice s3 = DevicePairingManager.getInstance().getDevice("c0:ff:ee:00:02:01");
        assertEquals(DeviceType.RECEPTACLE, s3.getDeviceType());
        assertTrue(s3.isOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int i = 0; i < types.length; i++) {
            DeviceBase d = DeviceCache.getInstance().findDevice(stubs[i].getDeviceId());
            System.out.println(types[i] + " -> " + d);
        }
        // camera: wifi scan and a state
        BleDeviceStub cam = stubs[7];
        cam.addAccessPoint(new BleDeviceStub.AccessPoint("Home", "pw", -40, "11:22:33:44:55:66"));
        cam.addAccessPoint(new BleDeviceStub.AccessPoint("Other", "pw2", -70, "11:22:33:44:55:67"));
        DeviceBase camDevice = DeviceCache.getInstance().findDevice(cam.getDeviceId());
        camDevice.scanForWifi();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try { Thread.sleep(300); } catch (InterruptedException e) {}
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("wifi: " + camDevice.getWifiNetworks().getValue());
        assertEquals(2, camDevice.getWifiNetworks().getValue().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        for (int k = 0; k < 5; k++) { try { Thread.sleep(50); } catch (InterruptedException e) {} shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("connected? " + cam.isConnected());
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().contains("Handler") || e.getKey().getName().contains("SM")) {
                System.out.println("THREAD " + e.getKey().getName() + " " + e.getKey().getState());
                for (int k = 0; k < Math.min(12, e.getValue().length); k++) System.out.println("    " + e.getValue()[k]);
            }
        }
        long t0 = System.currentTimeMillis();
        camDevice.connectToWifi("Home", "pw");
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !camDevice.hasWifiConnection()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try { Thread.sleep(100); } catch (InterruptedException e) {}
        }
        System.out.println("ELAPSED " + (System.currentTimeMillis() - t0) + " joined " + cam.getJoinedSsid() + " frames " + cam.getReceivedFrames().size());
        assertEquals("Home", cam.getJoinedSsid());
        assertTrue(camDevice.hasWifiConnection());
        System.out.println("ip " + camDevice.getSettings().getNetworkSsid());
    }
}
