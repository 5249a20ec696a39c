/*
 * Stand-in for CognitoDevice of the AWS Cognito user-pool SDK (not on the classpath). The stand-in
 * service remembers no devices, so a session always reports none (null); the type is named by
 * AuthenticationHandler.onSuccess.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
    private CognitoDevice() {}
}
