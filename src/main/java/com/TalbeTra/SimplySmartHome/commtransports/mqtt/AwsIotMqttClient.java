/*
 * Connects the app to AWS IoT over MQTT using a certificate from a local BKS keystore. It
 * subscribes to a thing's shadow update/accepted topic and turns each reported device entry into a
 * CLOUD-sourced data packet for PacketHandler. Every member is static and shared by the single
 * instance. getInstance fixes the context and keystore location, importKeystore writes a
 * certificate into that keystore, and connect rebuilds the managers through initClients, then
 * blocks until the status callback reports Connected. subscribeToShadow runs connect and the
 * subscription on a new thread, and onMessageArrived parses each incoming shadow document.
 */
package com.TalbeTra.SimplySmartHome.commtransports.mqtt;

import android.content.Context;
import android.util.Log;

import com.TalbeTra.SimplySmartHome.model.DataSource;
import com.TalbeTra.SimplySmartHome.devicecontrol.PacketHandler;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.iot.AWSIotClient;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton MQTT client that subscribes to AWS IoT device shadow updates
 * and posts the reported device states.
 */
public class AwsIotMqttClient implements AWSIotMqttClientStatusCallback, AWSIotMqttMessageDeliveryCallback, AWSIotMqttNewMessageCallback {
    //region Members
    private static AwsIotMqttClient instance;
    /**
     * Static like every other member here, so writes through instance.context and reads in
     * initClients touch the same shared field.
     */
    private static Context context;
    /**
     * Stays null until initClients finds the certificate alias in the keystore file; connect only
     * attempts a connection when it is non-null.
     */
    private static KeyStore keyStore;
    private static String keystoreDir;
    private static String keystoreFile;
    private static String keystorePassword;
    private static String certificateAlias;
    private static AWSIotMqttManager mqttManager;
    private static AWSIotClient iotClient;
    /**
     * Written by onStatusChanged on the SDK's callback thread and polled by the wait loop in
     * connect on another thread; volatile makes each new status visible to that loop.
     */
    private static volatile AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus connectionStatus;
    /**
     * Set to true by statusChanged, the message-delivery callback; once true, subscribeToShadow
     * connects but no longer subscribes.
     */
    private static boolean published;

    public static final Regions region = Regions.US_EAST_1;

    //endregion

    //region Constructors
    private AwsIotMqttClient() {
    } // Singleton

    public static AwsIotMqttClient getInstance(Context context) {
        // First call only: creates the instance and fixes the keystore directory, file name,
        // password and alias that importKeystore and initClients rely on.
        if (instance == null) {
            instance = new AwsIotMqttClient();
            instance.context = context;
            keystoreDir = instance.context.getFilesDir().getPath();
            keystoreFile = "aws_iot_cert_keystore.bks";
            keystorePassword = "CHANGE_ME_KEYSTORE_PASSWORD";
            certificateAlias = "device_cert";
        }

        if (instance.context != context) { // keep the most recent context
            instance.context = context;
        }
        return instance;
    }
    //endregion

    //region Mqtt client management

