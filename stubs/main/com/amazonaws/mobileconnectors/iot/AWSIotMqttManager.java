/*
 * Stand-in for com.amazonaws.mobileconnectors.iot.AWSIotMqttManager of the AWS IoT SDK for Android
 * (not served), with the members commtransports/mqtt/AwsIotMqttClient calls plus publishString.
 * There is no AWS IoT broker here: all managers of the process share one in-process broker.
 * connect reports Connected at once (the keystore is not checked); a published message goes, on
 * the publisher's thread, to every subscription whose topic filter matches the topic (MQTT filters:
 * "+" stands for one level, "#" at the end for any number of levels).
 */
package com.amazonaws.mobileconnectors.iot;

import com.amazonaws.regions.Region;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

public class AWSIotMqttManager {

    private static final List<Subscription> subscriptions = new ArrayList<>();

    private final String clientId;
    private int keepAliveSeconds;
    private boolean connected;

    public AWSIotMqttManager(String clientId, Region region, String endpointPrefix) {
        this.clientId = clientId;
    }

    public void setKeepAlive(int keepAliveSeconds) {
        this.keepAliveSeconds = keepAliveSeconds;
    }

    public void connect(KeyStore keyStore, AWSIotMqttClientStatusCallback statusCallback) {
        connected = true;
        // Unlike the SDK, which reports Connecting first and Connected later from its own thread,
        // this reports Connected before connect returns.
        statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected, null);
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
        synchronized (subscriptions) {
            subscriptions.add(new Subscription(topic, callback));
        }
    }

    public void publishString(String message, String topic, AWSIotMqttQos qos) {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        List<Subscription> matching = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                if (matches(subscription.topicFilter, topic)) {
                    matching.add(subscription);
                }
            }
        }
        for (Subscription subscription : matching) {
            subscription.callback.onMessageArrived(topic, data);
        }
    }

    private static boolean matches(String topicFilter, String topic) {
        String[] filterLevels = topicFilter.split("/", -1);
        String[] topicLevels = topic.split("/", -1);
        for (int i = 0; i < filterLevels.length; i++) {
            if (filterLevels[i].equals("#")) {
                return true;
            }
            if (i >= topicLevels.length) {
                return false;
            }
            if (!filterLevels[i].equals("+") && !filterLevels[i].equals(topicLevels[i])) {
                return false;
            }
        }
        return filterLevels.length == topicLevels.length;
    }

    private static class Subscription {
        final String topicFilter;
        final AWSIotMqttNewMessageCallback callback;

        Subscription(String topicFilter, AWSIotMqttNewMessageCallback callback) {
            this.topicFilter = topicFilter;
            this.callback = callback;
        }
    }
}
