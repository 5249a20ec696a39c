package com.TalbeTra.SimplySmartHome.model;

/**
 * Status of a firmware update over the air. A device reports it in a two-bit field (0 to 3);
 * OTA_STARTED is the app's own state from sending the OTA command until the device reports.
 */
public enum OtaStatus {
    UNKNOWN(0),
    IN_PROGRESS(1),
    SUCCESS(2),
    FAILED(3),
    /**
     * Four lies outside the two-bit field, so a reported value (0 to 3) never maps to OTA_STARTED.
     */
    OTA_STARTED(4);

    private final int value;

    OtaStatus(int value) {
        this.value = value;
    }

    /**
     * @return the status with this value, UNKNOWN for any other value
     */
    public static OtaStatus fromValue(int value) {
        for (OtaStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        // An out-of-range value reads as UNKNOWN, the same as a reported 0.
        return UNKNOWN;
    }
}
