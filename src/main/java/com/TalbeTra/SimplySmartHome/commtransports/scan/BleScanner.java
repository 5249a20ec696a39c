/*
 * Runs a low-latency BLE scan limited to three service UUIDs and the DfuTarg device name, and
 * hands matching advertisements to DevicePairingManager. Single and batch callbacks both go
 * through processResult. A DfuTarg device with pending non-OTA firmware info is sent to
 * onDfuDeviceFound. processResult also maps the advertised service UUID to a device type and
 * protocol version for onDeviceFound. The scanning flag keeps startScan from starting a second
 * scan until stopScan clears it.
 */
package com.TalbeTra.SimplySmartHome.commtransports.scan;

import android.os.ParcelUuid;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.ui.dfu.FirmwareUpdateManager;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuTargetInfo;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * BLE scanner
 */
public class BleScanner implements ScanController {
    private no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat scanner;
    private ScanCallback scanCallback;
    /**
     * Only stopScan, or startScan finding Bluetooth off, clears it; onScanFailed leaves it set.
     */
    private boolean scanning;

    /**
     * Any exception while obtaining the scanner or building the callback is only logged.
     */
    public BleScanner() {
        try {
            scanner = no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat.getScanner();
            createCallback();
        } catch (Exception ex) {
            Timber.d(ex);
        }
    }

    @Override
    public void startScan() {
        Timber.d("startScan");
        // Do not perform scan if the Bluetooth is not enabled
        if (!ByteUtils.isBluetoothEnabled()) {
            scanning = false;
            Timber.d("startScan - BT is not enabled - aborting scan");
            return;
        }
        // only scan when not already scanning
        if (!scanning) {
            scanning = true;
            // Filters and settings are rebuilt on each start, while the same callback object is
            // reused so stopScan can cancel this scan with it.
            scanner.startScan(buildFilters(), buildSettings(), scanCallback);
        } else {
            Timber.d("startScan - already scanning, not starting a new scan");
        }
    }

    /**
     * An advertisement matching any one filter is reported: the first three match an advertised
     * service UUID, the last an exact device name.
     */
    private List<ScanFilter> buildFilters() {
        List<ScanFilter> filters = new ArrayList<>();

        // Light filter
        filters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("00001523-1212-efde-1523-785feabcd123"))
                .build());

        // Protocol V3 devices
        filters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("A22BD383-EBDD-49AC-B2E7-40EB55F5D0AB"))
                .build());

        // Protocol V4 devices
        filters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("0D9D1B91-97CF-4761-A3F8-0112E113224A"))
                .build());

        // DFU bootloader devices, matched by name
        filters.add(new ScanFilter.Builder()
                .setDeviceName("DfuTarg")
                .build());

        return filters;
    }

    private ScanSettings buildSettings() {
        // Low latency scans at the highest duty cycle; setLegacy(false) lets extended
        // advertisements be reported as well as legacy ones where the hardware supports them.
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setLegacy(false).build();
    }

    @Override
    public void stopScan() {
        Timber.d("cancelScan");
        scanning = false;
        // Stops through a freshly fetched scanner instead of the stored field; the scan to stop is
        // identified by the callback passed to startScan.
        no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
    }

    private void createCallback() {
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // callback types: 1 = all matches, 2 = first match, 4 = match lost
                switch (callbackType) {
                    case 1:
                    case 2:
                        processResult(result);
                        break;
                    case 4:
                        Timber.i("CALLBACK_TYPE_MATCH_LOST");
                        break;
                    default:
                        Timber.i("onScanResult - type: " + callbackType);
                        break;
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                Timber.d("onBatchScanResults - results: " + results.size());
                for (ScanResult result : results) {
                    processResult(result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Timber.d("onScanFailed. errorCode: " + errorCode);
                super.onScanFailed(errorCode);
            }


            private void processResult(ScanResult result) {
                DeviceType dt = DeviceType.NONE;
                ProtocolVersion protocol = ProtocolVersion.UNKNOWN;

                // The name is null when the advertisement carries none, so it is checked before
                // comparing.
                if (result.getDevice().getName() != null) {
                    if(result.getDevice().getName().equalsIgnoreCase("DfuTarg")) {
                        Timber.d("DFU Device found: " + result.getDevice().getAddress());
                        // The bootloader's address goes through decrementMac, then
                        // reverseMacString, and is lowercased to build the instance id used as the
                        // lookup key for its update info.
                        String macAddress = MacAddressUtils.decrementMac(result.getDevice().getAddress());
                        String instanceId = ByteUtils.reverseMacString(macAddress, false).toLowerCase();
                        DfuTargetInfo devInfo = FirmwareUpdateManager.getInstance().getUpdateInfos(instanceId);
                        // With no info, or no non-OTA infos, the DfuTarg result is not passed on
                        // here, but it still goes through the UUID checks below.
                        if (devInfo != null && devInfo.countNonOtaInfos() > 0) {
                            DevicePairingManager.getInstance().onDfuDeviceFound(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                        }
                    }
                }

                // Make sure there was at least one UUID in the advertisement packet
                if (result.getScanRecord().getServiceUuids() != null) {
                    // Checked in this order, so an advertisement listing several of these UUIDs is
                    // classified by the first match: the light UUID, then V3, then V4.
                    if (result.getScanRecord().getServiceUuids().contains(ParcelUuid.fromString("00001523-1212-efde-1523-785feabcd123"))) {
                        dt = DeviceType.LIGHT;
                        protocol = ProtocolVersion.V2;
                    } else if (result.getScanRecord().getServiceUuids().contains(ParcelUuid.fromString("A22BD383-EBDD-49AC-B2E7-40EB55F5D0AB"))) {
                        // V3 and V4 take the device type from the raw advertisement bytes, each
                        // with its own parser, whereas the first UUID always means a V2 light.
                        dt = ByteUtils.parseDeviceTypeFromAdData(result.getScanRecord().getBytes());
                        protocol = ProtocolVersion.V3;
                    } else if (result.getScanRecord().getServiceUuids().contains(ParcelUuid.fromString("0D9D1B91-97CF-4761-A3F8-0112E113224A"))) {
                        dt = ByteUtils.parseLegacyDeviceTypeFromAdData(result.getScanRecord().getBytes());
                        protocol = ProtocolVersion.V4;
                    }
                }

                // NONE remains when no known UUID is advertised or a parser returns NONE, and then
                // nothing is reported; a DfuTarg device that also advertises a known UUID reaches
                // both handlers.
                if (dt != DeviceType.NONE) {
                    DevicePairingManager.getInstance().onDeviceFound(protocol, dt, result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                }
            }
        };
    }


}
