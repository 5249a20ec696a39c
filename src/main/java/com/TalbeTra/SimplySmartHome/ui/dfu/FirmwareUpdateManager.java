package com.TalbeTra.SimplySmartHome.ui.dfu;

import android.content.Context;
import android.content.SharedPreferences;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.VersionUtils;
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
import com.google.a.f;

import d.d_2;

import e.a.a_2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ad;

public class FirmwareUpdateManager {
    private static FirmwareUpdateManager instance;

    private static final String COMMON_PREFS_KEY = "common_prefs";
    private static final String UPDATE_INFOS_MAP_KEY = "update_infos_map_key";
    private static final String SHOW_UPDATE_MAP_KEY = "show_update_map_key";
    private static final String SHOW_UPDATE_OTA_MAP_KEY = "show_update_ota_map_key";

    private final SharedPreferences prefs = ApplicationData.getInstance()
            .getSharedPreferences(COMMON_PREFS_KEY, Context.MODE_PRIVATE);

    private final Map<String/*Mac Address*/, DfuTargetInfo> updateInfosMap;
    private final Map<String /*device id*/, Boolean> showUpdateMap;
    private final Map<String /*device id*/, Boolean> showUpdateOtaMap;

    private boolean downloading = false;
    private d_2<ad> downloadCall = null;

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

    public void dismissUpdate(String deviceId) {
        showUpdateMap.put(deviceId, false);
        saveShowUpdateMap();
    }

    public void dismissOtaUpdate(String deviceId) {
        showUpdateOtaMap.put(deviceId, false);
        saveShowUpdateOtaMap();
    }

    public DfuTargetInfo getUpdateInfos(String bleMacAddress) {
        // dumping update infos map
        for (String addr : updateInfosMap.keySet()) {
            a_2.b("updateInfosMap contains: " + addr);
        }
        a_2.b("getUpdateInfos trying reverse: " + ByteUtils.reverseMacString(bleMacAddress,false));
        DfuTargetInfo updateInfos = updateInfosMap.get(ByteUtils.reverseMacString(bleMacAddress,false));
        if (updateInfos == null) {
            a_2.b("getUpdateInfos trying bleMacAddress: " + bleMacAddress);
            updateInfos = updateInfosMap.get(bleMacAddress);
        }
        if (updateInfos == null) {
            a_2.b("getUpdateInfos trying getMACfromDFU reverse: " + ByteUtils.reverseMacString(MacAddressUtils.getMacFromDfu(bleMacAddress),false));
            updateInfos = updateInfosMap.get(ByteUtils.reverseMacString(MacAddressUtils.getMacFromDfu(bleMacAddress),false));
        }
        return updateInfos;
    }

