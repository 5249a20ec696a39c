/*
 * Static helpers that turn bytes into hex, ASCII, MAC and version strings and back, read a device
 * type out of Bluetooth LE advertising data, and check or turn on the Bluetooth adapter. The
 * advertising parsers walk length-prefixed sections until they reach one whose type byte is 0xFF.
 * They then either map the next byte to a DeviceType through one of two id tables or return every
 * byte after the type byte. showEnableBluetoothPrompt joins the adapter check to a
 * ConfirmationDialog whose positive button calls enableBluetooth.
 */
package com.TalbeTra.SimplySmartHome.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;

import java.util.Arrays;

public class ByteUtils {
    // bytes to hex string
    final private static char[] hexArray = "0123456789abcdef".toCharArray();
    /**
     * Writes two lowercase digits per byte, high nibble first, and returns an empty string for
     * null. Example: 0x3C gives v = 60, 60 >>> 4 = 3 and 60 & 0x0F = 12, so "3c".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF keeps negative bytes in 0-255, so -1 gives 255 and both table
            // indexes stay in 0-15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Reads the string two characters at a time, high nibble first, and Character.digit accepts
     * upper and lower case. Example: "3C" gives (3 << 4) + 12 = 60.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Maps the type id byte of the current advertising format. Several ids share BRIGHT, and any
     * id outside 1-10 gives NONE.
     */
    public static DeviceType parseDeviceType(byte typeId) {
        switch (typeId) {
            case 1:
                return DeviceType.BRIGHT;
            case 2:
                return DeviceType.RECEPTACLE;
            case 3:
                return DeviceType.ZIP;
            case 4:
                return DeviceType.BRIGHT;
            case 5:
                return DeviceType.BRIGHT;
            case 6:
                return DeviceType.SECURITY_CAMERA;
            case 7:
                return DeviceType.IP_CAMERA;
            case 8:
                return DeviceType.DOORBELL;
            case 9:
                return DeviceType.SECURITY_WINDOW_SENSOR;
            case 10:
                return DeviceType.ZIP_SIREN;

            default:
                return DeviceType.NONE;
        }
    }

    /**
     * Returns NONE when no 0xFF section is found, when the data ends right after a length byte, or
     * when the 0xFF type byte is the last byte. Example: {2, 0x01, 0x06, 3, 0xFF, 5, 0} skips the
     * first section (index 0 to 3), finds 0xFF at index 4 and maps the 5 to BRIGHT.
     */
    public static DeviceType parseDeviceTypeFromAdData(byte[] adData) {
        DeviceType type = DeviceType.NONE;

        int index = 0;

        while (index < adData.length) {
            // get length of the section
            int sectionLength = adData[index++] & 0xFF;

            // check if array restriction
            if (index >= adData.length) {
                break;
            }

            // 0xFF is the Bluetooth advertising type for manufacturer-specific data, and the byte
            // right after it is read as the device type id.
            if ((adData[index] & 0xFF) == 0xFF) {
                if (index + 1 < adData.length) {
                    type = parseDeviceType(adData[index+1]);
                }

                break;
            }

            // index already points past the length byte, so this lands on the length of the next section
            index += sectionLength;
        }

        return type;
    }

    /**
     * Uses a different id table from parseDeviceType: here 1 means LIGHT and 2 means BRIGHT. Ids
     * outside 1-9 give NONE.
     */
    public static DeviceType parseLegacyDeviceType(byte typeId) {
        switch (typeId) {
            case 1:
                return DeviceType.LIGHT;
            case 2:
                return DeviceType.BRIGHT;
            case 3:
                return DeviceType.ZIP;
            case 4:
                return DeviceType.ZIP_SIREN;
            case 5:
                return DeviceType.RECEPTACLE;
            case 6:
                return DeviceType.SECURITY_CAMERA;
            case 7:
                return DeviceType.IP_CAMERA;
            case 8:
                return DeviceType.DOORBELL;
            case 9:
                return DeviceType.SECURITY_WINDOW_SENSOR;
            default:
                return DeviceType.NONE;
        }
    }

    /**
     * Walks the sections exactly as parseDeviceTypeFromAdData does and differs only in mapping the
     * found byte through parseLegacyDeviceType.
     */
    public static DeviceType parseLegacyDeviceTypeFromAdData(byte[] adData) {
        DeviceType type = DeviceType.NONE;

        int index = 0;

        while (index < adData.length) {
            // get length of the section
            int sectionLength = adData[index++] & 0xFF;

            // check if array restriction
            if (index >= adData.length) {
                break;
            }

            if ((adData[index] & 0xFF) == 0xFF) {
                if (index + 1 < adData.length) {
                    type = parseLegacyDeviceType(adData[index + 1]);
                }

                break;
            }

            // index already points past the length byte, so this lands on the length of the next section
            index += sectionLength;
        }

        return type;
    }

