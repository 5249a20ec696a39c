package com.TalbeTra.SimplySmartHome.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntByteUtils {

    /**
     * Convert a 32 bit integer into 4 bytes in big-endian order.
     * @param i Integer to be converted to bytes.
     * @return 4 element array representing 4 bytes comprising a 32 bit int.
     */
    static public byte[] intToBytes(int i) {
        // 0x01020304 gives {1, 2, 3, 4}.
        return new byte []{
                (byte) (i >>> 24),
                (byte) (i >>> 16),
                (byte) (i >>> 8),
                (byte) i};
    }


	/**
	 * This method converts a byte array to a string dotted format.
	 *
	 * @param signed only 0 produces output; any other value yields an empty string.  Bytes are always printed as 0-255.
	 * @param length how many of the bytes to use in the conversion
	 * @param b byte array to convert
	 * @return the dotted string
	 */
	public static String bytesToDottedString(int signed, int length, byte[] b) {
		StringBuffer result = new StringBuffer();
		if ((signed == 0)) {
        	for (int i = 0; i < length; i++) {
        		if (i > 0) {
        			result.append(".");
        		}

        		result.append((0xff & b[i]));
        	}
        }

        return result.toString();
	}

	/**
	 * This method converts a byte array to a long.  If the source
	 * byte array is longer than 4, only the first 4 bytes will be used.
	 * @param b big-endian bytes
	 * @return the unsigned value
	 */
	public static long bytesToLong(byte[] b) {
		long result = 0;

		// The shift uses the number of kept bytes (at most 4), so each kept byte
		// lands in its big-endian place; {1, 2} gives 0x0102 = 258.
		for (int i = 0; i < b.length; i++) {
			if (i < 4) {
				result += ((long)(b[i] & 0xFF)) << (8 * (Math.min(b.length, 4) - 1 - i));
			}
			else {
				break;
			}
		}

		return result;
	}

	/**
	 * Converts an int value into 4 bytes in little endian byte order.
	 * @param val Integer value to switch byte order and convert.
	 * @return 4 byte represntation of an integer value.
	 */
	public static byte[] intToLittleEndianBytes (int val) {
		// 0x01020304 gives {4, 3, 2, 1}; flip() has no effect on array().
		ByteBuffer b1 = ByteBuffer.allocate(4);
        b1.order(ByteOrder.LITTLE_ENDIAN);
        b1.putInt(val);
        b1.flip();
		return b1.array();
	}

	/**
	 * Converts an array of 4 bytes in big-endian order to an integer.
	 * @param b 4 byte big-endian order of a 32 bit integer.
	 * @return 32 bit integer.
	 */
	public static int bytesToIntBigEndian (byte b[]) {
		ByteBuffer b1 = ByteBuffer.wrap(b);
        b1.order(ByteOrder.BIG_ENDIAN); // optional, the initial order of a byte buffer is always BIG_ENDIAN.
        return b1.getInt();
	}
}