    public void loadUpdateInfosAsync(final DeviceBase device, final Callback<DfuTargetInfo> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadUpdateInfos(device, callback);
            }
        }).start();
    }

    private void loadUpdateInfos(DeviceBase device, Callback<DfuTargetInfo> callback) {
        if (device == null) {
            callback.onFailure(new Throwable("Device object is null."));
            return;
        }

        DeviceData deviceData = device.getSettings();

        if (deviceData == null) {
            callback.onFailure(new Throwable("Device data is null."));
            return;
        }

        if (VersionUtils.requiresFirmwareVersion(deviceData.getDeviceVersion())) {
            int counter = 0;
            while ((deviceData.getCloudId() == null || deviceData.getCloudId().isEmpty()) && counter < 5) {
                counter++;
                try {
                    // Wait to obtain the device FW version
                    Thread.sleep(1000);
                    a_2.c(device.getDeviceId() + " haven't obtained FW version, wait. counter = " + counter);
                } catch (InterruptedException e) {
                    a_2.b(e);
                    callback.onFailure(new Throwable("Can't obtain current device version"));
                }
            }
        }

        VersionCheckRequest request = createUpdateRequest(device);
        CloudResult res = CloudDeviceApi.getInstance().checkRequiredVersions(Collections.singletonList(request));
        if (res != null && res.successful) {
            VersionCheckResponse resData = new f().a(res.data.toString(), VersionCheckResponse.class);
            storeUpdateInfos(device, resData);
            callback.onSuccess(updateInfosMap.get(device.getDeviceId()));

        } else {
            callback.onFailure(new CloudException(res != null ? res.resultMessage : null));
        }
    }

    // Assumes downloadInfos is sorted by priority (ascending)
    public void downloadFirmware(final DfuTargetInfo downloadInfos, final Callback<Object> callback) {

        if (downloading) {
            return;
        }
        downloading = true;

        if (downloadInfos.isEmpty()) {
            callback.onSuccess(new Object());
            downloading = false;
            return;
        }

        final int[] index = {0};

        downloadCall = new d_2<ad>() {
            @Override
            public void a(d.b_2<ad> call, d.l<ad> response) {
                DfuFirmwareInfo currentInfo = downloadInfos.get(index[0]);
                FirmwareVersion version = new FirmwareVersion(DeviceType.fromIdOrThrow(downloadInfos.deviceTypeId), currentInfo);

                if (!response.a()) {
                    callback.onFailure(new RuntimeException("Download firmware failed " + currentInfo.url));
                    downloading = false;
                    return;
                }

                ad body = response.b();
                if (body == null) {
                    callback.onFailure(new RuntimeException("Download firmware failed " + currentInfo.url));
                    downloading = false;
                    return;
                }

                File testFile = new File(version.getLocalPath(ApplicationData.getContext()));
                try {
                    if (testFile.exists()) {
                        if (!testFile.exists()) {
                            callback.onFailure(new RuntimeException("Fail to write file " + currentInfo.url));
                            downloading = false;
                            return;
                        }
                        if (!testFile.delete()) {
                            callback.onFailure(new RuntimeException("Fail to write file " + currentInfo.url));
                            downloading = false;
                            return;
                        }
                    }

                    if (testFile.createNewFile()) {
                        c.d_2 buffer = c.l.a(c.l.a(testFile));
                        buffer.a(body.c());
                        buffer.close();
                    } else {
                        callback.onFailure(new RuntimeException("Fail to write file " + currentInfo.url));
                        downloading = false;
                        return;
                    }
                } catch (IOException e) {
                    callback.onFailure(new RuntimeException("Fail to write file " + currentInfo.url));
                    downloading = false;
                    return;
                }

                index[0]++;
                if (index[0] >= downloadInfos.size()) {
                    callback.onSuccess(new Object());
                    downloading = false;
                    return;
                }

                DownloadService.getInstance().requestDownload(downloadInfos.get(index[0]).url).a(downloadCall);
            }

            @Override
            public void a(d.b_2<ad> call, Throwable t) {
                callback.onFailure(t);
                downloading = false;
            }
        };
        DownloadService.getInstance().requestDownload(downloadInfos.get(index[0]).url).a(downloadCall);
    }

    // ********** PRIVATE METHODS **********

    private VersionCheckRequest createUpdateRequest(DeviceBase device) {
        DeviceData deviceData = device.getSettings();

        return new VersionCheckRequest(
                device.getDisplayId(),
                deviceData.getDeviceType().getId(),
                String.valueOf("4.1.6"),
                deviceData.getCloudId(),
                deviceData.getWifiFwVersion() ,
                deviceData.getBootloaderFwVersion());
    }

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
        Collections.sort(updateInfo, new Comparator<DfuFirmwareInfo>() {
            @Override
            public int compare(DfuFirmwareInfo o1, DfuFirmwareInfo o2) {
                return Integer.compare(o1.priority, o2.priority);
            }
        });

        updateInfo.timestamp = System.currentTimeMillis();
        return updateInfo;
    }

    private Map<String, DfuTargetInfo> loadUpdateInfosMap() {

        String updateInfosMapString = prefs.getString(UPDATE_INFOS_MAP_KEY, null);
        if (updateInfosMapString != null) {
            return new f().a(updateInfosMapString, new com.google.a.c.a_2<HashMap<String, DfuTargetInfo>>() {
            }.b());
        }
        return new HashMap<>();
    }

    private Map<String, Boolean> loadShowUpdateMap() {

        String showUpdateMapString = prefs.getString(SHOW_UPDATE_MAP_KEY, null);
        if (showUpdateMapString != null) {
            return new f().a(showUpdateMapString, new com.google.a.c.a_2<HashMap<String, Boolean>>() {
            }.b());
        }
        return new HashMap<>();
    }

    private Map<String, Boolean> loadShowUpdateOtaMap() {

        String showUpdateOtaMapString = prefs.getString(SHOW_UPDATE_OTA_MAP_KEY, null);
        if (showUpdateOtaMapString != null) {
            return new f().a(showUpdateOtaMapString, new com.google.a.c.a_2<HashMap<String, Boolean>>() {
            }.b());
        }
        return new HashMap<>();
    }

    private void putUpdateInfo(String address, DfuTargetInfo updateInfo) {
        updateInfosMap.put(address, updateInfo);
        saveUpdateInfosMap();
    }

    private void saveUpdateInfosMap() {
        String mapJson = new f().a(updateInfosMap);
        prefs.edit()
                .putString(UPDATE_INFOS_MAP_KEY, mapJson)
                .commit();
    }

    private void saveShowUpdateMap() {
        String mapJson = new f().a(showUpdateMap);
        prefs.edit()
                .putString(SHOW_UPDATE_MAP_KEY, mapJson)
                .commit();
    }

    private void saveShowUpdateOtaMap() {
        String mapJson = new f().a(showUpdateOtaMap);
        prefs.edit()
                .putString(SHOW_UPDATE_OTA_MAP_KEY, mapJson)
                .commit();
    }

    private boolean readShowUpdate(String deviceId) {
        Boolean show = showUpdateMap.get(deviceId);
        return show != null ? show : true;
    }

    private boolean readShowUpdateOta(String deviceId) {
        Boolean show = showUpdateOtaMap.get(deviceId);
        return show != null ? show : true;
    }
}
