/*
 * Stand-in for com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback of the AWS IoT SDK
 * for Android (not served): receives the messages of a subscribed topic (commtransports/mqtt/
 * AwsIotMqttClient).
 */
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttNewMessageCallback {

    void onMessageArrived(String topic, byte[] data);
}
