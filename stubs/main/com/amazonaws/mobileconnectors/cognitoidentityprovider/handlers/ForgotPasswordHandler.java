/*
 * Stand-in for ForgotPasswordHandler of the AWS Cognito user-pool SDK (not on the classpath): a
 * password reset asks for the code it sent (getResetCode) and then reports its result.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;

public interface ForgotPasswordHandler {
    void onSuccess();

    void getResetCode(ForgotPasswordContinuation continuation);

    void onFailure(Exception exception);
}
