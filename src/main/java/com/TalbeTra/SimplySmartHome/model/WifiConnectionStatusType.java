package com.TalbeTra.SimplySmartHome.model;

/**
 * Wi-Fi state a device reports in its Wi-Fi info payload.
 */
public enum WifiConnectionStatusType {
    UNKNOWN,
    INVALID_CREDENTIALS,
    NOT_CONNECTED,
    RESET,
    CONNECTED
}