    public void connect() {
        if (mqttManager != null && connectionStatus == AWSIotMqttClientStatus.Connected) {
            return; // reuse the existing connection and its subscriptions
        }
        // Reached when there is no manager yet or the status is anything but Connected, so a lost
        // connection gets a new manager with a new client id.
        initClients();

        // Resetting here means the loop below waits for a Connected status reported through the
        // new manager's callback.
        connectionStatus = AWSIotMqttClientStatus.ConnectionLost;
        if (keyStore != null) {
            try {
                mqttManager.connect(keyStore, this);
                // Blocks the calling thread, checking every 100 ms, until onStatusChanged stores
                // Connected; an exception from connect or an interrupted sleep goes to the catch
                // and returns without waiting further.
                while (connectionStatus != AWSIotMqttClientStatus.Connected) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Returns at once; the new thread calls connect, which blocks until connected, then subscribes
     * at QoS 1 with this object as the message callback, so each accepted shadow document reaches
     * onMessageArrived.
     */
    public void subscribeToShadow(final String thingName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
                if (!published) {
                    try {
                        // For a thing named kitchen the topic is
                        // $aws/things/kitchen/shadow/update/accepted, where AWS IoT publishes each
                        // accepted shadow update.
                        String shadowTopic = "$aws/things/" + thingName + "/shadow/update/accepted";
                        mqttManager.subscribeToTopic(shadowTopic, AWSIotMqttQos.QOS1, AwsIotMqttClient.this);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }
        }, "addToSubscriptionPool").start();
    }    //endregion

    //region AWS client management
    public void importKeystore(String resource, String alias, String privateKey) {
        // Saves the certificate and key under the given alias in the keystore file fixed by
        // getInstance; initClients loads only the alias held in certificateAlias.
        try {
            AWSIotKeystoreHelper.saveCertificateAndPrivateKey(resource, alias, privateKey, keystoreDir, keystoreFile, keystorePassword);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    //endregion

    //region Client initialization

    void initClients() {
        // Cognito credentials provider
        Region region = Region.getRegion(AwsIotMqttClient.region);
        // Builds a new credentials provider, MQTT manager and client id on each connect that is
        // not already connected, replacing the previous static ones.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
            context,
            "CHANGE_ME", // Identity Pool ID
            AwsIotMqttClient.region // Region
        );

        // MQTT Client
        String clientId = "app-" + UUID.randomUUID().toString();
        // Each call uses a random client id prefixed with app-, so successive managers never share
        // an id; the keep-alive is given in seconds.
        mqttManager = new AWSIotMqttManager(clientId, region, "YOUR_ENDPOINT_PREFIX");
        mqttManager.setKeepAlive(10);

        // AWS IoT client
        iotClient = new AWSIotClient(credentialsProvider);
        iotClient.setRegion(region);

        keystoreDir = context.getFilesDir().getPath();
        try {
            // Check if we have private key & cert in the keystore
            if (AWSIotKeystoreHelper.isKeystorePresent(keystoreDir, keystoreFile)) {
                // If the file or alias is missing, keyStore keeps its previous value (null on a
                // first run) and connect then skips connecting.
                if (AWSIotKeystoreHelper.keystoreContainsAlias(certificateAlias, keystoreDir, keystoreFile, keystorePassword)) {
                    Log.d("AWSTest", "Certificate " + certificateAlias + " found in keystore - using for MQTT.");
                    keyStore = AWSIotKeystoreHelper.getIotKeystore(certificateAlias, keystoreDir, keystoreFile, keystorePassword);
                    keyStore.getType();
                    keyStore.getCertificate(certificateAlias);
                } else {
                    Log.d("AWSTest", "Key/cert " + certificateAlias + " not found in keystore.");
                }
            } else {
                Log.d("AWSTest", "Keystore " + keystoreDir + "/" + keystoreFile + " not found.");
            }
        } catch (Exception e) {
            Log.d("AWSTest", "Exception occurred when generating new private key and certificate.", e);
            Crashlytics.logException(e);
        }
    }
    //endregion

    //region AWS callbacks
    @Override
    public void onStatusChanged(final AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, final Throwable throwable) {
        // Every status, including intermediate ones such as Connecting or Reconnecting, is stored,
        // so the loop in connect keeps waiting through them.
        connectionStatus = status; // required for Connect
        Log.d("MQTT", "Connect Status = " + status);
        if (connectionStatus == AWSIotMqttClientStatus.Connected) {
            Log.d("MQTT", "Connect Status = " + status);
        }
    }

    @Override
    public void statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus messageDeliveryStatus, Object o) {
        Log.d("MQTT", "MessageDeliveryStatus = " + messageDeliveryStatus.toString() + " :: Userdata = " + o.toString());
        // Any delivery status sets the flag, not just a successful one.
        published = true;
    }

    @Override
    public void onMessageArrived(String s, byte[] bytes) {
        Log.d("MQTT", "onMessageArrived()");
        try {
            // The substring checks below run on the raw text, so a message containing both state
            // and desired takes only the first branch.
            String msg = new String(bytes, "UTF-8");
            if (msg.contains("state")) {
                // state.reported maps each device to the JSON report of its gateway
                try {
                    JSONObject stateJson = new JSONObject(msg);
                    JSONObject state = stateJson.optJSONObject("state");
                    if (state != null) {
                        JSONObject reported = state.optJSONObject("reported");
                        if (reported != null) {
                                // Each value under reported is read as text and parsed again as
                                // its own JSON object; text that is not valid JSON throws
                                // JSONException and skips every remaining key.
                                Iterator<String >states = reported.keys();
                                while(states.hasNext()) {
                                    String key = states.next();
                                    String value = reported.getString(key);
                                    JSONObject gateways = new JSONObject(value);
                                    if (gateways != null) {
                                        String host = gateways.optString("host");
                                        String deviceMac = gateways.optString("btmac");
                                        int type = gateways.optInt("type");
                                        int rssi = gateways.optInt("rssi");
                                        // generalStatus is a hex string converted to the raw
                                        // status bytes; optString yields an empty string when the
                                        // field is absent.
                                        byte[] data = ByteUtils.hexToBytes(gateways.optString("generalStatus"));
                                        // The packet is stamped with the phone's clock at arrival,
                                        // not with any time carried in the message.
                                        long cloudTimestamp = System.currentTimeMillis();
                                        // Keyed by btmac, so each entry under reported becomes one
                                        // packet for that device.
                                        PacketHandler.postDataPacket(deviceMac, data, cloudTimestamp, DataSource.CLOUD);
                                    }
                                }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            } else if (msg.contains("desired")) {
                // desired state messages are ignored
            } else if (msg.contains("adv_data")) {

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    //endregion
}
