/*
 * Stand-in for ChallengeContinuation of the AWS Cognito user-pool SDK (not on the classpath). The
 * stand-in service sets no custom challenge, so none is ever made; the type is named by
 * AuthenticationHandler.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class ChallengeContinuation {
    private ChallengeContinuation() {}
}
