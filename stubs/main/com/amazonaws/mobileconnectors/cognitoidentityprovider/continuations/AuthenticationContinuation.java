/*
 * Stand-in for AuthenticationContinuation of the AWS Cognito user-pool SDK (not on the classpath):
 * a session request waiting for the user's credentials. continueTask checks them, on a new thread
 * when the request was made in the background.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

public class AuthenticationContinuation {
    private final CognitoUser user;
    private final boolean runInBackground;
    private final AuthenticationHandler callback;
    private AuthenticationDetails authenticationDetails = null;

    public AuthenticationContinuation(CognitoUser user, boolean runInBackground, AuthenticationHandler callback) {
        this.user = user;
        this.runInBackground = runInBackground;
        this.callback = callback;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public void continueTask() {
        if (runInBackground) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    user.initiateUserAuthentication(authenticationDetails, callback);
                }
            }, "CognitoUserPool:authenticate").start();
        } else {
            user.initiateUserAuthentication(authenticationDetails, callback);
        }
    }
}
