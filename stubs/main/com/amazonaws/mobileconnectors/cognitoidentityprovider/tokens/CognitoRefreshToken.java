/*
 * Stand-in for CognitoRefreshToken of the AWS Cognito user-pool SDK (not on the classpath): kept
 * with the session; the stand-in service signs the user in again instead of refreshing.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoRefreshToken extends CognitoUserToken {

    public CognitoRefreshToken(String refreshToken) {
        super(refreshToken);
    }
}
