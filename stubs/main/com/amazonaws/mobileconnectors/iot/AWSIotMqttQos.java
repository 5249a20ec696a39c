/*
 * Stand-in for com.amazonaws.mobileconnectors.iot.AWSIotMqttQos of the AWS IoT SDK for Android
 * (aws-android-sdk-iot, not served): the MQTT quality-of-service levels, as commtransports/mqtt/
 * AwsIotMqttClient names them. The in-process broker of AWSIotMqttManager delivers every message
 * once, whatever the level.
 */
package com.amazonaws.mobileconnectors.iot;

public enum AWSIotMqttQos {
    QOS0,
    QOS1
}
