package com.TalbeTra.SimplySmartHome.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.TalbeTra.SimplySmartHome.commtransports.AuthKeys;
import com.TalbeTra.SimplySmartHome.devices.data.CameraDeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.model.OtaStatus;
import com.TalbeTra.SimplySmartHome.model.VideoQuality;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuFirmwareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Command frames as CommandBuilder builds them, and status payloads, laid out as the payload
 * classes read them, handed to each device type's handlePayload.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandAndStatusTest {
    // The device id is the BLE MAC C0:FF:EE:00:00:01 with its bytes reversed
    private static final String DEVICE_ID = "010000eeffc0";
    /**
     * The bytes of DEVICE_ID in string order, which are the MAC's bytes reversed.
     */
    private static final byte[] ID_BYTES = bytes(0x01, 0x00, 0x00, 0xEE, 0xFF, 0xC0);

    @Test
    public void commandFramesAreTheDeviceIdThenTheKeyLeastSignificantByteFirstThenTheParameters() {
        // Query and request frames carry no parameters: 6 id bytes plus 4 key bytes.
        assertArrayEquals(frame(AuthKeys.GET_AUTH), CommandBuilder.buildQueryCommand(DEVICE_ID));
        assertArrayEquals(frame(AuthKeys.REQUEST_AUTH), CommandBuilder.buildRequestCommand(DEVICE_ID));

        DfuFirmwareInfo firmware = new DfuFirmwareInfo("zip_2.1.bin", "", false, 1, 2, "2.1", "");
        assertArrayEquals(frame(AuthKeys.INITIATE_OTA_UPDATE, bytes(0x01), ascii("zip_2.1.bin")),
                CommandBuilder.buildOtaCommand(DEVICE_ID, firmware));

        // The SSID in a 33-byte field behind its length, the password behind its length
        byte[] ssidField = Arrays.copyOf(concat(bytes(4), ascii("Home")), 33);
        assertArrayEquals(frame(AuthKeys.CONNECT_WIFI, ssidField, bytes(8), ascii("secret12")),
                CommandBuilder.buildWifiConnectCommand(DEVICE_ID, "Home", "secret12"));

        // The wall time: seconds since the epoch plus four, little-endian
        long now = System.currentTimeMillis() / 1000;
        byte[] wallTime = CommandBuilder.buildWallTimeCommand(DEVICE_ID);
        assertArrayEquals(frame(AuthKeys.WRITE_WALL_TIME), Arrays.copyOf(wallTime, 10));
        // The (long) cast on the top byte keeps a value with bit 31 set from turning negative as
        // an int.
        long sent = (wallTime[10] & 0xFF) | (wallTime[11] & 0xFF) << 8 | (wallTime[12] & 0xFF) << 16 | (long) (wallTime[13] & 0xFF) << 24;
        assertTrue(sent - now >= 4 && sent - now <= 5);
    }

    @Test
    public void hubAndSensorStatusPayloadsFillTheSettings() {
        // Zip: versions at 4..12, OTA status in the low two bits of byte 20 (2 = success)
        ZipDevice zip = new ZipDevice();
        // Bytes 4..6, 7..9 and 10..12 are the BLE, bootloader and Wi-Fi versions; byte 3 holds
        // change counter 1 shifted left by 2.
        assertTrue(zip.handlePayload(bytes(3, 0x00, 0, 1 << 2, 1, 2, 3, 0, 9, 1, 2, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0x02)));
        assertSettings(zip.getSettings(), "1.2.3", "0.9.1", "2.0.5");
        assertEquals(OtaStatus.SUCCESS, zip.getOtaStatus());
        assertEquals(1, zip.getRetryCount());
        // The same change counter again is a repeat and changes nothing; a new one is taken
        assertFalse(zip.handlePayload(bytes(3, 0x00, 0, 1 << 2, 7, 7, 7, 0, 9, 1, 2, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0x02)));
        assertEquals("1.2.3", zip.getSettings().getBleFwVersion());
        assertTrue(zip.handlePayload(bytes(3, 0x00, 0, 2 << 2, 7, 7, 7, 0, 9, 1, 2, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0x02)));
        assertEquals("7.7.7", zip.getSettings().getBleFwVersion());

        // Zip siren: bit 0 of byte 20 is the siren, the OTA status sits above it
        ZipSirenDevice siren = new ZipSirenDevice();
        // 0x05 = 0b101: bit 0 set turns the siren on, and 0x05 >> 1 = 2 is SUCCESS.
        siren.handlePayload(bytes(4, 0x00, 0, 1 << 2, 1, 2, 3, 0, 9, 1, 2, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0x05));
        assertSettings(siren.getSettings(), "1.2.3", "0.9.1", "2.0.5");
        assertTrue(siren.isSirenOn());
        assertEquals(OtaStatus.SUCCESS, siren.getOtaStatus());

        // Window sensor: versions at 4..9, magnet at 20, battery at 21
        WindowSensorDevice sensor = new WindowSensorDevice();
        // Only two version triples, so the Wi-Fi version stays null.
        sensor.handlePayload(bytes(9, 0x00, 0, 1 << 2, 1, 0, 4, 0, 9, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x01, 87));
        assertSettings(sensor.getSettings(), "1.0.4", "0.9.1", null);
        assertEquals(87, sensor.getBatteryLevel());

        // Doorbell: the window sensor layout with the motion sensitivity at 10 (2 = high)
        DoorbellDevice doorbell = new DoorbellDevice();
        doorbell.handlePayload(bytes(8, 0x00, 0, 1 << 2, 1, 1, 0, 0, 9, 1, 0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x01, 64));
        assertSettings(doorbell.getSettings(), "1.1.0", "0.9.1", null);
        assertEquals(MotionSensitivity.HIGH, doorbell.getDoorbellSettings().getMotionSensitivity());
        assertEquals(64, doorbell.getBatteryLevel());
    }

    @Test
    public void cameraStatusAndSerialPayloadsInOneCombinedPayloadFillTheCameraSettings() {
        for (PoweredDevice camera : new PoweredDevice[]{new SecurityCameraDevice(), new CubeDevice()}) {
            // Both camera types read the same layout; only the type byte differs.
            int type = camera instanceof CubeDevice ? 7 : 6;
            // The three motion bytes read little-endian give 0x03C05A: the low 12 bits are 0x05A =
            // 90, the rest 0x03C = 60. 0x19 = 1 + (2 << 2) + (1 << 4).
            byte[] status = bytes(type, 0x00, 0, 1 << 2,
                    4, 1, 6, 0, 9, 1, 2, 0, 0,
                    // night vision on, LED off, sensitivity 2, quality 1
                    0x19,
                    // wall time 1548374400, little-endian
                    0x80, 0x52, 0x4A, 0x5C,
                    // window start 480
                    0xE0, 0x01,
                    // detect duration 60 above bit 12, window 90 below
                    0x5A, 0xC0, 0x03,
                    // motion detect on, zone 0
                    0x03,
                    // OTA status 1 (in progress) in bits 3..4
                    0x08,
                    76);
            // Payload id 0x01 with the same change counter as the status; both arrive in one
            // combined payload and both are applied.
            byte[] serial = concat(bytes(type, 0x01, 0, 1 << 2), ascii("SC1234567890AB"));
            // 0xFF: a count of payloads, their lengths, then the payloads
            assertTrue(camera.handlePayload(concat(bytes(type, 0xFF, 0, 2, status.length, serial.length), status, serial)));

            CameraDeviceData settings = camera.getPowerSettings();
            assertSettings(settings, "4.1.6", "0.9.1", "2.0.0");
            assertTrue(settings.isNightVision());
            assertFalse(settings.isRecordingLedEnabled());
            assertEquals(MotionSensitivity.HIGH, settings.getMotionSensitivity());
            assertEquals(VideoQuality.OPTIMIZED, settings.getVideoQuality());
            assertEquals(480, settings.getMotionStartWindowTime());
            assertEquals(60, settings.getMotionDetectDuration());
            assertEquals(90, settings.getMotionDetectWindowDuration());
            assertTrue(settings.isMotionDetectEnabled());
            assertTrue(settings.getRepeatDays()[0]);
            assertFalse(settings.getRepeatDays()[1]);
            assertEquals(76, camera.getBatteryLevel());
            assertEquals(OtaStatus.IN_PROGRESS, camera.getOtaStatus());
            assertEquals("SC1234567890AB", settings.getSerialNumber());
        }
    }

    private static void assertSettings(DeviceData settings, String bleFirmware, String bootloader, String wifiFirmware) {
        assertEquals(bleFirmware, settings.getBleFwVersion());
        assertEquals(bootloader, settings.getBootloaderFwVersion());
        assertEquals(wifiFirmware, settings.getWifiFwVersion());
    }

    /** The device id, the command key with its last byte first, then the parameters. */
    private static byte[] frame(byte[] key, byte[]... parameters) {
        // Key arrays are four bytes long; the frame carries them in reverse order.
        byte[] frame = concat(ID_BYTES, bytes(key[3], key[2], key[1], key[0]));
        for (byte[] parameter : parameters) {
            frame = concat(frame, parameter);
        }
        return frame;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
