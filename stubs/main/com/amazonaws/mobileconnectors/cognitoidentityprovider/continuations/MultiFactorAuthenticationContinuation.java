/*
 * Stand-in for MultiFactorAuthenticationContinuation of the AWS Cognito user-pool SDK (not on the
 * classpath). The stand-in service asks for no MFA code, so none is ever made; the type is named by
 * AuthenticationHandler.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class MultiFactorAuthenticationContinuation {
    private MultiFactorAuthenticationContinuation() {}
}
