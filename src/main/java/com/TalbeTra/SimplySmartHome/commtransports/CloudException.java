package com.TalbeTra.SimplySmartHome.commtransports;

/**
 * A cloud call that did not succeed; the message is the server's or the network's.
 */
public class CloudException extends Exception {

    /**
     * Carries only the message; no cause exception is kept.
     */
    public CloudException(String message) {
        super(message);
    }
}
