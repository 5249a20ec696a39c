package com.TalbeTra.SimplySmartHome.commtransports.scan;

/**
 * Scan controller interface
 */
public interface ScanController {

    /**
     * Starts scanning for devices
     */
    void startScan();

    /**
     * Stops scanning for devices
     */
    void stopScan();
}
