package com.TalbeTra.SimplySmartHome.model;

/**
 * Outcome of authenticating with a device while pairing.
 */
public enum AuthEvent {
    UNKNOWN,
    AUTH_SUCCESSFUL,
    ERROR
}
