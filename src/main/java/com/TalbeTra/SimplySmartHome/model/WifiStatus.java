package com.TalbeTra.SimplySmartHome.model;

/**
 * State of the app's request that a device join a Wi-Fi network.
 */
public enum WifiStatus {
    UNKNOWN,
    CONNECTING,
    CONNECT_SUCCESSFUL,
    INVALID_CREDENTIALS,
    ERROR
}
