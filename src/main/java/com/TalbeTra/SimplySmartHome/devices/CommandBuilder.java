package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.commtransports.AuthKeys;
import com.TalbeTra.SimplySmartHome.hardware.ByteArrayUtils;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuFirmwareInfo;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.IntByteUtils;

import java.nio.charset.Charset;

/**
 * Static builders for BLE command frames. Each frame starts with the MAC bytes and then the
 * reversed auth key.
 */
public class CommandBuilder {

    public static byte[] buildQueryCommand(String macAddress) {
        return ByteArrayUtils.concatBytes(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.GET_AUTH));
    }

    public static byte[] buildRequestCommand(String macAddress) {

        return ByteArrayUtils.concatBytes(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.REQUEST_AUTH));
    }
    public static byte[] buildOtaCommand(String macAddress, DfuFirmwareInfo firmwareInfo) {
        e.a.a_2.b("getOtaCommandBytes for type: " + firmwareInfo.firmwareType);
        String fileName = firmwareInfo.fileName;
        int fileNameLength = fileName.length();

        // Frame body is a 0x01 byte followed by the file name. The buffer is sized by character
        // count, so a name with multi-byte UTF-8 characters fails in arraycopy.
        byte[] hwOtaBytes = new byte[fileName.length() + 1];
        hwOtaBytes[0] = 0x01;
        System.arraycopy(fileName.getBytes(Charset.forName("UTF-8")), 0, hwOtaBytes, 1, fileNameLength);

        byte[] sendPayload = ByteArrayUtils.concatBytes(ByteArrayUtils.concatBytes(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.INITIATE_OTA_UPDATE)), hwOtaBytes);
        return sendPayload;
    }

    public static byte[] buildZipOtaCommand(String macAddress) {
        String fileName = "CloudOTA";
        e.a.a_2.b("getOtaCommandBytes for Zip Override");
        int fileNameLength = fileName.length();

        byte[] hwOtaBytes = new byte[fileName.length() + 1];
        hwOtaBytes[0] = 0x01;
        System.arraycopy(fileName.getBytes(Charset.forName("UTF-8")), 0, hwOtaBytes, 1, fileNameLength);

        byte[] sendPayload = ByteArrayUtils.concatBytes(ByteArrayUtils.concatBytes(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.INITIATE_OTA_UPDATE)), hwOtaBytes);
        return sendPayload;
    }

    public static byte[] buildWallTimeCommand(String macAddress) {
        return ByteArrayUtils.concatBytes(ByteUtils.hexToBytes(macAddress), ByteArrayUtils.concatBytes(ByteUtils.reverseCopy(AuthKeys.WRITE_WALL_TIME), generateWallTime()));
    }

    public static byte[] buildWifiConnectCommand(String macAddress, String ssid, String password) {
        e.a.a_2.b("getConnectToWifiCommandBytes: " + ssid);
        // SSID is cut to 32 characters and always takes a 33-byte field: a length byte, the name,
        // then zero padding.
        if (ssid.length() > 32) {
            ssid = ssid.substring(0, 32);
        }

        byte[] ssidBytes = new byte[33];
        ssidBytes[0] = (byte)ssid.length();
        System.arraycopy(ssid.getBytes(Charset.forName("UTF-8")), 0, ssidBytes, 1, ssid.length());

        // Password is cut to 63 characters, with a length byte and no padding, so its field is 1
        // to 64 bytes long.
        if (password.length() > 63) {
            password = password.substring(0, 63);
        }

        byte[] passwordBytes = new byte[1 + password.length()];
        passwordBytes[0] = (byte)password.length();
        System.arraycopy(password.getBytes(Charset.forName("UTF-8")), 0, passwordBytes, 1, password.length());

        byte[] sendPayload = ByteArrayUtils.concatBytes(ByteArrayUtils.concatBytes(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.CONNECT_WIFI)), ByteArrayUtils.concatBytes(ssidBytes, passwordBytes));

        return sendPayload;
    }

    public static byte[] generateWallTime() {

        // Seconds since the epoch, four seconds ahead to allow for delivery. Cast to int and
        // written little-endian in four bytes.
        long walltime = (System.currentTimeMillis() / 1000) + 4;

        e.a.a_2.b("new generated walltime: " + walltime);

        byte[] intByteBuffer = IntByteUtils.intToLittleEndianBytes((int) walltime);

        return intByteBuffer;
    }

    public static boolean isWallTimeSkewed(long iOsWallTime) {
        // Both sides are in seconds; more than three minutes apart either way counts as skewed.
        return Math.abs(iOsWallTime - (System.currentTimeMillis() / 1000)) > 180;
    }
}
