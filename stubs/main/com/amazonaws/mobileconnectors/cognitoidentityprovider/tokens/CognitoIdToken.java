/*
 * Stand-in for CognitoIdToken of the AWS Cognito user-pool SDK (not on the classpath): the
 * signed-in user's identity token, the credential the app's cloud client sends.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

import java.util.Date;

public class CognitoIdToken extends CognitoUserToken {

    public CognitoIdToken(String jwtToken) {
        super(jwtToken);
    }

    public String getJWTToken() {
        return getToken();
    }

    /**
     * @return the time of the token's "exp" claim (seconds since the epoch), or null without one
     */
    public Date getExpiration() {
        String exp = getClaim("exp");
        return exp == null ? null : new Date(Long.parseLong(exp) * 1000L);
    }
}
