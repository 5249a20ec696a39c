package com.TalbeTra.SimplySmartHome.commtransports.scan;

import android.os.ParcelUuid;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.ui.dfu.FirmwareUpdateManager;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuTargetInfo;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;
import e.a.a_2;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.b.a.a.h;
import no.nordicsemi.android.b.a.a.i;
import no.nordicsemi.android.b.a.a.k;
import no.nordicsemi.android.b.a.a.l;

/**
 * BLE scanner
 */
public class BleScanner implements ScanController {
    /**
     * Stays null if construction threw, in which case startScan will fail when Bluetooth is
     * enabled.
     */
    private no.nordicsemi.android.b.a.a.a_2 scanner;
    private h scanCallback;
    private boolean scanning;

    /**
     * Failures while getting the scanner or building the callback are logged and swallowed, so the
     * object is always created.
     */
    public BleScanner() {
        try {
            scanner = no.nordicsemi.android.b.a.a.a_2.a();
            createCallback();
        } catch (Exception ex) {
            a_2.b(ex);
        }
    }

    @Override
    public void startScan() {
        a_2.b("startScan");
        // Do not perform scan if the Bluetooth is not enabled
        if (!ByteUtils.isBluetoothEnabled()) {
            // Cleared here so a later call, once Bluetooth is on, is not mistaken for an already
            // running scan.
            scanning = false;
            a_2.b("startScan - BT is not enabled - aborting scan");
            return;
        }
        // only scan when not already scanning
        if (!scanning) {
            // Set before the scan call so a second startScan is ignored until stopScan clears it.
            scanning = true;
            scanner.a(buildFilters(), buildSettings(), scanCallback);
        } else {
            a_2.b("startScan - already scanning, not starting a new scan");
        }
    }

    /**
     * One filter per advertised service UUID, plus one by device name; these must match the UUIDs
     * checked in processResult or matched devices get DeviceType.NONE and are dropped.
     */
    private List<i> buildFilters() {
        List<i> filters = new ArrayList<>();

        // Light filter
        filters.add(new i.a_2()
                .a(ParcelUuid.fromString("00001523-1212-efde-1523-785feabcd123"))
                .a());

        // Protocol V3 devices
        filters.add(new i.a_2()
                .a(ParcelUuid.fromString("A22BD383-EBDD-49AC-B2E7-40EB55F5D0AB"))
                .a());

        // Protocol V4 devices
        filters.add(new i.a_2()
                .a(ParcelUuid.fromString("0D9D1B91-97CF-4761-A3F8-0112E113224A"))
                .a());

        // DFU bootloader devices, matched by name
        filters.add(new i.a_2()
                .a("DfuTarg")
                .a());

        return filters;
    }

    private l buildSettings() {
        return new l.a_2()
                .a(2)
                .a(false).a();
    }

    @Override
    public void stopScan() {
        a_2.b("cancelScan");
        scanning = false;
        // Fetches the scanner again rather than using the field; the same callback object must be
        // passed as in startScan for the scan to be stopped.
        no.nordicsemi.android.b.a.a.a_2.a().a(scanCallback);
    }

    private void createCallback() {
        scanCallback = new h() {
            @Override
            public void a(int callbackType, k result) {
                // callback types: 1 = all matches, 2 = first match, 4 = match lost
                switch (callbackType) {
                    case 1:
                    case 2:
                        processResult(result);
                        break;
                    case 4:
                        a_2.c("CALLBACK_TYPE_MATCH_LOST");
                        break;
                    default:
                        a_2.c("onScanResult - type: " + callbackType);
                        break;
                }
            }

            @Override
            public void a(List<k> results) {
                a_2.b("onBatchScanResults - results: " + results.size());
                for (k result : results) {
                    processResult(result);
                }
            }

            @Override
            public void a(int errorCode) {
                a_2.b("onScanFailed. errorCode: " + errorCode);
                super.a(errorCode);
            }


            // A DFU bootloader and a regular device are handled independently, so one
            // advertisement can trigger both paths.
            private void processResult(k result) {
                DeviceType dt = DeviceType.NONE;
                ProtocolVersion protocol = ProtocolVersion.UNKNOWN;

                if (result.a().getName() != null) {
                    if(result.a().getName().equalsIgnoreCase("DfuTarg")) {
                        a_2.b("DFU Device found: " + result.a().getAddress());
                        String macAddress = MacAddressUtils.format(result.a().getAddress());
                        // The bootloader's MAC is reversed and lowercased to form the key
                        // FirmwareUpdateManager uses; a pending update needs a positive version to
                        // be handed on.
                        String instanceId = ByteUtils.reverseMacString(macAddress, false).toLowerCase();
                        DfuTargetInfo devInfo = FirmwareUpdateManager.getInstance().getUpdateInfos(instanceId);
                        if (devInfo != null && devInfo.getVersion() > 0) {
                            DevicePairingManager.getInstance().onDfuDeviceFound(result.a(), result.c(), result.b().c());
                        }
                    }
                }

                // Make sure there was at least one UUID in the advertisement packet
                if (result.b().a() != null) {
                    // Checked in order, so an advertisement carrying several known UUIDs is
                    // classed by the first match, light before V3 before V4.
                    if (result.b().a().contains(ParcelUuid.fromString("00001523-1212-efde-1523-785feabcd123"))) {
                        dt = DeviceType.LIGHT;
                        protocol = ProtocolVersion.V2;
                    } else if (result.b().a().contains(ParcelUuid.fromString("A22BD383-EBDD-49AC-B2E7-40EB55F5D0AB"))) {
                        dt = ByteUtils.parseDeviceTypeFromAdData(result.b().c());
                        protocol = ProtocolVersion.V3;
                    } else if (result.b().a().contains(ParcelUuid.fromString("0D9D1B91-97CF-4761-A3F8-0112E113224A"))) {
                        dt = ByteUtils.parseLegacyDeviceTypeFromAdData(result.b().c());
                        protocol = ProtocolVersion.V4;
                    }
                }

                if (dt != DeviceType.NONE) {
                    DevicePairingManager.getInstance().onDeviceFound(protocol, dt, result.a(), result.c(), result.b().c());
                }
            }
        };
    }


}
