/*
 * Decodes an authentication result whose only body byte follows the four header bytes that
 * BasePayload handles, then logs the parsed result.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

public class AuthResultPayload extends BasePayload {
    private boolean mSuccess;

    public AuthResultPayload(byte[] payload) {
        super(payload);

        // Only the exact value 1 counts as success; 0, 2 or any other value gives false.
        mSuccess = (payload[4] == 1);
        timber.log.Timber.d(toString());
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    @Override
    public String toString() {
        return " AuthResultPayload { " + super.toString()
                + ", mSuccess: " + mSuccess
                + " }";
    }
}
