package com.TalbeTra.SimplySmartHome.commtransports.scan;

/**
 * Single place that picks the scan implementation; callers depend only on ScanController, and each
 * call returns a new BleScanner.
 */
public class ScanControllerFactory {
    /**
     * @return instance of a {@link ScanController}
     */
    public static ScanController create() {
        return new BleScanner();
    }
}
