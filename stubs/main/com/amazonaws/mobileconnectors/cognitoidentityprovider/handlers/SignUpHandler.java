/*
 * Stand-in for SignUpHandler of the AWS Cognito user-pool SDK (not on the classpath): the result
 * of CognitoUserPool.signUpInBackground.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public interface SignUpHandler {
    /**
     * @param signUpConfirmationState whether the new user is confirmed already
     * @param cognitoUserCodeDeliveryDetails where the confirmation code was sent
     */
    void onSuccess(CognitoUser user, boolean signUpConfirmationState,
                   CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails);

    void onFailure(Exception exception);
}
