/*
 * Stand-in for GenericHandler of the AWS Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider,
 * which is not put on the classpath): the result of an operation that returns nothing.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

public interface GenericHandler {
    void onSuccess();

    void onFailure(Exception exception);
}
