package com.TalbeTra.SimplySmartHome.model;

/**
 * Connection state of a device.
 */
public enum ConnectionState {
    UNKNOWN
}
