package com.TalbeTra.SimplySmartHome.model;

/**
 * Where a device data packet came from.
 */
public enum DataSource {
    BLUETOOTH,
    CLOUD
}
