/*
 * Gates device firmware updates and also holds MAC address, e-mail and password helpers.
 * checkFirmwareValid rate-limits per device through the shared recentChecks list, then runs the
 * Bluetooth check and after it the Wi-Fi check. Each check reads DfuTargetInfo from
 * FirmwareUpdateManager and compares FirmwareVersion objects. When the firmware is out of date and
 * dialogs are allowed, it shows either a forced ConfirmationDialog or a skippable
 * UpdateDialogFragment on the current activity. Accepting an update opens DfuActivity or sends an
 * OTA command to the device found in DeviceCache.
 */
package com.TalbeTra.SimplySmartHome.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.util.Patterns;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.models.FirmwareVersion;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks;
import com.TalbeTra.SimplySmartHome.ui.dfu.DfuActivity;
import com.TalbeTra.SimplySmartHome.ui.dfu.FirmwareUpdateManager;
import com.TalbeTra.SimplySmartHome.ui.dfu.UpdateDialogFragment;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuFirmwareInfo;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuTargetInfo;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class MacAddressUtils {

    /**
     * Positive buttons of both Bluetooth update dialogs call this to launch DfuActivity for the
     * device.
     */
    static void openDfu(String deviceId) {
        startDfuActivity(deviceId);
    }

    /**
     * matches() requires the whole string to fit the platform e-mail pattern, not just a part of
     * it.
     */
    public static boolean isValidEmail(String email) {
        return emailPattern.matcher(email).matches();
    }
    public static boolean isValidPassword(String password) {
        return passwordPattern.matcher(password).matches();
    }

    //region DFU
    public static boolean isBluetoothFwValid(DeviceBase currentDevice) {
        // Pure check with no callback and no dialog: the result is false only when the BLE
        // firmware is older than the offered update.
        Timber.d("isBluetoothFwValid");
        return checkBluetoothFw(currentDevice, null, false);
    }

    /**
     * Same as the Bluetooth variant, but for the Wi-Fi (OTA) firmware.
     */
    public static boolean isWifiFwValid(DeviceBase currentDevice) {
        Timber.d("isWifiFwValid");
        return checkWifiFw(currentDevice, null, false);
    }

    /**
     * Shared by all calls and devices; each entry pairs a device id with the millisecond time at
     * which its last full check began.
     */
    private static final ArrayList<Pair<String, Long>> recentChecks = new ArrayList<>();
    /**
     * The callback continues the caller's flow: it runs when both firmwares are current, when the
     * device is inside the rate-limit window, or when a skippable dialog or a skip decision lets
     * the user go on.
     */
    public static void checkFirmwareValid(DeviceBase currentDevice,
                                          Callbacks.VoidCallback callback,
                                          boolean allowDialog,
                                          int ratelimitMs) {
        Timber.d("checkBtAndWifiValid");

        // don't flood this method - check each device at most once per rate-limit window
        boolean tooSoon = false;
        // Example with ratelimitMs 5000 and an entry stored at t=1000: at t=4000, 1000+5000 >
        // 4000, so the call is too soon; at t=7000 the entry is stale, so it is removed and a new
        // one is added below.
        for (Pair<String, Long> check : recentChecks) {
            if (currentDevice.getDeviceId().equalsIgnoreCase(check.first)) {
                if (check.second + ratelimitMs > System.currentTimeMillis()) {
                    tooSoon = true;
                } else {
                    // The break right after removal stops the for-each before it iterates again,
                    // so the list change cannot raise ConcurrentModificationException.
                    recentChecks.remove(check);
                }
                break;
            }
        }

        // Within the window no check runs and the callback fires at once, as if the firmware were
        // current.
        if (tooSoon) {
            if (callback != null) {
                callback.run();
            }
        } else {
            // The time is recorded before the checks, so the window counts from the start of this
            // check, whatever its outcome.
            recentChecks.add(new Pair<>(currentDevice.getDeviceId(), System.currentTimeMillis()));
            // Given to the Bluetooth check as its continuation: when the user skips or the update
            // is not shown, it chains the Wi-Fi check and then the caller's callback.
            Callbacks.VoidCallback onDialogDismissed = () -> {
                if (checkWifiFw(currentDevice, callback, allowDialog)) {
                    if (callback != null) {
                        callback.run();
                    }
                }
            };
            // If the Bluetooth check returns false, the Wi-Fi check here is skipped and only the
            // dialog path can continue the flow.
            if (checkBluetoothFw(currentDevice, onDialogDismissed, allowDialog)) {
                // check wifi after bluetooth
                if (checkWifiFw(currentDevice, callback, allowDialog)) {
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        }
    }

    /**
     * Checks if the firmware is valid. If not, can show a dialog if that option is allowed.
     * If allowDialog is false, callback will not be run if there's a firmware to update
     *
     * @param currentDevice
     * @param callback should be run when the dialog is done, or when it must be bypassed
     * @param allowDialog
     * @return true if firmware OK, false if needs update
     */
    private static boolean checkBluetoothFw(DeviceBase currentDevice, Callbacks.VoidCallback callback, boolean allowDialog) {
        // True means nothing needs updating and the caller may proceed; each early return below
        // treats a device that cannot update or has no update information as current.
        if (currentDevice == null) {
            return true;
        }

        if (!currentDevice.canPerformDfu()) {
            Timber.d("isBluetoothFwValid DFU check skipped - can't perform DFU");
            return true;
        }

        FirmwareUpdateManager firmwareUpdateManager = FirmwareUpdateManager.getInstance();
        DfuTargetInfo dfuTargetInfo = firmwareUpdateManager.getUpdateInfos(currentDevice.getDeviceId());
        if (dfuTargetInfo == null) {
            Timber.e("isBluetoothFwValid null updateInfos");
            return true;
        }

        if (!dfuTargetInfo.needsUpdate()) {
            Timber.d("isBluetoothFwValid OTA update only");
            return true;
        }

        // version comparison
        String currentFwVersion = currentDevice.getSettings().getBleFwVersion();
        // The current version uses the device type from its settings, while the update version
        // below uses the type id stored in the target info.
        DeviceType deviceType = currentDevice.getSettings().getDeviceType();
        FirmwareVersion currentVersion = new FirmwareVersion(deviceType, currentFwVersion);
        DfuFirmwareInfo newUpdateInfos = dfuTargetInfo.getBleUpdateInfo();
        if(newUpdateInfos == null)
        {
            return true;
        }
        DeviceType updateDeviceType = DeviceType.fromIdOrThrow(dfuTargetInfo.deviceTypeId);
        FirmwareVersion updateVersion = new FirmwareVersion(updateDeviceType, newUpdateInfos);
        int compareVersionResult = currentVersion.compareVersions(updateVersion);
        // A non-negative comparison result means the installed version is the same as or newer
        // than the offered one.
        if (compareVersionResult >= 0) {
            Timber.d("isBluetoothFwValid BT version valid");
            return true;
        }

        // firmware not OK
        if (allowDialog) {
            // The lowercased id is what both dialogs store and what reaches DfuActivity through
            // openDfu.
            String deviceId = currentDevice.getDeviceId().toLowerCase();
            // A forced update gets a dialog with no callback, so declining it does not continue
            // the caller's flow.
            if (dfuTargetInfo.hasForcedUpdate()) {
                android.support.v4.app.DialogFragment updateDialog = buildFwUpdateDialog(currentVersion.getRawName(), updateVersion.getRawName(), deviceId);
                updateDialog.show(ApplicationData.getInstance().getCurrentActivity().getSupportFragmentManager(), "Tag");
            } else {
                // When the manager says not to show the update, the flow continues at once through
                // the callback, but false is still returned, so the caller does not continue a
                // second time.
                if(firmwareUpdateManager.shouldShowUpdate(currentDevice.getDeviceId()) == false)
                {
                    if (callback != null) {
                        callback.run();
                    }
                } else {
                android.support.v4.app.DialogFragment ledFragment = buildFwUpdateFragment(currentVersion.getRawName(), updateVersion.getRawName(), deviceId, callback);
                ledFragment.show(ApplicationData.getInstance().getCurrentActivity().getSupportFragmentManager(), "Tag");
                }
            }
        }
        // False is returned whether or not a dialog was shown or the callback was run; callers go
        // on by themselves only on true.
        return false;
    }

    /**
     * Checks if the firmware is valid. If not, can show a dialog if that option is allowed.
     * If allowDialog is false, callback will not be run if there's a firmware to update
     *
     * @param currentDevice
     * @param callback should be run when the dialog is done, or when it must be bypassed
     * @param allowDialog
     * @return true if firmware OK, false if needs update
     */
    private static boolean checkWifiFw(DeviceBase currentDevice, Callbacks.VoidCallback callback, boolean allowDialog) {
        // There is no null guard here, so a device must be passed; checkFirmwareValid already
        // dereferences it.
        if (!currentDevice.canPerformOta()) {
            Timber.d("isWifiFwValid OTA check skipped - can't perform OTA");
            return true;
        }

        FirmwareUpdateManager firmwareUpdateManager = FirmwareUpdateManager.getInstance();
        DfuTargetInfo dfuTargetInfo = firmwareUpdateManager.getUpdateInfos(currentDevice.getDeviceId());

        if (dfuTargetInfo == null) {
            Timber.e("isWifiFwValid null updateInfos");
            return true;
        }

        // get version of WiFi FW
        String currentFwVersion = currentDevice.getSettings().getWifiFwVersion();
        DeviceType deviceType = currentDevice.getSettings().getDeviceType();

        // Only plug device types with a reported Wi-Fi version are checked; every other device
        // counts as current.
        if (!deviceType.isPlug() || (currentFwVersion == null)) {
            // device doesn't have wifi
            Timber.d("isWifiFwValid doesn't have wifi or wifiFwVersion is null");
            return true;
        }

        FirmwareVersion currentVersion = new FirmwareVersion(deviceType, currentFwVersion);

        // version comparison
        DfuFirmwareInfo getUpdateInfos = dfuTargetInfo.getOtaUpdateInfo();
        if (getUpdateInfos == null) {
            // no OTA updates
            Timber.e("isWifiFwValid no OTA updates");
            return true;
        }
        // The update version is built from the versionName string, whereas the Bluetooth check
        // passes the whole info object.
        FirmwareVersion updateVersion = new FirmwareVersion(DeviceType.fromIdOrThrow(dfuTargetInfo.deviceTypeId), getUpdateInfos.versionName);

        // firmware OK?
        int compareVersionResult = currentVersion.compareVersions(updateVersion);
        if (compareVersionResult >= 0) {
            Timber.d("isWifiFwValid Wifi version valid");
            return true;
        }

        // firmware not OK
        if (allowDialog) {
            // The lowercased id is passed both to shouldShowOtaUpdate and to the dialogs, while
            // the Bluetooth branch passes the id to shouldShowUpdate as stored.
            String deviceId = currentDevice.getDeviceId().toLowerCase();
            if (dfuTargetInfo.isOtaForced()) {
                // The OTA text is formatted with the device name, not the firmware version.
                android.support.v4.app.DialogFragment updateDialog = buildOtaDialog(currentDevice.getDeviceName(), deviceId, getUpdateInfos);
                updateDialog.show(ApplicationData.getInstance().getCurrentActivity().getSupportFragmentManager(), "Tag");
            } else {
                if(firmwareUpdateManager.shouldShowOtaUpdate(deviceId) == false)
                {
                    if (callback != null) {
                        callback.run();
                    }
                } else {
                android.support.v4.app.DialogFragment ledFragment = buildOtaFragment(currentDevice.getDeviceName(), deviceId, getUpdateInfos, callback);
                ledFragment.show(ApplicationData.getInstance().getCurrentActivity().getSupportFragmentManager(), "Tag");
                }
            }
        }
        return false;
    }


    /**
     * Forced Bluetooth update: only the positive button acts, opening DFU; Later and the neutral
     * button do nothing.
     */
    private static android.support.v4.app.DialogFragment buildFwUpdateDialog(String currentFwVer, String newFwVer, String deviceId) {
        android.support.v4.app.DialogFragment updateDialog = ConfirmationDialog.create(
                getString(R.string.fw_update_available),
                String.format(getString(R.string.text_fw_available), currentFwVer, newFwVer),
                getString(R.string.later),
                getString(R.string.btn_update),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        openDfu(deviceId);
                    }

                    @Override
                    public void onNegative() {
                        // nothing
                    }

                    @Override
                    public void onNeutral() {
                        // nothing
                    }
                }).build();
        return updateDialog;
    }

    /**
     * Skippable Bluetooth update: declining runs the callback, which in checkFirmwareValid goes on
     * to the Wi-Fi check.
     */
    private static android.support.v4.app.DialogFragment buildFwUpdateFragment(String currentFwVer, String newFwVer, String deviceId, Callbacks.VoidCallback callback) {

        UpdateDialogFragment ledFragment = new UpdateDialogFragment(new UpdateDialogFragment.UpdateDialogListener() {
            @Override
            public void onPositive() {
                openDfu(deviceId);
            }

            @Override
            public void onNegative() {
                if (callback != null) {
                    callback.run();
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("key_text", String.format(getString(R.string.text_fw_available), currentFwVer, newFwVer));
        // The id is stored under the same key that startDfuActivity uses for its intent extra.
        bundle.putString("bundle.device.id", deviceId);

        ledFragment.setArguments(bundle);
        return ledFragment;
    }

    /**
     * Here create gets three strings, with no title argument as in buildFwUpdateDialog; accepting
     * sends the OTA command for the captured fwInfo.
     */
    private static android.support.v4.app.DialogFragment buildOtaDialog(String currentFwVer, String deviceId, DfuFirmwareInfo fwInfo) {

        android.support.v4.app.DialogFragment updateDialog = ConfirmationDialog.create(
                String.format(getString(R.string.text_ota_available), currentFwVer),
                getString(R.string.btn_cancel),
                getString(R.string.btn_update),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        startOta(deviceId, fwInfo);
                    }

                    @Override
                    public void onNegative() {
                        // nothing
                    }

                    @Override
                    public void onNeutral() {
                        // nothing
                    }
                }).build();
        return updateDialog;
    }

    private static android.support.v4.app.DialogFragment buildOtaFragment(String hwVer, String deviceId, DfuFirmwareInfo fwInfo, Callbacks.VoidCallback callback) {

        UpdateDialogFragment ledFragment = new UpdateDialogFragment(new UpdateDialogFragment.UpdateDialogListener() {
            @Override
            public void onPositive() {
                startOta(deviceId, fwInfo);
            }

            @Override
            public void onNegative() {
                if (callback != null) {
                    callback.run();
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("key_text", String.format(getString(R.string.text_ota_available), hwVer));
        bundle.putString("bundle.device.id", deviceId);
        // Only the OTA variant sets this flag; the Bluetooth fragment's arguments leave it out.
        bundle.putBoolean("key_is_ota", true);

        ledFragment.setArguments(bundle);
        return ledFragment;
    }



    /**
     * Resolves through the application's resources, so it needs no current activity.
     */
    private static String getString(int id) {
        return ApplicationData.getInstance().getResources().getString(id);
    }

    /**
     * Needs a current activity, which serves both as the intent's context and as the launcher.
     */
    private static void startDfuActivity(String currentDeviceId) {
        Intent intent = new Intent(ApplicationData.getInstance().getCurrentActivity(), DfuActivity.class);
        intent.putExtra("bundle.device.id", currentDeviceId);
        ApplicationData.getInstance().getCurrentActivity().startActivity(intent);
    }

    public static void startOta(String deviceId, DfuFirmwareInfo firmwareInfo) {
        Timber.d("startOta for: " + deviceId + " -- " + firmwareInfo.versionName);
        DeviceCache dc = DeviceCache.getInstance();
        // If the id is not in the cache, the miss is logged and no command is sent; the caller is
        // not told.
        DeviceBase device = dc.getDevice(deviceId);
        if (device != null) {
            device.sendOtaCommand(firmwareInfo);
        } else {
            Timber.e("Could not find device to OTA: " + deviceId);
        }
    }

    //endregion

    public static String incrementMac(String mac) {
        // Example: "AA:BB:CC:DD:EE:10" becomes "AA:BB:CC:DD:EE:11"; input without a colon is first
        // passed through ByteUtils.reverseMacString, and the split below needs colon-separated
        // groups.
        if(!mac.contains(":"))
        {
            mac = ByteUtils.reverseMacString(mac, true);
        }

        String[] macSplit = mac.split(":");

        // The array always has six bytes and indexes 4 and 5 are used below, so the MAC is
        // expected to have six groups.
        byte[] macBytes = new byte[6];
        for (int i = 0; i < macSplit.length; i++) {
            macBytes[i] = (byte) Integer.parseInt(macSplit[i], 16);
        }

        // The & 0xFF reads the signed byte as 0–255. Example: "AA:BB:CC:DD:EE:FF" carries to
        // "AA:BB:CC:DD:EF:00". The carry stops at the fifth byte, so "…:FF:FF" becomes "…:00:00".
        if ((macBytes[5] & 0xFF) == 255) {
            macBytes[5] = 0;
            macBytes[4]++;
        } else {
            macBytes[5]++;
        }

        StringBuilder macSb = new StringBuilder();
        for (int i = 0; i < macSplit.length; i++) {
            // %02X on a Byte prints its unsigned 8-bit value, so 0xEF, stored as -17, still prints
            // "EF".
            macSb.append(String.format("%02X%s", macBytes[i], (i < macSplit.length - 1) ? ":" : ""));
        }

        // Output is uppercase, while decrementMac returns lowercase.
        String newMac = macSb.toString().toUpperCase();
        Timber.i("MAC in: " + mac + ", MAC out: " + newMac);

        return newMac;
    }

    public static String decrementMac(String mac) {
        if(!mac.contains(":"))
        {
            mac = ByteUtils.reverseMacString(mac, true);
        }

        // Grouping uses chunkString on the colon-free text, so every group must be exactly two hex
        // digits.
        String[] macSplit = chunkString(mac.replace(":", ""), 2);

        byte[] macBytes = new byte[6];
        for (int i = 0; i < macSplit.length; i++) {
            macBytes[i] = (byte) Integer.parseInt(macSplit[i], 16);
        }

        // Borrow example: "aa:bb:cc:dd:ee:00" becomes "aa:bb:cc:dd:ed:ff"; only the fifth byte
        // takes the borrow.
        if ((macBytes[5] & 0xFF) == 0) {
            macBytes[5] = (byte) 0xFF;
            macBytes[4]--;
        } else {
            macBytes[5]--;
        }

        StringBuilder macSb = new StringBuilder();
        for (int i = 0; i < macSplit.length; i++) {
            macSb.append(String.format("%02X%s", macBytes[i], (i < macSplit.length - 1) ? ":" : ""));
        }

        String newMac = macSb.toString().toLowerCase();
        Timber.i("MAC in: " + mac + ", MAC out: " + newMac);

        return newMac;
    }

    // splits the string into pieces of the given length; the last piece holds the remainder
    private static String[] chunkString(String string, int length) {
        // Example: "aabbcc" with length 2 gives ceil(6/2)=3 chunks, filled as "aa", "bb", then
        // "cc"; "abcde" gives "ab", "cd", "e".
        String[] chunks = new String[(int) Math.ceil((double) string.length() / length)];
        int last = chunks.length - 1;
        int start = 0;
        for (int i = 0; i < last; i++) {
            int end = start + length;
            chunks[i] = string.substring(start, end);
            start = end;
        }
        chunks[last] = string.substring(start);
        return chunks;
    }

    private static final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

    /**
     * Lookaheads require at least one lowercase letter, one uppercase letter and one digit, and
     * matches() needs the whole string to be 8–99 characters: "Abcdefg1" passes, "abcdefg1" fails.
     */
    private static final Pattern passwordPattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).{8,99}");

    // ASCII-only text
    private static final Pattern asciiPattern = Pattern.compile("\\A\\p{ASCII}*\\z");

}
