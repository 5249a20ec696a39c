package com.TalbeTra.SimplySmartHome.commtransports.ble;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The two checks of the auth exchange (BleSession): the phone verifies the passkey of the device's
 * auth response (A0), then answers with three keys derived from both MACs.
 * <p/>
 * The device protocol's own algorithm is not in the repo; this is the plainest one that fits the
 * callers, and a stand-in device computes the same ("|" joins byte arrays):
 * <ul>
 * <li>passkey = the first 8 bytes of SHA-256(deviceMac | phoneMac | key1 | key2), every part taken
 * as the auth response carries it: key1 at bytes 4-7, key2 at 8-11, the passkey at 12-19, phoneMac
 * at 20-25, deviceMac at 26-31. key1 and key2 are the device's values for the session; they are
 * not compared with AuthKeys. A response without the two MACs (20 bytes or fewer) fails.</li>
 * <li>digest = SHA-256(phoneMac | deviceMac); keyA = digest bytes 0-3, keyB = 4-7, keyC = 8-11.
 * The phone sends deviceMac, AuthKeys.key2 reversed, keyB, keyC, keyA; the device compares and
 * answers with the auth result (A1), byte 4 = 1 for success.</li>
 * </ul>
 * The MACs go in as the device sends them, least significant byte first like the device id bytes
 * that start every command frame.
 */
public class PasskeyVerifier {

    private static final int PASSKEY_LENGTH = 8;
    private static final int KEY_LENGTH = 4;

    public static class VerificationKeys {
        public final byte[] keyA;
        public final byte[] keyB;
        public final byte[] keyC;

        VerificationKeys(byte[] keyA, byte[] keyB, byte[] keyC) {
            this.keyA = keyA;
            this.keyB = keyB;
            this.keyC = keyC;
        }
    }

    /**
     * Null MACs or passkey give false. A null key1 or key2 throws NullPointerException from the
     * digest instead.
     */
    public static boolean verify(byte[] deviceMac, byte[] phoneMac, byte[] key1, byte[] key2, byte[] passkey) {
        if (deviceMac == null || phoneMac == null || passkey == null) {
            return false;
        }
        // Only the first 8 of the 32 digest bytes count. A passkey of any other length fails,
        // because isEqual needs equal lengths.
        byte[] expected = Arrays.copyOf(sha256(deviceMac, phoneMac, key1, key2), PASSKEY_LENGTH);
        // isEqual takes the same time wherever the bytes differ.
        return MessageDigest.isEqual(expected, passkey);
    }

    public static VerificationKeys deriveKeys(byte[] phoneMac, byte[] deviceMac) {
        // The order differs from verify(): phone MAC first here, device MAC first there. Swapping
        // them gives a different digest.
        byte[] digest = sha256(phoneMac, deviceMac);
        // Digest bytes 12-31 are not used.
        return new VerificationKeys(Arrays.copyOfRange(digest, 0, KEY_LENGTH),
                Arrays.copyOfRange(digest, KEY_LENGTH, 2 * KEY_LENGTH),
                Arrays.copyOfRange(digest, 2 * KEY_LENGTH, 3 * KEY_LENGTH));
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            // A new instance on each call, because a MessageDigest holds state between update()
            // and digest().
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
