/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase (firebase-iid, a hosted
 * service, not served), with the members the app calls (commtransports/cloud/fcm,
 * commtransports/cloud/pairing/CloudRegistrar, ui/test/fcmtest/FCMTestActivity). The push token is
 * made up on the phone, once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = "stand-in-token-" + UUID.randomUUID();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        // The real getToken can return null; this one never does.
        return token;
    }
}
