/*
 * Stand-in for com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback of the AWS IoT
 * SDK for Android (not served): how AWSIotMqttManager reports its connection, with the states that
 * commtransports/mqtt/AwsIotMqttClient reads.
 */
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttClientStatusCallback {

    enum AWSIotMqttClientStatus {
        Connected,
        ConnectionLost
    }

    /**
     * The SDK also has Connecting and Reconnecting.
     */
    void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable);
}
