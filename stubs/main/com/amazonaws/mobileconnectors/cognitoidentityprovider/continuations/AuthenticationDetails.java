/*
 * Stand-in for AuthenticationDetails of the AWS Cognito user-pool SDK (not on the classpath): the
 * user name and password that answer an AuthenticationContinuation.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

public class AuthenticationDetails {
    private final String userId;
    private final String password;

    /**
     * @param validationData not used by the stand-in service
     */
    public AuthenticationDetails(String userId, String password, Map<String, String> validationData) {
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
