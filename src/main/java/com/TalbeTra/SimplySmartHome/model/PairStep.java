/*
 * Lists the stages a pairing flow can be in, from choosing a device type through scanning and
 * updates to completion.
 */
package com.TalbeTra.SimplySmartHome.model;

/**
 * Steps of pairing a new device.
 */
public enum PairStep {
    SELECT_DEVICE_TYPE,
    CLOUD_ACCOUNT_REQUIRED,
    ZIP_REQUIRED,
    SIREN_REQUIRED,
    CAMERA_REQUIRED,
    SCAN_FOR_DEVICE,
    PERFORM_DFU,
    CONNECT_TO_WIFI,
    PERFORM_OTA,
    SELECT_LOCATION,
    POSITION_DEVICE,
    FINISHED
}
