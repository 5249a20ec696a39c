package com.TalbeTra.SimplySmartHome.manager;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.logging.Logger;
import com.TalbeTra.SimplySmartHome.model.PairStep;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

/**
 * Decides the order of the pairing steps for the device type being paired, and keeps the Wi-Fi
 * credentials last given to a device so the next device can be offered the same network.
 *
 * The order is: account and prerequisite devices, scan, firmware check (DFU), Wi-Fi for the
 * plugged-in types, the Wi-Fi firmware update (OTA) when one is due, location, and camera
 * positioning for cameras.
 */
public class DeviceManager {

    private static DeviceManager instance;

    /**
     * NONE until setPairingDeviceType starts a pairing.
     */
    private DeviceType pairingDeviceType = DeviceType.NONE;
    private PairStep pairStep = PairStep.SELECT_DEVICE_TYPE;

    /**
     * Kept in memory only, for the life of the process; null until credentials are saved.
     */
    private String savedSsid = null;
    private String savedPassword = null;

    private DeviceManager() {
        super();
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Starts a new pairing for the given type; the device and scan results of an earlier pairing
     * are dropped so they are not taken for this one.
     */
    public void setPairingDeviceType(DeviceType deviceType) {
        Logger.debug("setPairingDeviceType: " + deviceType.name());
        // The type is set before resetPairing, so the new pairing never runs under the old type.
        this.pairingDeviceType = deviceType;
        this.pairStep = PairStep.SELECT_DEVICE_TYPE;
        DevicePairingManager.getInstance().resetPairing();
    }

    /**
     * @param currentStep the step just done
     * @return the step that follows it for the device type being paired
     */
    public PairStep getNextStep(PairStep currentStep) {
        PairStep nextStep;

        switch (currentStep) {
            case SELECT_DEVICE_TYPE:
            // Every prerequisite step runs the full check again. When the user returns after
            // adding a hub, the next missing item is found, or the scan begins.
            case CLOUD_ACCOUNT_REQUIRED:
            case ZIP_REQUIRED:
            case SIREN_REQUIRED:
            case CAMERA_REQUIRED:
                nextStep = checkPrerequisites();
                break;
            case SCAN_FOR_DEVICE:
                // the firmware check decides itself whether the device can and must be updated
                nextStep = PairStep.PERFORM_DFU;
                break;
            case PERFORM_DFU:
                // only the plugged-in types join a Wi-Fi network
                nextStep = pairingDeviceType.isPlug() ? PairStep.CONNECT_TO_WIFI : PairStep.SELECT_LOCATION;
                break;
            case CONNECT_TO_WIFI:
                // The Wi-Fi firmware update is only offered to devices that joined Wi-Fi.
                nextStep = isWifiFirmwareValid() ? PairStep.SELECT_LOCATION : PairStep.PERFORM_OTA;
                break;
            case PERFORM_OTA:
                nextStep = PairStep.SELECT_LOCATION;
                break;
            case SELECT_LOCATION:
                // Only cameras get the positioning step before finishing.
                nextStep = pairingDeviceType.isCamera() ? PairStep.POSITION_DEVICE : PairStep.FINISHED;
                break;
            case POSITION_DEVICE:
            case FINISHED:
            // Any step not listed ends the pairing rather than looping.
            default:
                nextStep = PairStep.FINISHED;
                break;
        }

        Logger.debug("getNextStep: " + currentStep.name() + " -> " + nextStep.name() + " for: " + pairingDeviceType.name());
        pairStep = nextStep;
        return nextStep;
    }

    /**
     * A signed-in account comes first, then the hub (Zip hub or siren) the type needs, then the
     * camera it needs.
     */
    private PairStep checkPrerequisites() {
        // The account comes before any device prerequisite, because device checks mean nothing
        // without a signed-in user.
        if (!AuthManager.getInstance().isLoggedIn()) {
            return PairStep.CLOUD_ACCOUNT_REQUIRED;
        }

        DeviceCache deviceCache = DeviceCache.getInstance();
        // Order within a type matters: the hub is asked for before the camera. Types not listed
        // need nothing and go straight to the scan.
        switch (pairingDeviceType) {
            case DOORBELL:
                if (!deviceCache.hasDeviceType(DeviceType.ZIP)) {
                    return PairStep.ZIP_REQUIRED;
                }
                if (!deviceCache.hasDeviceType(DeviceType.IP_CAMERA)) {
                    return PairStep.CAMERA_REQUIRED;
                }
                break;
            case IP_CAMERA:
                if (!deviceCache.hasDeviceType(DeviceType.ZIP)) {
                    return PairStep.ZIP_REQUIRED;
                }
                break;
            case SECURITY_CAMERA:
                if (!deviceCache.hasDeviceType(DeviceType.ZIP_SIREN)) {
                    return PairStep.SIREN_REQUIRED;
                }
                break;
            case SECURITY_WINDOW_SENSOR:
                if (!deviceCache.hasDeviceType(DeviceType.ZIP_SIREN)) {
                    return PairStep.SIREN_REQUIRED;
                }
                if (!deviceCache.hasDeviceType(DeviceType.SECURITY_CAMERA)) {
                    return PairStep.CAMERA_REQUIRED;
                }
                break;
            default:
                break;
        }

        return PairStep.SCAN_FOR_DEVICE;
    }

    /**
     * Reads the update information loaded during the firmware check; a device not in the cache
     * counts as valid.
     */
    private boolean isWifiFirmwareValid() {
        ScannedDevice scannedDevice = DevicePairingManager.getInstance().getPairingDevice().getValue();
        // With no device chosen there is nothing to update, so the OTA step is skipped.
        if (scannedDevice == null) {
            return true;
        }

        DeviceBase device = DeviceCache.getInstance().findDevice(scannedDevice.getShortAddress());
        return device == null || MacAddressUtils.isWifiFwValid(device);
    }

    /**
     * Back to the start: no type chosen and no device being paired. A device added to the cache
     * for the pairing but not yet attached to the account is taken out again, so a later scan can
     * find it. The saved Wi-Fi credentials stay.
     */
    public void reset() {
        Logger.debug("reset");
        // Read before resetPairing runs below, because the removal needs the device's short
        // address.
        ScannedDevice scannedDevice = DevicePairingManager.getInstance().getPairingDevice().getValue();
        if (scannedDevice != null) {
            DeviceBase device = DeviceCache.getInstance().findDevice(scannedDevice.getShortAddress());
            // A device already attached to the account stays cached; only a half-paired one is
            // removed.
            if (device != null && !device.isAttachedToAccount()) {
                DeviceCache.getInstance().removeFromCache(device.getDeviceId());
            }
        }
        pairingDeviceType = DeviceType.NONE;
        pairStep = PairStep.SELECT_DEVICE_TYPE;
        DevicePairingManager.getInstance().resetPairing();
    }

    /**
     * Gives up the pairing (see reset).
     */
    public void cancelPairing() {
        Logger.debug("cancelPairing at: " + pairStep.name());
        reset();
    }

    /**
     * The device is paired and saved; the pairing state is cleared for the next one.
     */
    public void finishPairing() {
        Logger.debug("finishPairing");
        reset();
    }

    public PairStep getPairStep() {
        return pairStep;
    }

    public void saveWifiCredentials(String ssid, String password) {
        // Only the SSID is logged, never the password.
        Logger.debug("saveWifiCredentials: " + ssid);
        this.savedSsid = ssid;
        this.savedPassword = password;
    }

    public String getSavedSsid() {
        return savedSsid;
    }

    public String getSavedPassword() {
        return savedPassword;
    }
}
