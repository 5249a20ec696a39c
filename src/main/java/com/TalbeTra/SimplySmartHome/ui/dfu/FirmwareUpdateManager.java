/*
 * Keeps, per device, the firmware images that a cloud version check reports, and whether the user
 * still wants to be prompted about regular and OTA updates, and downloads those images to local
 * files. loadUpdateInfosAsync runs on a new thread. It may wait for the device's BLE firmware
 * version, sends one VersionCheckRequest, turns each returned product into a priority-sorted
 * DfuTargetInfo and stores it under a MAC address. getUpdateInfos later looks these up, and
 * downloadFirmware fetches the images of one target one after another. All three maps are read
 * from SharedPreferences once, when the singleton is built, and written back as Gson JSON after
 * every change.
 */
package com.TalbeTra.SimplySmartHome.ui.dfu;

import android.content.Context;
import android.content.SharedPreferences;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.VersionChecks;
import com.TalbeTra.SimplySmartHome.commtransports.CloudException;
import com.TalbeTra.SimplySmartHome.commtransports.DownloadService;
import com.TalbeTra.SimplySmartHome.commtransports.VersionCheckRequest;
import com.TalbeTra.SimplySmartHome.commtransports.VersionCheckResponse;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudResult;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.models.FirmwareVersion;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuFirmwareInfo;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuTargetInfo;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.Callback;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;
import com.google.gson.Gson;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class FirmwareUpdateManager {
    private static FirmwareUpdateManager instance;

    /**
     * Name of the preferences file; each of the three keys below holds one map as a JSON string.
     */
    private static final String COMMON_PREFS_KEY = "common_prefs";
    private static final String UPDATE_INFOS_MAP_KEY = "update_infos_map_key";
    private static final String SHOW_UPDATE_MAP_KEY = "show_update_map_key";
    private static final String SHOW_UPDATE_OTA_MAP_KEY = "show_update_ota_map_key";

    private final SharedPreferences prefs = ApplicationData.getInstance()
            .getSharedPreferences(COMMON_PREFS_KEY, Context.MODE_PRIVATE);

    /**
     * Keyed by the MAC string each product carries in the version-check response, as stored by
     * storeUpdateInfos.
     */
    private final Map<String/*Mac Address*/, DfuTargetInfo> updateInfosMap;
    /**
     * A missing entry means the prompt is shown; within this class only false is ever written, by
     * dismissUpdate.
     */
    private final Map<String /*device id*/, Boolean> showUpdateMap;
    private final Map<String /*device id*/, Boolean> showUpdateOtaMap;

    /**
     * True while a download chain runs; every terminal path of the chain sets it back to false.
     */
    private boolean downloading = false;
    /**
     * Kept in a field so the response handler can enqueue itself again for the next image.
     */
    private retrofit2.Callback<ResponseBody> downloadCall = null;

    /**
     * Creates the instance lazily on the first call; later calls return the same object, so all
     * callers share its maps and download flag.
     */
    public static FirmwareUpdateManager getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdateManager();
        }
        return instance;
    }

    private FirmwareUpdateManager() {
        // Load all updateInfo and showUpdate maps
        updateInfosMap = loadUpdateInfosMap();
        showUpdateMap = loadShowUpdateMap();
        showUpdateOtaMap = loadShowUpdateOtaMap();
    }

    public boolean shouldShowUpdate(String deviceId) {
        return readShowUpdate(deviceId);
    }

    public boolean shouldShowOtaUpdate(String deviceId) {
        return readShowUpdateOta(deviceId);
    }

    /**
     * The false value is written to preferences at once, so the choice survives restarts.
     */
    public void dismissUpdate(String deviceId) {
        showUpdateMap.put(deviceId, false);
        saveShowUpdateMap();
    }

    public void dismissOtaUpdate(String deviceId) {
        showUpdateOtaMap.put(deviceId, false);
        saveShowUpdateOtaMap();
    }

    /**
     * Tries three keys in turn and returns the first hit, or null if none match: the address
     * passed through ByteUtils.reverseMacString, then the address unchanged, then the result of
     * MacAddressUtils.decrementMac on it, reversed the same way. The first loop only logs every
     * stored key.
     */
    public DfuTargetInfo getUpdateInfos(String bleMacAddress) {
        // dumping update infos map
        for (String addr : updateInfosMap.keySet()) {
            Timber.d("updateInfosMap contains: " + addr);
        }
        Timber.d("getUpdateInfos trying reverse: " + ByteUtils.reverseMacString(bleMacAddress,false));
        DfuTargetInfo updateInfos = updateInfosMap.get(ByteUtils.reverseMacString(bleMacAddress,false));
        if (updateInfos == null) {
            Timber.d("getUpdateInfos trying bleMacAddress: " + bleMacAddress);
            updateInfos = updateInfosMap.get(bleMacAddress);
        }
        if (updateInfos == null) {
            Timber.d("getUpdateInfos trying getMACfromDFU reverse: " + ByteUtils.reverseMacString(MacAddressUtils.decrementMac(bleMacAddress),false));
            updateInfos = updateInfosMap.get(ByteUtils.reverseMacString(MacAddressUtils.decrementMac(bleMacAddress),false));
        }
        return updateInfos;
    }

    /**
     * Returns at once; the callback runs on the new background thread, so results arrive off the
     * calling thread.
     */
    public void loadUpdateInfosAsync(final DeviceBase device, final Callback<DfuTargetInfo> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadUpdateInfos(device, callback);
            }
        }).start();
    }

    /**
     * Runs synchronously, including the cloud request, and reports each outcome through callback.
     */
    private void loadUpdateInfos(DeviceBase device, Callback<DfuTargetInfo> callback) {
        if (device == null) {
            callback.onError(new Throwable("Device object is null."));
            return;
        }

        DeviceData deviceData = device.getSettings();

        if (deviceData == null) {
            callback.onError(new Throwable("Device data is null."));
            return;
        }

        // For devices whose version needs it, polls the BLE firmware version once per second up to
        // five times, so it waits at most about five seconds. It then continues whether or not a
        // version arrived.
        if (VersionChecks.requiresFirmwareVersion(deviceData.getDeviceVersion())) {
            int counter = 0;
            while ((deviceData.getBleFwVersion() == null || deviceData.getBleFwVersion().isEmpty()) && counter < 5) {
                counter++;
                try {
                    // Wait to obtain the device FW version
                    Thread.sleep(1000);
                    Timber.i(device.getDeviceId() + " haven't obtained FW version, wait. counter = " + counter);
                } catch (InterruptedException e) {
                    Timber.d(e);
                    callback.onError(new Throwable("Can't obtain current device version"));
                }
            }
        }

        // The request list holds only this one device.
        VersionCheckRequest request = createUpdateRequest(device);
        CloudResult res = CloudDeviceApi.getInstance().checkRequiredVersions(Collections.singletonList(request));
        if (res != null && res.successful) {
            // res.data is turned into text with toString and parsed into VersionCheckResponse.
            // Storing happens before the lookup, so the callback can see the new entry.
            VersionCheckResponse resData = new Gson().fromJson(res.data.toString(), VersionCheckResponse.class);
            storeUpdateInfos(device, resData);
            callback.onResult(getUpdateInfos(device.getDeviceId()));

        } else {
            // res may be null, in which case the CloudException gets a null message.
            callback.onError(new CloudException(res != null ? res.resultMessage : null));
        }
    }

    // Assumes downloadInfos is sorted by priority (ascending)
    public void downloadFirmware(final DfuTargetInfo downloadInfos, final Callback<Object> callback) {

        // A call made while a chain is running returns here, and its callback is never invoked.
        if (downloading) {
            return;
        }
        downloading = true;

        // An empty target counts as success right away.
        if (downloadInfos.isEmpty()) {
            callback.onResult(new Object());
            downloading = false;
            return;
        }

        // A one-element array, so the anonymous callback can advance the position across
        // responses.
        final int[] index = {0};

        downloadCall = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // index[0] still points at the image that this response belongs to.
                DfuFirmwareInfo currentInfo = downloadInfos.get(index[0]);
                FirmwareVersion version = new FirmwareVersion(DeviceType.fromIdOrThrow(downloadInfos.deviceTypeId), currentInfo);

                // Each failure path clears downloading and stops the chain; files already written
                // stay on disk.
                if (!response.isSuccessful()) {
                    callback.onError(new RuntimeException("Download firmware failed " + currentInfo.url));
                    downloading = false;
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    callback.onError(new RuntimeException("Download firmware failed " + currentInfo.url));
                    downloading = false;
                    return;
                }

                // Each image goes to the path that FirmwareVersion derives for its device type and
                // entry. An existing file there is deleted first so that createNewFile can
                // succeed.
                File testFile = new File(version.getLocalPath(ApplicationData.getAppContext()));
                try {
                    if (testFile.exists()) {
                        if (!testFile.exists()) {
                            callback.onError(new RuntimeException("Fail to write file " + currentInfo.url));
                            downloading = false;
                            return;
                        }
                        if (!testFile.delete()) {
                            callback.onError(new RuntimeException("Fail to write file " + currentInfo.url));
                            downloading = false;
                            return;
                        }
                    }

                    if (testFile.createNewFile()) {
                        // Streams the whole response body into the new file.
                        okio.BufferedSink buffer = okio.Okio.buffer(okio.Okio.sink(testFile));
                        buffer.writeAll(body.source());
                        buffer.close();
                    } else {
                        callback.onError(new RuntimeException("Fail to write file " + currentInfo.url));
                        downloading = false;
                        return;
                    }
                } catch (IOException e) {
                    callback.onError(new RuntimeException("Fail to write file " + currentInfo.url));
                    downloading = false;
                    return;
                }

                // Example with three images: after the third file is written, index becomes 3,
                // which equals size, so onResult fires. Before that, the next URL is requested
                // with the same callback object.
                index[0]++;
                if (index[0] >= downloadInfos.size()) {
                    callback.onResult(new Object());
                    downloading = false;
                    return;
                }

                DownloadService.getInstance().requestDownload(downloadInfos.get(index[0]).url).enqueue(downloadCall);
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                callback.onError(t);
                downloading = false;
            }
        };
        // Starts the chain with the first image; later images are requested from onResponse.
        DownloadService.getInstance().requestDownload(downloadInfos.get(index[0]).url).enqueue(downloadCall);
    }

    // ********** PRIVATE METHODS **********

    private VersionCheckRequest createUpdateRequest(DeviceBase device) {
        DeviceData deviceData = device.getSettings();

        // Fields come from the device's settings; deviceData is used without a null check, and
        // loadUpdateInfos has already checked it before calling.
        return new VersionCheckRequest(
                device.getDisplayId(),
                deviceData.getDeviceType().getId(),
                String.valueOf("4.1.6"),
                deviceData.getBleFwVersion(),
                deviceData.getWifiFwVersion() ,
                deviceData.getBootloaderFwVersion());
    }

    /**
     * Each product gets the type id of the requesting device and is saved under its own MAC, so
     * one response can update several entries. A null product list changes nothing, and each put
     * writes the whole map to preferences.
     */
    private void storeUpdateInfos(DeviceBase device, VersionCheckResponse resData) {
        if (resData.products != null) {
            for (VersionCheckResponse.ProductVersions productVersions : resData.products) {
                DfuTargetInfo dfuTargetInfo = toDfuTargetInfo(productVersions);
                dfuTargetInfo.deviceTypeId = device.getSettings().getDeviceType().getId();
                putUpdateInfo(productVersions.getMacAddress(), dfuTargetInfo);
            }
        }
    }

    private DfuTargetInfo toDfuTargetInfo(VersionCheckResponse.ProductVersions productVersions) {
        DfuTargetInfo updateInfo = new DfuTargetInfo();
        for (VersionCheckResponse.FirmwareEntry firmwareEntry : productVersions.getVersions()) {
            // Entries whose URL equals either listed address, ignoring case, are dropped and never
            // reach the download list.
            if (firmwareEntry.url.equalsIgnoreCase("https://api.vendor.example/dev/versions/download/02/nrf52_bl_4.1.zip") ||
                firmwareEntry.url.equalsIgnoreCase("https://api.vendor.example/dev/versions/download/01/nrf52_sdbl_4.1.zip")) {
                // skip the re-flashing of bootloader !
                continue;
            }
            updateInfo.add(new DfuFirmwareInfo(
                    firmwareEntry.name,
                    firmwareEntry.url,
                    firmwareEntry.forced,
                    firmwareEntry.priority,
                    firmwareEntry.type,
                    firmwareEntry.versionName,
                    firmwareEntry.checksum));
        }
        // Sorts by ascending priority, the order downloadFirmware expects; Collections.sort is
        // stable, so equal priorities keep response order. Priorities 2, 0, 1 become 0, 1, 2.
        Collections.sort(updateInfo, new Comparator<DfuFirmwareInfo>() {
            @Override
            public int compare(DfuFirmwareInfo o1, DfuFirmwareInfo o2) {
                return Integer.compare(o1.priority, o2.priority);
            }
        });

        // Records when this version-check result was built.
        updateInfo.timestamp = System.currentTimeMillis();
        return updateInfo;
    }

    /**
     * Returns an empty map when nothing was saved; the TypeToken gives Gson the generic HashMap
     * type it needs to rebuild the DfuTargetInfo values.
     */
    private Map<String, DfuTargetInfo> loadUpdateInfosMap() {

        String updateInfosMapString = prefs.getString(UPDATE_INFOS_MAP_KEY, null);
        if (updateInfosMapString != null) {
            return new Gson().fromJson(updateInfosMapString, new com.google.gson.reflect.TypeToken<HashMap<String, DfuTargetInfo>>() {
            }.getType());
        }
        return new HashMap<>();
    }

    private Map<String, Boolean> loadShowUpdateMap() {

        String showUpdateMapString = prefs.getString(SHOW_UPDATE_MAP_KEY, null);
        if (showUpdateMapString != null) {
            return new Gson().fromJson(showUpdateMapString, new com.google.gson.reflect.TypeToken<HashMap<String, Boolean>>() {
            }.getType());
        }
        return new HashMap<>();
    }

    private Map<String, Boolean> loadShowUpdateOtaMap() {

        String showUpdateOtaMapString = prefs.getString(SHOW_UPDATE_OTA_MAP_KEY, null);
        if (showUpdateOtaMapString != null) {
            return new Gson().fromJson(showUpdateOtaMapString, new com.google.gson.reflect.TypeToken<HashMap<String, Boolean>>() {
            }.getType());
        }
        return new HashMap<>();
    }

    private void putUpdateInfo(String address, DfuTargetInfo updateInfo) {
        updateInfosMap.put(address, updateInfo);
        saveUpdateInfosMap();
    }

    private void saveUpdateInfosMap() {
        String mapJson = new Gson().toJson(updateInfosMap);
        // commit writes to storage synchronously before returning.
        prefs.edit()
                .putString(UPDATE_INFOS_MAP_KEY, mapJson)
                .commit();
    }

    private void saveShowUpdateMap() {
        String mapJson = new Gson().toJson(showUpdateMap);
        prefs.edit()
                .putString(SHOW_UPDATE_MAP_KEY, mapJson)
                .commit();
    }

    private void saveShowUpdateOtaMap() {
        String mapJson = new Gson().toJson(showUpdateOtaMap);
        prefs.edit()
                .putString(SHOW_UPDATE_OTA_MAP_KEY, mapJson)
                .commit();
    }

    /**
     * A device with no stored entry defaults to true, so the prompt shows until it is dismissed.
     */
    private boolean readShowUpdate(String deviceId) {
        Boolean show = showUpdateMap.get(deviceId);
        return show != null ? show : true;
    }

    private boolean readShowUpdateOta(String deviceId) {
        Boolean show = showUpdateOtaMap.get(deviceId);
        return show != null ? show : true;
    }
}
