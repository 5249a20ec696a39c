/*
 * Stand-in for ForgotPasswordContinuation of the AWS Cognito user-pool SDK (not on the classpath):
 * a password reset waiting for the reset code and the new password. continueTask sets the password
 * when the code matches, on a new thread when the reset was started in the background.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;

public class ForgotPasswordContinuation {
    private final CognitoUser user;
    private final CognitoUserCodeDeliveryDetails parameters;
    private final boolean runInBackground;
    private final ForgotPasswordHandler callback;
    private String password = null;
    private String verificationCode = null;

    public ForgotPasswordContinuation(CognitoUser user, CognitoUserCodeDeliveryDetails parameters,
                                      boolean runInBackground, ForgotPasswordHandler callback) {
        this.user = user;
        this.parameters = parameters;
        this.runInBackground = runInBackground;
        this.callback = callback;
    }

    /**
     * @return where the reset code was sent
     */
    public CognitoUserCodeDeliveryDetails getParameters() {
        return parameters;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void continueTask() {
        if (runInBackground) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    user.confirmPassword(verificationCode, password, callback);
                }
            }, "CognitoUserPool:confirmPassword").start();
        } else {
            user.confirmPassword(verificationCode, password, callback);
        }
    }
}
