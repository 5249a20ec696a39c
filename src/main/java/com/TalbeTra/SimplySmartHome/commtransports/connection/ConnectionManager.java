package com.TalbeTra.SimplySmartHome.commtransports.connection;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.commtransports.ble.BleInteractor;
import com.TalbeTra.SimplySmartHome.commtransports.ble.BleInteractorProvider;
import com.TalbeTra.SimplySmartHome.commtransports.ble.GattBleInteractor;
import com.TalbeTra.SimplySmartHome.logging.Logger;

/**
 * Connect and disconnect for the BLE scan test screen: a plain GATT link per address, kept in
 * BleInteractorProvider, whose address list the screen shows. No auth session runs on it; a link
 * that drops leaves the list.
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    private ConnectionManager() {
        super();
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void connect(String macAddress) {
        // Interactors are stored under the upper-case address. disconnect passes its address
        // unchanged, so it must be given in the form the list shows.
        final String address = macAddress.toUpperCase();
        Logger.debug("connect: " + address);
        BleInteractor interactor = BleInteractorProvider.getBluetoothInteractor(ApplicationData.getAppContext(), address);
        // Only logs the number of services; nothing else is done with them.
        interactor.setServicesListener(services -> Logger.debug(address + " services discovered: " + services.size()));
        interactor.setConnectionListener(new GattBleInteractor.ConnectionListener() {
            @Override
            public void onConnecting() {
                Logger.debug("onConnecting: " + address);
            }

            @Override
            public void onConnected() {
                Logger.debug("onConnected: " + address);
            }

            @Override
            public void onDisconnecting() {
                Logger.debug("onDisconnecting: " + address);
            }

            @Override
            public void onDisconnected() {
                Logger.debug("onDisconnected: " + address);
                // A dropped link leaves the provider, so the list shows only live links and a
                // later connect gets a new interactor.
                BleInteractorProvider.removeInteractor(address);
            }
        });
        // A new interactor is already connecting; one that is up hands its services again.
        interactor.connect();
    }

    /**
     * Takes the address as the screen's list shows it.
     */
    public void disconnect(String macAddress) {
        Logger.debug("disconnect: " + macAddress);
        // No case change is made here, unlike connect.
        BleInteractorProvider.removeInteractor(macAddress);
    }
}
