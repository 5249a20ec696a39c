/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. Each incoming message has its data
 * map wrapped in JSON and a body picked from it. It then posts one system notification under a
 * fixed title, which opens the home screen when tapped, and logs the payloads. A new token is
 * stored in the token field and starts cloud registration through the CloudRegistrar singleton
 * when that reports not registered. showNotification builds the notification and, on Android O and
 * later, creates its channel before posting, because a notification on a missing channel is not
 * shown there.
 */
package com.TalbeTra.SimplySmartHome.commtransports.cloud.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.pairing.CloudRegistrar;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class SwitchMateFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds the placeholder "NO TOKEN" until the first onNewToken call replaces it.
     */
    String token = "NO TOKEN";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("", "From: " + remoteMessage.getFrom());

        final Map<String, String> notification = remoteMessage.getData();
        String str = remoteMessage.toString();

        try {
            // Wrapping the data map lets optString supply fallbacks for keys the push did not
            // send.
            JSONObject jsonObject = new JSONObject(notification);

            String s = jsonObject.toString();

            String title = "Example Devices";

            // Show the body, or the title when there is no body; a push without either in its
            // data shows the body of its notification payload
            RemoteMessage.Notification pushed = remoteMessage.getNotification();
            // Fallback order is data "body", then data "title", then the notification payload's
            // body, then "NoTitle". For example, data {title: Door open} with no body shows "Door
            // open", and a push with an empty data map and no notification payload shows
            // "NoTitle".
            String body = jsonObject.optString("body", jsonObject.optString("title", pushed != null && pushed.getBody() != null ? pushed.getBody() : "NoTitle"));
            showNotification(title, body);
        } catch (Exception e) {
            // A failure while building the JSON or the notification is only logged, so the payload
            // logging below still runs.
            Log.d("", e.toString());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("", "Message data payload: " + remoteMessage.getData());
            remoteMessage.getData().toString();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification n = remoteMessage.getNotification();
            n.getTitle();
            n.getBody();
            n.getIcon();
            Log.d("", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Builds a big-text notification with the body as expanded text and summary, the app icon as
     * both small and large icon, and maximum priority, which governs ordering before Android O.
     * Tapping it starts HomeActivity.
     */
    void showNotification(String title, String body) {
        Context context = getApplicationContext();
        NotificationCompat.Builder b = new NotificationCompat.Builder(context.getApplicationContext(), "notify_001");
        // Request code 0 with flags 0 makes each call reuse an equivalent PendingIntent for
        // HomeActivity if one already exists.
        PendingIntent ii = PendingIntent.getActivity(context, 0, new Intent(context.getApplicationContext(), HomeActivity.class), 0);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(body);
        bigText.setBigContentTitle(title);
        bigText.setSummaryText(body);
        b.setContentIntent(ii);
        b.setSmallIcon(R.drawable.new_appicon);
        Bitmap bitmappic = BitmapFactory.decodeResource(getResources(), R.drawable.new_appicon);
        b.setLargeIcon(bitmappic);
        b.setContentTitle(title);
        b.setContentText(body);
        b.setPriority(NotificationCompat.PRIORITY_MAX);
        b.setStyle(bigText);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On O and later the channel id must match the builder's "notify_001" and exist before
        // notify. Creating an existing channel again only updates its settings, so doing this on
        // every call does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notify_001",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }

        // The notification id is fixed at 0, so each new message replaces the previous
        // notification instead of stacking.
        mNotificationManager.notify(0, b.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The stored value is fetched from FirebaseInstanceId rather than copied from the
        // parameter.
        this.token = FirebaseInstanceId.getInstance().getToken();
        Log.d("", "Refreshed token");

        ensureCloudRegistered(this.token);
    }

    /**
     * Calls register only while CloudRegistrar reports not registered, so repeated token refreshes
     * after a successful registration do nothing here.
     */
    private void ensureCloudRegistered(String token) {
        if (!CloudRegistrar.getInstance().isRegistered()) {
            CloudRegistrar.getInstance().register();
        }
    }
}