    /**
     * A device without an adapter, where getDefaultAdapter returns null, counts as not enabled.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
    }

    /**
     * Returns true at once if Bluetooth is on. Otherwise it shows a non-cancelable dialog and
     * returns false before the user answers, so a false result does not mean the user declined.
     * Only the positive button acts, by calling enableBluetooth, while the negative one just
     * closes the dialog.
     */
    public static boolean showEnableBluetoothPrompt(Context context, FragmentManager manager) {
        if (!ByteUtils.isBluetoothEnabled()) {
            DialogFragment dialog = ConfirmationDialog.create(context.getString(R.string.error_bluetooth), context.getString(R.string.btn_cancel), context.getString(R.string.btn_tern_on), false, new ConfirmationDialog.Callback() {
                @Override
                public void onPositive() {
                    ByteUtils.enableBluetooth();
                }
                @Override
                public void onNegative() {}
                @Override
                public void onNeutral() {}
            }).build();
            dialog.show(manager, "EnableBluetoothPrompt");
            return false;
        }
        return true;
    }

    /**
     * Returns a new array with every byte after the first 0xFF type byte, to the end of the data
     * rather than the end of that section. If no such section is found, including for empty input,
     * the input array itself is returned, not a copy. Example: {2, 0x01, 0x06, 3, 0xFF, 5, 0}
     * gives {5, 0}.
     */
    public static byte[] stripAdHeader(byte[] adData) {
        int index = 0;
        do {
            // Stops once index has passed the last byte, which covers an empty array and a section
            // length that jumps past the end.
            if (index+1 > adData.length) {
                break;
            }

            // get length of the section
            int sectionLength = adData[index++] & 0xFF;

            // check if array restriction
            if (index >= adData.length) {
                break;
            }

            if ((adData[index] & 0xFF) == 0xFF) {
                return Arrays.copyOfRange(adData, index+1, adData.length);
            }

            // index already points past the length byte, so this lands on the length of the next section
            index += sectionLength;
        } while (true);

        return adData;
    }

    /**
     * Walks and copies exactly as stripAdHeader does, with the same result for every input.
     */
    public static byte[] stripAdHeaderSafe(byte[] adData) {
        int index = 0;
        do {
            if (index+1 > adData.length) {
                break;
            }

            // get length of the section
            int sectionLength = adData[index++] & 0xFF;

            // check if array restriction
            if (index >= adData.length) {
                break;
            }

            if ((adData[index] & 0xFF) == 0xFF) {
                return Arrays.copyOfRange(adData, index+1, adData.length);
            }

            // index already points past the length byte, so this lands on the length of the next section
            index += sectionLength;
        } while (true);

        return adData;
    }

    /**
     * Uppercase counterpart of toHexString. %02X prints a negative byte as its unsigned value, so
     * -1 gives "FF".
     */
    public static String formatHexUpper(byte[] data) {
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < data.length; ++i) {
            builder.append(String.format("%02X", data[i]));
        }

        return builder.toString();
    }

    /**
     * Casts each byte straight to a char, then trim drops leading and trailing characters up to
     * space, such as zero padding: {'A', 'B', 0, 0} gives "AB".
     */
    public static String bytesToAsciiString(byte[] data) {
        StringBuilder b = new StringBuilder();
        for (byte c : data) {
            b.append((char) c);
        }

        return b.toString().trim();
    }

    /**
     * This method will reverse the byte list.
     * @param data Original array
     * @return Reversed copy, size matches original
     */
    public static byte[] reverseCopy(byte[] data) {
        // Cloning first means the in-place reverse touches only the copy and leaves the caller's
        // array as it was.
        final byte[] copy = data.clone();
        org.apache.commons.lang3.ArrayUtils.reverse(copy);

        return copy;
    }

    /**
     * Drops any colons, then emits two-character pairs from the end and puts colons back between
     * pairs when hasColons is set. Example: "AA:BB:CC" gives "CC:BB:AA" with colons and "CCBBAA"
     * without.
     */
    public static String reverseMacString(String mac, boolean hasColons) {
        StringBuilder builder = new StringBuilder();

        String macPrime = mac.replace(":", "");

        // go in reverse
        for (int i = macPrime.length(); i > 0; i -= 2) {
            builder.append(macPrime.charAt(i-2));
            builder.append(macPrime.charAt(i-1));

            if (hasColons && i > 2) {
                builder.append(":");
            }
        }

        return builder.toString();
    }

    /**
     * Strips colons and lowercases, so "AA:BB:CC" and "aabbcc" give the same result.
     */
    public static String normalizeMacAddress(String mac) {
        return mac.replace(":", "").toLowerCase();
    }

    /**
     * Each part is read unsigned, so a part of 200 prints as 200.
     */
    public static String formatVersion(byte major, byte minor, byte patch) {
        return Integer.toString(major & 0xFF) + "." + Integer.toString(minor & 0xFF) + "." + Integer.toString(patch & 0xFF);
    }
}
