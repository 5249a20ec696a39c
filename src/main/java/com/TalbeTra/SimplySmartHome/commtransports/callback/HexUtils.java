package com.TalbeTra.SimplySmartHome.commtransports.callback;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class HexUtils {

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(final BluetoothGattCharacteristic characteristic) {
        return toHexString(characteristic.getValue());
    }

    public static String toHexString(final BluetoothGattDescriptor descriptor) {
        return toHexString(descriptor.getValue());
    }

    /**
     * Formats bytes as uppercase hex pairs joined by hyphens with a "(0x) " prefix; null or empty
     * input gives "" with no prefix.
     */
    public static String toHexString(final byte[] bytes) {
        // If there is nothing, return
        if(bytes == null || bytes.length == 0) return "";

        // Otherwise, we're going to manually assemble the string
        // Start with a size which is pre-calculated from the bytes,
        // which is double the number of bytes (2 hex digits per byte)
        // plus the number separators (bytes-1)
        final char[] str = new char[bytes.length * 3 - 1];
        int b;

        for (int i = 0; i < bytes.length; i++) {
            // Cache the numerical value of the byte and the position
            b = (bytes[i] & 0xFF);
            int p = i * 3;

            // Set the two hex chars
            str[p] = HEX_CHARS[b >>> 4];
            str[p + 1] = HEX_CHARS[b & 0x0F];

            // Not the last one? add a hypen
            if (i != bytes.length - 1) str[p + 2] = '-';
        }

        return "(0x) " + new String(str);
    }
}
