/*
 * Stand-in for com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback of the AWS IoT
 * SDK for Android (not served): the outcome of a publish, as commtransports/mqtt/AwsIotMqttClient
 * implements it.
 */
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttMessageDeliveryCallback {

    enum MessageDeliveryStatus {
        Success,
        Fail
    }

    void statusChanged(MessageDeliveryStatus status, Object userData);
}
