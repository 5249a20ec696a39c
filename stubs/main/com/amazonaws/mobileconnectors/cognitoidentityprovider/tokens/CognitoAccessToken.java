/*
 * Stand-in for CognitoAccessToken of the AWS Cognito user-pool SDK (not on the classpath): the
 * signed-in user's access token.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoAccessToken extends CognitoUserToken {

    public CognitoAccessToken(String jwtToken) {
        super(jwtToken);
    }

    public String getJWTToken() {
        return getToken();
    }

    /**
     * @return the "username" claim, the user the token was issued to
     */
    public String getUsername() {
        return getClaim("username");
    }
}
