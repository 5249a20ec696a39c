/*
 * Stand-in for CognitoUserCodeDeliveryDetails of the AWS Cognito user-pool SDK (not on the
 * classpath): where a code was sent. The stand-in service sends nothing; it logs the code and keeps
 * it for CognitoUserPool.getDeliveredCode.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserCodeDeliveryDetails {
    private final String destination;
    private final String deliveryMedium;

    CognitoUserCodeDeliveryDetails(String destination, String deliveryMedium) {
        this.destination = destination;
        this.deliveryMedium = deliveryMedium;
    }

    public String getDestination() {
        return destination;
    }

    public String getDeliveryMedium() {
        return deliveryMedium;
    }
}
