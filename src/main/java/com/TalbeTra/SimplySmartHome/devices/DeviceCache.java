/*
 * Keeps an in-memory list of devices, each wrapped in its own SingleLiveEvent, and fills it from
 * local storage on a background thread when the singleton is first created; getCacheLoaded turns
 * true once that load ends. A separate HandlerThread runs refreshRunnable every 3000 ms, and it
 * marks devices without a recent update as disconnected by touching and refreshing their entries.
 * Every read or change of the list synchronizes on the devices list itself. Changes are kept in
 * step with local storage and the cloud through DeviceDataManager, DeviceSettingsHandler and
 * CloudDeviceApi, and removals run their storage and network calls off the main thread. Lookups
 * made before cacheLoaded turns true can see an empty or partial list.
 */
package com.TalbeTra.SimplySmartHome.devices;

import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudResult;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.mqtt.AwsIotMqttClient;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.devicecontrol.DeviceSettingsHandler;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDataManager;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DevicePayload;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import com.TalbeTra.SimplySmartHome.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceCache {

    /**
     * Lazily created by getInstance, and creating it starts both the load thread and the refresh
     * thread.
     */
    private static DeviceCache instance = null;

    private HandlerThread refreshThread = null;

    /**
     * Each device sits in its own event so that refresh on one entry notifies only that device's
     * observers; synchronized(devices) guards the list.
     */
    private final List<SingleLiveEvent<DeviceBase>> devices = new ArrayList<>();
    /**
     * Starts false and is posted true once loadCache has added every stored device.
     */
    private final SingleLiveEvent<Boolean> cacheLoaded = new SingleLiveEvent<>(false);

    private Handler handler;

    /**
     * The first call builds the cache, which starts loading and periodic refreshing as side
     * effects.
     */
    public static DeviceCache getInstance(){
        if(instance == null)
            instance = new DeviceCache();

        return instance;
    }

    /**
     * The load runs on its own thread so the constructor returns at once, and the first staleness
     * check is delayed by 3000 ms.
     */
    private DeviceCache(){
        Thread t = new Thread(this::loadCache, "LoadCacheThread");
        t.start();

        refreshThread = new HandlerThread("RefreshThread");
        refreshThread.start();

        // getLooper blocks until the started HandlerThread has prepared its looper, so start()
        // must come before this line.
        handler = new Handler(refreshThread.getLooper());

        handler.postDelayed(refreshRunnable, 3000);
    }


    /**
     * Returns null when neither the reversed form nor the given id matches a cached device.
     */
    public DeviceBase getDevice(String deviceID){
        // Try the reversed MAC form of the id first, then the id as given
        DeviceBase retBase = findDevice(ByteUtils.reverseMacString(deviceID.toLowerCase(), false).toLowerCase());

        if(retBase != null)
            return retBase;

        return findDevice(deviceID);
    }

    /**
     * A miss gives findEntry's placeholder event, whose value is null, so null comes back.
     */
    public @Nullable DeviceBase findDevice(@NonNull String deviceid){
        SingleLiveEvent<DeviceBase> device = findEntry(deviceid);

        return device.getValue() != null ? device.getValue() : null;
    }

    /**
     * Never returns null. With no match it returns a fresh, unregistered event whose value is
     * null, so observing it never fires. Iterates while holding the devices lock.
     */
    public SingleLiveEvent<DeviceBase> findEntry(@NonNull String deviceid){

        SingleLiveEvent<DeviceBase> foundEntry = new SingleLiveEvent<>();

        synchronized (devices) {
            for (SingleLiveEvent<DeviceBase> entry : devices) {
                if(entry.getValue() != null && entry.getValue().getDeviceId() != null && entry.getValue().getDeviceId().equalsIgnoreCase(deviceid)){
                    foundEntry = entry;
                    break;
                }
            }
        }

        return foundEntry;
    }

    /**
     * Matches case-insensitively and removes only the first entry with that id, then stops.
     */
    public void removeFromCache(String deviceid){
        synchronized (devices){
            for (int i = 0; i < devices.size(); i++) {
                if(devices.get(i).getValue().getDeviceId().equalsIgnoreCase(deviceid)){
                    devices.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Builds a new list of the devices flagged as attached to the account, so callers may change
     * it freely; an entry with a null value throws here, and it is logged and skipped.
     */
    public List<DeviceBase> getConnectedDevices(){

        List<DeviceBase> retList = new ArrayList<>();

        synchronized (devices) {
            for (SingleLiveEvent<DeviceBase> entry : devices) {
                try {
                    if (entry.getValue().isAttachedToAccount()) {
                        retList.add(entry.getValue());
                    }
                } catch (NullPointerException e) {
                    Logger.info(e.getMessage());
                }
            }
        }

        return retList;
    }

    /**
     * True when any cached device's settings type equals any of the given types; with no types, or
     * an empty cache, it returns false. Entries with a null device or null settings are logged and
     * passed over.
     */
    public boolean hasDeviceType(DeviceType... types){
        synchronized (devices) {
            for (SingleLiveEvent<DeviceBase> entry : devices) {

                for (DeviceType type : types) {
                    try {
                        if (entry.getValue().getSettings().getDeviceType() == type) {
                            return true;
                        }
                    } catch (NullPointerException e) {
                        Logger.info(e.getMessage());
                    }
                }


            }
        }

        return false;
    }

    /**
     * An unknown id does nothing, because the placeholder event holds null. refreshRunnable calls
     * this while it holds the devices lock, and findEntry taking that lock again works because
     * Java monitors are reentrant.
     */
    public void disconnectDevice(String deviceID){
        SingleLiveEvent<DeviceBase> entry = findEntry(deviceID);

        if(entry.getValue() != null) {
            entry.getValue().touchLastUpdate();
            // Notifies observers of this entry so the UI can pick up the new state.
            entry.refresh();
        }
    }


    /**
     * Returns the API's event; the caller observes it for the outcome.
     */
    public SingleLiveEvent<CloudResult> insertDeviceToCloud(DeviceBase device){
        return CloudDeviceApi.getInstance().insertDeviceToCloud(device.getSettings());
    }

    /**
     * Disconnects the device, drops it from the cache, and then deletes the stored record, the
     * cloud device and its push registration, but the last three only when a stored record exists.
     */
    public void removeDevice(final DeviceBase device){

        device.disconnect();

        final String deviceId = device.getDeviceId();

        removeFromCache(deviceId);

        // Storage and network calls run inline when the caller is already off the main thread;
        // otherwise a new thread carries them out.
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            DeviceDateRecordedObject deviceDateRecordedObject = DeviceDataManager.getInstance().getRecord(deviceId);
            if (deviceDateRecordedObject != null) {
                DeviceDataManager.getInstance().deleteRecord(deviceDateRecordedObject);
                CloudDeviceApi.getInstance().deleteDeviceFromCloud(deviceId);
                CloudDeviceApi.getInstance().removePushNotificationDevice(deviceId);
            }

        } else  {
                Thread removeThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                DeviceDateRecordedObject deviceDateRecordedObject = DeviceDataManager.getInstance().getRecord(deviceId);
                if (deviceDateRecordedObject != null) {
                    DeviceDataManager.getInstance().deleteRecord(deviceDateRecordedObject);
                    CloudDeviceApi.getInstance().deleteDeviceFromCloud(deviceId);
                    CloudDeviceApi.getInstance().removePushNotificationDevice(deviceId);
                    }
                }
            }, "removeDeviceThread");

            removeThread.start();
        }
    }

    /**
     * Unlike removeDevice, the main-thread branch here skips deleteDeviceFromCloud and only
     * removes push notification registration. The off-main-thread branch skips it too.
     */
    public void removeDeviceLocally(final DeviceBase device){

        device.disconnect();

        final String deviceId = device.getDeviceId();

        removeFromCache(deviceId);

        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            DeviceDateRecordedObject deviceDateRecordedObject = DeviceDataManager.getInstance().getRecord(deviceId);
            if (deviceDateRecordedObject != null) {
                DeviceDataManager.getInstance().deleteRecord(deviceDateRecordedObject);
                CloudDeviceApi.getInstance().removePushNotificationDevice(deviceId);
            }

        } else  {
            Thread removeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DeviceDateRecordedObject deviceDateRecordedObject = DeviceDataManager.getInstance().getRecord(deviceId);
                    if (deviceDateRecordedObject != null) {
                        DeviceDataManager.getInstance().deleteRecord(deviceDateRecordedObject);
                        CloudDeviceApi.getInstance().removePushNotificationDevice(deviceId);
                    }
                }
            }, "removeDeviceThread");

            removeThread.start();
        }
    }

    /**
     * Turns each stored record into a device of the class its DeviceType id maps to, restores its
     * saved payloads and marks it attached; a type with no case is skipped. Any exception ends the
     * loop, and the devices built up to then are still returned.
     */
    private static ArrayList<DeviceBase> loadDevicesFromStorage(){
        ArrayList<DeviceBase> deviceList = new ArrayList<>();

        try {

            List<DeviceDateRecordedObject> rawDeviceList =  DeviceDataManager.getInstance().getAllRecords();

            if (rawDeviceList != null) {

                for(int i = 0; i < rawDeviceList.size(); i++) {

                    DeviceDateRecordedObject localDevice = rawDeviceList.get(i);

                    DeviceType deviceType = DeviceType.fromId(localDevice.getDeviceTypeId());

                    DeviceBase returnedDevice = null;

                    // Payloads are keyed by the BLE address and fetched before the switch, so even
                    // skipped types are queried.
                    List<DevicePayload> payloads = DeviceDataManager.getInstance().getPayloads(localDevice.getBleAddr());

                    Logger.info("Payloads loaded: " + payloads.size());

                    switch (deviceType) {
                        case LIGHT:

                            // LIGHT maps to LightDevice2, while BRIGHT further down maps to
                            // LightDevice.
                            returnedDevice = new LightDevice2(localDevice);

                            returnedDevice.restoreSettings(payloads);

                            returnedDevice.setAttachedToAccount(true);

                            deviceList.add(returnedDevice);

                            break;
                        case ZIP:

                            returnedDevice = new ZipDevice(localDevice);

                            returnedDevice.restoreSettings(payloads);

                            returnedDevice.setAttachedToAccount(true);

                            deviceList.add(returnedDevice);

                            break;
                        case IP_CAMERA:

                            // IP_CAMERA records are rebuilt as CubeDevice.
                            returnedDevice = new CubeDevice(localDevice);
                            returnedDevice.restoreSettings(payloads);
                            returnedDevice.setAttachedToAccount(true);
                            deviceList.add(returnedDevice);

                            break;
                        case SECURITY_CAMERA:

                            returnedDevice = new SecurityCameraDevice(localDevice);

                            returnedDevice.restoreSettings(payloads);

                            returnedDevice.setAttachedToAccount(true);

                            deviceList.add(returnedDevice);

                            break;
                        case SECURITY_WINDOW_SENSOR:

                            returnedDevice = new WindowSensorDevice(localDevice);

                            returnedDevice.restoreSettings(payloads);

                            returnedDevice.setAttachedToAccount(true);

                            deviceList.add(returnedDevice);

                            break;
                        case DOORBELL:

                            returnedDevice = new DoorbellDevice(localDevice);

                            returnedDevice.restoreSettings(payloads);

                            returnedDevice.setAttachedToAccount(true);

                            deviceList.add(returnedDevice);

                            break;
                        case BRIGHT:

                            returnedDevice = new LightDevice(localDevice);

                            returnedDevice.restoreSettings(payloads);

                            returnedDevice.setAttachedToAccount(true);

                            deviceList.add(returnedDevice);

                            break;
                        case RECEPTACLE:

                            returnedDevice = new ReceptacleDevice(localDevice);

                            returnedDevice.restoreSettings(payloads);

                            returnedDevice.setAttachedToAccount(true);

                            deviceList.add(returnedDevice);

                            break;
                        case ZIP_SIREN:

                            returnedDevice = new ZipSirenDevice(localDevice);

                            returnedDevice.restoreSettings(payloads);

                            returnedDevice.setAttachedToAccount(true);

                            deviceList.add(returnedDevice);

                            break;
                    }
                }
            }
        }
        catch(Exception e){
            // Reached on the first failing record, so later records are not loaded.
            Logger.error("getAlldevicesFromLocalDB", e);
        }

        return deviceList;
    }

    /**
     * The device must already be cached; findDevice returns null otherwise and the setDeviceName call
     * throws. The name and room are changed in memory before the cloud confirms.
     */
    public SingleLiveEvent<Boolean> updateAndSaveDevice(String deviceID, String name, String roomName){

        // Stays unset until the cloud answers, then receives true or false once.
        final SingleLiveEvent<Boolean> result = new SingleLiveEvent<>();

        Logger.info("updateAndSaveCacheDeviceToDb: " + deviceID);

        final DeviceBase device = findDevice(deviceID);

        device.setDeviceName(name);
        device.setRoomName(roomName);

        final SingleLiveEvent<CloudResult> cloudLiveData =
                insertDeviceToCloud(device);

        // observeForever has no lifecycle owner, so the observer removes itself after the first
        // non-null result; null values leave it registered.
        cloudLiveData.observeForever(new Observer<CloudResult>() {
            @Override
            public void onChanged(@Nullable CloudResult value) {
                if(value != null){
                    Logger.info("cloud result: " + value.successful);

                    if(value.successful){
                        device.setAttachedToAccount(true);
                        // Settings are saved locally only after the cloud accepts them, so a
                        // failure leaves the new name and room in memory but unsaved.
                        DeviceSettingsHandler.getInstance().saveDeviceSettings(device, null);
                        // A device that joins the account in this run gets its cloud reports too.
                        AwsIotMqttClient.getInstance(ApplicationData.getAppContext()).subscribeToShadow(device.getDeviceId());
                        result.setValue(true);
                    }else{
                        Logger.warning("cloud register failed: " + value.resultMessage);
                        // Shows the cloud's own message to the user before reporting false.
                        Toaster.show(value.resultMessage, Toast.LENGTH_LONG, true );
                        result.setValue(false);
                    }
                    cloudLiveData.removeObserver(this);
                }
            }
        });

        return result;
    }

    /**
     * Clears the list first so a reload cannot duplicate entries. cacheLoaded is posted from this
     * background thread.
     */
    private void loadCache(){
        Logger.info("loadCache");

        synchronized (devices) {
            devices.clear();
        }

        for (DeviceBase device : loadDevicesFromStorage()) {

            Logger.info("loadCache: " + device.getDeviceId());

            // Each add takes the lock separately, so readers can see the list partly filled while
            // the load runs.
            addDeviceToCache(device);
        }

        cacheLoaded.postValue(true);
    }

    /**
     * There is no duplicate check, so adding an id already present creates a second entry, and
     * lookups return the earlier one.
     */
    public void addDeviceToCache(DeviceBase device) {

        Logger.info("addDeviceToCache: " + device.getDeviceId());

        synchronized (devices) {
            devices.add(new SingleLiveEvent<>(device));
        }
    }

    public SingleLiveEvent<Boolean> getCacheLoaded(){
        return cacheLoaded;
    }

    public SingleLiveEvent<CloudResult> updateDeviceInCloud(DeviceBase device){
        return CloudDeviceApi.getInstance().updateDeviceInCloud(device.getSettings());
    }

    /**
     * Saves only to local storage; updateDeviceInCloud is the separate cloud path.
     */
    public void updateDeviceLocally(DeviceBase device){

        Logger.info("updateDeviceLocally");

        DeviceSettingsHandler.getInstance().saveDeviceSettings(device, null);
    }

    /**
     * The type is stored by its enum name and the bytes as a hex string, so a renamed PayloadType
     * constant no longer matches rows saved before.
     */
    public void savePayload(String deviceId, PayloadType payloadType, byte[]payloadBytes){
        DevicePayload payload = new DevicePayload(deviceId, payloadType.name(), ByteUtils.toHexString(payloadBytes));

        DeviceDataManager.getInstance().insertPayload(payload);
    }

    public List<DevicePayload> getPayloads(String deviceId){
        return DeviceDataManager.getInstance().getPayloads(deviceId);
    }

    /**
     * Sends one batched push-registration call for attached, enabled devices of the camera, window
     * sensor and doorbell types. For example, an enabled doorbell and a light send one id, and
     * with no eligible device no call is made.
     */
    public void registerDevicesInCloud(){

        // Goes through getInstance, which returns this same object once it exists.
        List<DeviceBase> devices = DeviceCache.getInstance().getConnectedDevices();

        List<String> devicesToRegister = new ArrayList<>();

        for (DeviceBase device : devices) {

            DeviceData settings = device.getSettings();

            DeviceType deviceType = settings.getDeviceType();

            if(deviceType == DeviceType.SECURITY_CAMERA ||
                    deviceType == DeviceType.SECURITY_WINDOW_SENSOR ||
                    deviceType == DeviceType.DOORBELL ||
                    deviceType == DeviceType.IP_CAMERA){

                if(settings.isEnabled()) {
                    Logger.info("devicesToRegister adding: " + device.getSettings().getDeviceType());
                    devicesToRegister.add(device.getDeviceId());
                }
            }else{
                Logger.info("devicesToRegister skipping: "+device.getSettings().getDeviceType());
            }
        }

        Logger.info("devicesToRegister: "+devicesToRegister.size());

        if(devicesToRegister.size() > 0)
            CloudDeviceApi.getInstance().insertPushNotificationDevices(devicesToRegister.toArray(new String[devicesToRegister.size()]));
    }

    // Marks devices without an update in the last 3 seconds as disconnected, then reschedules itself
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            // The lock is held for the whole scan. Example: lastUpdateTimestamp 10000 and now
            // 13001 give 13000 < 13001, so the device is disconnected; an entry that throws is
            // skipped without stopping the scan.
            synchronized (devices) {
                for (SingleLiveEvent<DeviceBase> deviceSingleLiveEvent : devices) {
                    try{
                        if (deviceSingleLiveEvent.getValue().lastUpdateTimestamp + 3000 < System.currentTimeMillis())
                            disconnectDevice(deviceSingleLiveEvent.getValue().getDeviceId());
                    }catch (Exception ignored){}
                }
            }

            try{
                // Rescheduling after the scan means each check starts 3000 ms after the previous
                // one finished, not on a fixed rate.
                handler.postDelayed(refreshRunnable, 3000);
            }
            catch(Exception ignored){}
        }
    };
}
