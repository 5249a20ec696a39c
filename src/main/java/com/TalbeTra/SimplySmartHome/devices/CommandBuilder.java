/*
 * Builds the byte commands sent to a device. Each builder starts with the device address decoded
 * from its hex string and appends the matching AuthKeys command code in reversed byte order, then
 * any arguments, so the target address always comes first. The wall-time helpers work in whole
 * seconds since the epoch. generateWallTime encodes the current time for the device, and
 * isWallTimeSkewed decides whether a time the device reports is far enough off to be resent.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.commtransports.AuthKeys;
import org.apache.commons.lang3.ArrayUtils;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuFirmwareInfo;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.IntByteUtils;

import java.nio.charset.Charset;

public class CommandBuilder {

    /**
     * Query and request commands carry no arguments, only the address followed by the reversed
     * code.
     */
    public static byte[] buildQueryCommand(String macAddress) {
        return ArrayUtils.addAll(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.GET_AUTH));
    }

    public static byte[] buildRequestCommand(String macAddress) {

        return ArrayUtils.addAll(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.REQUEST_AUTH));
    }
    /**
     * The argument block is a 0x01 byte followed by the firmware name's bytes, with no length
     * prefix and no terminator. For a name "fw" the block is 0x01 'f' 'w', and its size comes from
     * the name's character count.
     */
    public static byte[] buildOtaCommand(String macAddress, DfuFirmwareInfo firmwareInfo) {
        timber.log.Timber.d("getOtaCommandBytes for type: " + firmwareInfo.type);
        String fileName = firmwareInfo.name;
        int fileNameLength = fileName.length();

        byte[] hwOtaBytes = new byte[fileName.length() + 1];
        hwOtaBytes[0] = 0x01;
        System.arraycopy(fileName.getBytes(Charset.forName("UTF-8")), 0, hwOtaBytes, 1, fileNameLength);

        return ArrayUtils.addAll(ArrayUtils.addAll(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.INITIATE_OTA_UPDATE)), hwOtaBytes);
    }

    /**
     * Uses the same layout as buildOtaCommand but with the fixed name "CloudOTA", which gives a
     * nine-byte argument block.
     */
    public static byte[] buildZipOtaCommand(String macAddress) {
        String fileName = "CloudOTA";
        timber.log.Timber.d("getOtaCommandBytes for Zip Override");
        int fileNameLength = fileName.length();

        byte[] hwOtaBytes = new byte[fileName.length() + 1];
        hwOtaBytes[0] = 0x01;
        System.arraycopy(fileName.getBytes(Charset.forName("UTF-8")), 0, hwOtaBytes, 1, fileNameLength);

        return ArrayUtils.addAll(ArrayUtils.addAll(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.INITIATE_OTA_UPDATE)), hwOtaBytes);
    }

    public static byte[] buildWallTimeCommand(String macAddress) {
        return ArrayUtils.addAll(ByteUtils.hexToBytes(macAddress), ArrayUtils.addAll(ByteUtils.reverseCopy(AuthKeys.WRITE_WALL_TIME), generateWallTime()));
    }

    /**
     * Appends a fixed 33-byte SSID field (a length byte plus up to 32 UTF-8 bytes, zero-padded),
     * then a variable password field (a length byte plus up to 63 bytes). For ssid "home" and
     * password "secret1" this gives 0x04 'h' 'o' 'm' 'e' and 28 zeros, then 0x07 and seven
     * password bytes.
     */
    public static byte[] buildWifiConnectCommand(String macAddress, String ssid, String password) {
        timber.log.Timber.d("getConnectToWifiCommandBytes: " + ssid);
        if (ssid.length() > 32) {
            ssid = ssid.substring(0, 32);
        }

        byte[] ssidBytes = new byte[33];
        // The byte count is clamped as well as the character count, so the copy stays within 32
        // bytes when multibyte characters push the encoded length past 32.
        ssidBytes[0] = (byte)Math.min(ssid.getBytes(Charset.forName("UTF-8")).length, 32);
        System.arraycopy(ssid.getBytes(Charset.forName("UTF-8")), 0, ssidBytes, 1, ssidBytes[0]);

        if (password.length() > 63) {
            password = password.substring(0, 63);
        }

        byte[] passwordBytes = new byte[1 + Math.min(password.getBytes(Charset.forName("UTF-8")).length, 63)];
        passwordBytes[0] = (byte)(passwordBytes.length - 1);
        System.arraycopy(password.getBytes(Charset.forName("UTF-8")), 0, passwordBytes, 1, passwordBytes[0]);

        return ArrayUtils.addAll(ArrayUtils.addAll(ByteUtils.hexToBytes(macAddress), ByteUtils.reverseCopy(AuthKeys.CONNECT_WIFI)), ArrayUtils.addAll(ssidBytes, passwordBytes));
    }

    /**
     * Moves the current epoch second four seconds ahead, narrows it to int and encodes it as four
     * little-endian bytes.
     */
    public static byte[] generateWallTime() {

        long walltime = (System.currentTimeMillis() / 1000) + 4;

        timber.log.Timber.d("new generated walltime: " + walltime);

        return IntByteUtils.intToLittleEndianBytes((int) walltime);
    }

    /**
     * Skewed means more than 180 seconds apart in either direction. A device time of 1000 against
     * a local 1200 differs by 200 and returns true, while 1100 differs by 100 and returns false.
     */
    public static boolean isWallTimeSkewed(long iOsWallTime) {
        return Math.abs(iOsWallTime - (System.currentTimeMillis() / 1000)) > 180;
    }
}
