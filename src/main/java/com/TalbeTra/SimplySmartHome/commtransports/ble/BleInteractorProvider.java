/*
 * Keeps one process-wide BleInteractor per MAC address string and hands out the shared instance
 * for an address. Callers fetch or create an interactor with getBluetoothInteractor, drop one with
 * removeInteractor, or drop all with disconnectAll. After each of these, the current set of pooled
 * addresses is posted to an observable so UI code can follow which peripherals have live
 * interactors.
 */
package com.TalbeTra.SimplySmartHome.commtransports.ble;

import android.content.Context;

import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

import com.TalbeTra.SimplySmartHome.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleInteractorProvider {

    /**
     * Each post carries a fresh list built from the pool's keys, so observers never hold the map's
     * own key set.
     */
    private static SingleLiveEvent<List<String>> addressesLiveData = new SingleLiveEvent<>();

    /**
     * Keys are compared as exact strings, so the same address in different letter case would get
     * two separate interactors.
     */
    private static Map<String, BleInteractor> interactorPool = new HashMap<>();

    public static synchronized BleInteractor getBluetoothInteractor(Context context, final String bleMacAddress) {
        Logger.debug("getBluetoothInteractor start for: " + bleMacAddress + " pool is: " + interactorPool.size());
        // Creating a GattBleInteractor starts connecting at once, because its constructor calls
        // connect.
        if (!interactorPool.containsKey(bleMacAddress)) {
            interactorPool.put(bleMacAddress, new GattBleInteractor(context, bleMacAddress));
        }
        Logger.debug("getBluetoothInteractor end for: " + bleMacAddress + " pool is: " + interactorPool.size());
        logPool();
        // Addresses are published on every call, even when the address was already pooled and
        // nothing changed.
        publishAddresses();
        return interactorPool.get(bleMacAddress);
    }

    public static synchronized void removeInteractor(String bleMacAddress) {

        // The interactor is disconnected before it leaves the pool. An address that is not pooled
        // skips the disconnect, and the remove and publish still run.
        BleInteractor bleInteractor = interactorPool.get(bleMacAddress);
        if (bleInteractor != null) {
            bleInteractor.disconnect();
        }
        interactorPool.remove(bleMacAddress);
        logPool();
        publishAddresses();
    }

    public static void disconnectAll() {
        for (String s : interactorPool.keySet()) {
            Logger.debug("disconnect: " + s);
            BleInteractor bluetoothInteractor = interactorPool.get(s);
            bluetoothInteractor.disconnect();
        }
        Logger.debug("clear");
        // A new empty map replaces the old one after every entry has been disconnected.
        interactorPool = new HashMap<>();
        publishAddresses();
    }

    private static void logPool() {
        StringBuilder s = new StringBuilder("BleInteractorProvider - size: " + interactorPool.size());
        for (String key : interactorPool.keySet()) {
            s.append(" " + key);
        }
        Logger.debug(s.toString());
    }

    /**
     * Builds the list in the map's iteration order, which HashMap does not keep stable, so
     * observers should not rely on the order.
     */
    public static void publishAddresses() {
        List<String> toSend = new ArrayList<>();
        for (String key : interactorPool.keySet()) {
            toSend.add(key);
        }
        addressesLiveData.postValue(toSend);
    }

    public static SingleLiveEvent<List<String>> getAddressesObservable() {
        return addressesLiveData;
    }

}
