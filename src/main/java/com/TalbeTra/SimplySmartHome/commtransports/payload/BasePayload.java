/*
 * Parses the four-byte header at the start of each payload: device type, payload type, device
 * group, and a flags byte. The flags byte packs a button bit, an auth bit and a six-bit change
 * counter. Each subclass in this package calls this constructor first, then reads its own fields
 * from index 4 on.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class BasePayload {
    private DeviceType mDeviceType;
    private PayloadType mPayloadType;
    private int mDeviceGroup;
    private boolean mButtonPushed;
    private boolean mAuthCodePassed;
    private int mChangeCounter;

    public BasePayload(byte[] payload) {
        mDeviceType = DeviceType.NONE;

        // A null payload, or one with four bytes or fewer, leaves the device type NONE, the
        // payload type null, and the numbers and flags at zero and false.
        if ((payload != null) && (payload.length > 4)) {
            mDeviceType = ByteUtils.parseLegacyDeviceType(payload[0]);
            mPayloadType = PayloadType.fromCode(payload[1] & 0xFF);
            // Kept as a signed byte, so group values of 0x80 and above come out negative.
            mDeviceGroup = payload[2];

            mButtonPushed = (payload[3] & 0x01) == 0x01;
            mAuthCodePassed = (payload[3] & 0x02) == 0x02;
            // Example: 0x0D (0000 1101) gives button true, auth false, counter 3. For a negative
            // byte such as 0xFD, the sign-extending shift is masked by 0x3F and gives 63.
            mChangeCounter = (payload[3] >> 2) & 0x3F;
        }
    }

    /**
     * Returns the change counter from the upper six bits of the payload's fourth byte.
     *
     * @return change counter from payload
     */
    public int getChangeCounter() {
        return mChangeCounter;
    }

    @Override
    public String toString() {
        return " BasePayload { mDeviceType: " + mDeviceType
                + ", mPayloadType: " + mPayloadType
                + ", mDeviceGroup: " + mDeviceGroup
                + ", mButtonPushed: " + mButtonPushed
                + ", mAuthCodePassed: " + mAuthCodePassed
                + ", mChangeCounter: " + mChangeCounter
                + " }";
    }
}
