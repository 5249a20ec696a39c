/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging
 * (firebase-messaging, a hosted service, not served): the Service that commtransports/cloud/fcm/
 * SwitchMateFirebaseMessagingService extends. No message arrives from anywhere by itself; a run or
 * a test hands a RemoteMessage or a new token to the service's callbacks.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
