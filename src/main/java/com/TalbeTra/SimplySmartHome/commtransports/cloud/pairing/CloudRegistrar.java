package com.TalbeTra.SimplySmartHome.commtransports.cloud.pairing;

import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudResult;
import com.TalbeTra.SimplySmartHome.logging.Logger;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Registers this phone's push (FCM) token with the cloud account (POST push/registrations, see
 * CloudDeviceApi), so the devices registered for push notifications reach it. Registered is kept
 * for the life of the process.
 */
public class CloudRegistrar {

    private static CloudRegistrar instance;

    /**
     * volatile because the registrar thread writes this and other threads read it.
     */
    private volatile boolean registered = false;

    private CloudRegistrar() {
    }

    public static synchronized CloudRegistrar getInstance() {
        if (instance == null) {
            instance = new CloudRegistrar();
        }
        return instance;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Sends the current push token on a new thread; registered is set once the cloud accepts it.
     * Without a token nothing is sent.
     */
    public void register() {
        // Every call starts its own thread, so overlapping calls may both send. The one that
        // finishes last sets registered, and a failed retry sets it back to false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = FirebaseInstanceId.getInstance().getToken();
                // Without a token yet, registered keeps its previous value.
                if (token == null) {
                    Logger.warning("CloudRegistrar: no push token");
                    return;
                }
                // This blocks on the network, which is why it runs on its own thread.
                CloudResult result = CloudDeviceApi.getInstance().registerPushToken(token);
                Logger.info("CloudRegistrar register: " + result.successful);
                registered = result.successful;
            }
        }, "CloudRegistrarThread").start();
    }
}
