/*
 * Holds the two observable lists the scan screen shows: scanned devices and connected addresses.
 */
package com.TalbeTra.SimplySmartHome.ui.test.blescan;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.TalbeTra.SimplySmartHome.commtransports.ble.BleInteractorProvider;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

public class BleScanViewModel extends AndroidViewModel {

    SingleLiveEvent<List<ScannedDevice>> devices = new SingleLiveEvent<>();
    SingleLiveEvent<List<String>> connectedAddresses = new SingleLiveEvent<>();

    public BleScanViewModel(Application application) {
        super(application);

        List<ScannedDevice> deviceList = new ArrayList<ScannedDevice>();

        // Seeding an empty list lets the fragment's isEmpty check run before any load;
        // connectedAddresses has no value until loaded.
        devices.setValue(deviceList);
    }


    public void loadDevices() {
        // Replaces the field with the pairing manager's shared event, so observers attached to the
        // previous object will not see updates; call before observing.
        devices = DevicePairingManager.getInstance().getDevices();
    }

    public void loadConnectedAddresses() {
        connectedAddresses = BleInteractorProvider.getAddressesObservable();
    }
}
