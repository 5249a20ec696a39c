/*
 * Stand-in for CognitoUserToken of the AWS Cognito user-pool SDK (not on the classpath): the base
 * of the session's tokens. The stand-in service issues JSON Web Tokens (header.payload.signature,
 * base64url) with an empty signature; the claims are read back from the payload part.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.Charset;

public class CognitoUserToken {
    private final String token;

    public CognitoUserToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * @return the claim's value from the token's payload, or null when the token has no such claim
     */
    String getClaim(String claim) {
        // A malformed token gives null here; the SDK throws instead.
        try {
            String payload = token.split("\\.")[1];
            byte[] json = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(json, Charset.forName("UTF-8")));
            return claims.has(claim) ? claims.getString(claim) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
