/*
 * Stand-in for com.amazonaws.services.iot.AWSIotClient, the AWS IoT control-plane client of the
 * AWS SDK for Android (aws-android-sdk-iot, not served), with the members commtransports/mqtt/
 * AwsIotMqttClient calls. The app makes no call through it; it only keeps its credentials and
 * region.
 */
package com.amazonaws.services.iot;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

public class AWSIotClient {

    private final AWSCredentialsProvider credentialsProvider;
    private Region region;

    public AWSIotClient(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
