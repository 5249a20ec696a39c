/*
 * Stand-in for UserNotConfirmedException of the AWS Cognito user-pool SDK (not on the classpath):
 * the service's answer to a sign-in by a user who has not entered the sign-up confirmation code.
 */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotConfirmedException extends AmazonServiceException {

    public UserNotConfirmedException(String message) {
        super(message);
        setErrorCode("UserNotConfirmedException");
        setServiceName("AmazonCognitoIdentityProvider");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
