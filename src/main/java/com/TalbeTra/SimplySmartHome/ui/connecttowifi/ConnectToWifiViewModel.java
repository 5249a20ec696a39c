/*
 * Holds the state for connecting one device to wifi. deviceId feeds device through switchMap,
 * which looks the device up in DeviceCache, points wifiList at the device's own network list and
 * starts a scan. connectToWifi sends the credentials, then polls the device on a background thread
 * for up to 60 seconds and publishes the resulting WifiStatus. onConnectionFinished chooses
 * between the pairing-step events and finished. scanInProgress is shared with the fragment, which
 * clears it when its refresh countdown ends.
 */
package com.TalbeTra.SimplySmartHome.ui.connecttowifi;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.model.PairStep;
import com.TalbeTra.SimplySmartHome.model.WifiStatus;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.models.WifiSsidData;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

import java.util.List;

public class ConnectToWifiViewModel extends AndroidViewModel {
    /**
     * Set when a scan starts. Here it is cleared only by the fragment, when its countdown ends.
     */
    public boolean scanInProgress;
    public boolean pairingDevice;
    public final MutableLiveData<String> deviceId;
    public SingleLiveEvent<WifiStatus> wifiStatus;
    public SingleLiveEvent<List<WifiSsidData>> wifiList;
    public final SingleLiveEvent<Boolean> connecting, showLocation, showOta, finished;
    public final LiveData<DeviceBase> device;

    public ConnectToWifiViewModel(Application application) {
        super(application);

        pairingDevice = false;
        scanInProgress = false;
        deviceId = new MutableLiveData<>();
        // The event flags start false, so no navigation happens until onConnectionFinished sets
        // one.
        finished = new SingleLiveEvent<>(false);
        wifiList = new SingleLiveEvent<>();
        wifiStatus = new SingleLiveEvent<>(WifiStatus.UNKNOWN);
        connecting = new SingleLiveEvent<>(false);
        showLocation = new SingleLiveEvent<>(false);
        showOta = new SingleLiveEvent<>(false);
        // Runs whenever deviceId changes while device is observed. It dereferences the cache
        // entry's current value, so that value must already exist. wifiList is replaced before the
        // lambda returns, which is before the fragment attaches its list observer.
        device = Transformations.switchMap(deviceId, deviceId -> {
            LiveData<DeviceBase> result = DeviceCache.getInstance().findEntry(deviceId);
            wifiList = result.getValue().getWifiNetworks();
            scanInProgress = true;
            result.getValue().scanForWifi();
            return result;
        });
    }

    public void scanWifis() {
        // A request made during a scan is dropped, not queued. The scan uses device.getValue(), so
        // the device must already have emitted.
        if(scanInProgress) {
            timber.log.Timber.d("scanWifis requested but ignored because scan already in progress");
        } else {
            scanInProgress = true;
            timber.log.Timber.d("scanWifis");
            device.getValue().scanForWifi();
        }
    }

    public void connectToWifi(String ssidName, String ssidPassword) {
        timber.log.Timber.d("connectToWifi");
        // CONNECTING is published before the credentials are sent, so the fragment hides the list
        // and shows progress first.
        wifiStatus.setValueOnMainThread(WifiStatus.CONNECTING);
        device.getValue().connectToWifi(ssidName, ssidPassword);

        new Thread(() -> {
            int DEFAULT_TIMEOUT = 60000;

            try {
                long startTime = System.currentTimeMillis();
                long targetTime = startTime + DEFAULT_TIMEOUT;
                long currentTime = System.currentTimeMillis();

                //wait a fifth of the timeout before checking
                Thread.sleep(DEFAULT_TIMEOUT / 5);
                timber.log.Timber.d("connectToWifi initial wait over");

                boolean invalidCredentials = false;

                //keep checking until we time out, connect or detect invalid credentials
                while (currentTime < targetTime && !device.getValue().hasWifiConnection() && !invalidCredentials) {
                    timber.log.Timber.d("connectToWifi wifi not connected: " + (currentTime - startTime) / 1000 + " seconds elapsed");
                    currentTime = System.currentTimeMillis();

                    String currentIp = device.getValue().getSettings().getNetworkSsid();

                    //Check to see if the IP is set to a value that indicates it has failed
                    if(currentIp.equalsIgnoreCase("0.0.0.255")
                            || currentIp.equalsIgnoreCase("0.0.0.4")) {
                        invalidCredentials = true;
                    }

                    Thread.sleep(500);
                }
                timber.log.Timber.d("connectToWifi while loop exited");
                // The connection is re-checked after the loop, so if both hold, a live connection
                // wins over the credentials flag. On success the SSID is stored via setStatusInfo.
                if (device.getValue().hasWifiConnection()) {
                    device.getValue().getSettings().setStatusInfo(ssidName);
                    wifiStatus.setValueOnMainThread(WifiStatus.CONNECT_SUCCESSFUL);
                } else if(invalidCredentials) {
                    wifiStatus.setValueOnMainThread(WifiStatus.INVALID_CREDENTIALS);
                } else {
                    timber.log.Timber.d("connectToWifi while loop exited -- is not connected");
                    wifiStatus.setValueOnMainThread(WifiStatus.ERROR);
                }
            } catch (InterruptedException ex) {
                timber.log.Timber.d("connectToWifi check for valid connection", ex);
                // An interrupted wait is reported the same way as a timeout.
                wifiStatus.setValueOnMainThread(WifiStatus.ERROR);
            }
        }).start();
    }

    public void onConnectionFinished() {
        timber.log.Timber.d("connectionFinished");
        if(pairingDevice) {
            // DeviceManager decides what follows CONNECT_TO_WIFI. Only SELECT_LOCATION and
            // PERFORM_OTA raise an event, and any other step emits nothing.
            PairStep step = DeviceManager.getInstance().getNextStep(PairStep.CONNECT_TO_WIFI);
            timber.log.Timber.d("connectionFinished: " + step.name());
            if(step == PairStep.SELECT_LOCATION) {
                showLocation.setValueOnMainThread(true);
            } else if(step == PairStep.PERFORM_OTA) {
                showOta.setValueOnMainThread(true);
            }
        } else {
            finished.setValueOnMainThread(true);
        }
    }
}
