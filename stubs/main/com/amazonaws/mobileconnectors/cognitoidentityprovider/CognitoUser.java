/*
 * Stand-in for CognitoUser of the AWS Cognito user-pool SDK (not on the classpath): one user of the
 * stand-in service that CognitoUserPool keeps on the phone. A session lasts an hour; asking for it
 * without a valid one asks the handler for the user's credentials, which are checked against the
 * stored user (an unconfirmed user gets UserNotConfirmedException).
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.util.Base64;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.StoredUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Plays a Cognito user against the records that CognitoUserPool keeps on the phone, where the real
 * CognitoUser sends each request to the Cognito service over the network. Most calls look up the
 * stored user by userId and read or change it while holding the lock on CognitoUserPool.users.
 * They report the result through the handler after that lock is released. The ...InBackground
 * methods hand their work to CognitoUserPool.runInBackground. getSession and the two methods that
 * the continuations call run on the caller's thread. Failures are built by
 * CognitoUserPool.serviceException under the service's error names.
 */
public class CognitoUser {
    private static final long SESSION_SECONDS = 3600;

    private final CognitoUserPool pool;
    private String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * @param forcedAliasCreation not used by the stand-in service
     */
    public void confirmSignUpInBackground(final String confirmationCode, final boolean forcedAliasCreation,
                                          final GenericHandler callback) {
        CognitoUserPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                StoredUser user = CognitoUserPool.findUser(userId);
                Exception failure = null;
                synchronized (CognitoUserPool.users) {
                    if (user == null) {
                        failure = CognitoUserPool.serviceException("UserNotFoundException", "Username/client id combination not found.");
                    } else if (user.confirmed) {
                        failure = CognitoUserPool.serviceException("NotAuthorizedException", "User cannot be confirmed. Current status is CONFIRMED");
                    } else if (confirmationCode == null || !confirmationCode.equals(user.confirmationCode)) {
                        failure = CognitoUserPool.serviceException("CodeMismatchException", "Invalid verification code provided, please try again.");
                    } else {
                        user.confirmed = true;
                        user.confirmationCode = null;
                    }
                }
                if (failure != null) {
                    callback.onFailure(failure);
                } else {
                    callback.onSuccess();
                }
            }
        }, "confirmSignUp");
    }

    public void resendConfirmationCodeInBackground(final VerificationHandler callback) {
        CognitoUserPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                StoredUser user = CognitoUserPool.findUser(userId);
                if (user == null) {
                    callback.onFailure(CognitoUserPool.serviceException("UserNotFoundException", "Username/client id combination not found."));
                } else if (user.confirmed) {
                    callback.onFailure(CognitoUserPool.serviceException("InvalidParameterException", "User is already confirmed."));
                } else {
                    callback.onSuccess(CognitoUserPool.sendCode(user, false));
                }
            }
        }, "resendConfirmationCode");
    }

    /**
     * Reports the user's session when it is still valid; otherwise asks for the credentials, on
     * this thread.
     */
    public void getSession(AuthenticationHandler callback) {
        getSession(callback, false);
    }

    /**
     * As getSession, on a new thread; the credentials given later are checked on a new thread too.
     */
    public void getSessionInBackground(final AuthenticationHandler callback) {
        CognitoUserPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                getSession(callback, true);
            }
        }, "getSession");
    }

    private void getSession(AuthenticationHandler callback, boolean runInBackground) {
        StoredUser user = CognitoUserPool.findUser(userId);
        CognitoUserSession session = null;
        if (user != null) {
            synchronized (CognitoUserPool.users) {
                session = user.session;
            }
        }
        if (session != null && session.isValid()) {
            callback.onSuccess(session, null);
        } else {
            callback.getAuthenticationDetails(new AuthenticationContinuation(this, runInBackground, callback), userId);
        }
    }

    /**
     * Checks the credentials against the stored user and, when they match a confirmed user, starts
     * its session; this user then stands for the user the credentials name. Called by
     * AuthenticationContinuation.continueTask.
     */
    public void initiateUserAuthentication(AuthenticationDetails authenticationDetails, AuthenticationHandler callback) {
        StoredUser user = CognitoUserPool.findUser(authenticationDetails.getUserId());
        if (user == null) {
            callback.onFailure(CognitoUserPool.serviceException("UserNotFoundException", "User does not exist."));
            return;
        }
        CognitoUserSession session;
        synchronized (CognitoUserPool.users) {
            if (!user.password.equals(authenticationDetails.getPassword())) {
                session = null;
            } else if (!user.confirmed) {
                callback.onFailure(new UserNotConfirmedException("User is not confirmed."));
                return;
            } else {
                session = newSession(user);
                user.session = session;
            }
        }
        if (session == null) {
            callback.onFailure(CognitoUserPool.serviceException("NotAuthorizedException", "Incorrect username or password."));
            return;
        }
        userId = user.userId;
        CognitoUserPool.setLastAuthUser(userId);
        callback.onSuccess(session, null);
    }

    /**
     * Issues a password reset code and asks the handler for it.
     */
    public void forgotPasswordInBackground(final ForgotPasswordHandler callback) {
        CognitoUserPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                StoredUser user = CognitoUserPool.findUser(userId);
                if (user == null) {
                    callback.onFailure(CognitoUserPool.serviceException("UserNotFoundException", "Username/client id combination not found."));
                    return;
                }
                CognitoUserCodeDeliveryDetails details = CognitoUserPool.sendCode(user, true);
                callback.getResetCode(new ForgotPasswordContinuation(CognitoUser.this, details, true, callback));
            }
        }, "forgotPassword");
    }

    /**
     * Sets the new password when the code is the reset code last issued. Called by
     * ForgotPasswordContinuation.continueTask.
     */
    public void confirmPassword(String verificationCode, String newPassword, ForgotPasswordHandler callback) {
        StoredUser user = CognitoUserPool.findUser(userId);
        Exception failure = null;
        synchronized (CognitoUserPool.users) {
            if (user == null) {
                failure = CognitoUserPool.serviceException("UserNotFoundException", "Username/client id combination not found.");
            } else if (verificationCode == null || !verificationCode.equals(user.resetCode)) {
                failure = CognitoUserPool.serviceException("CodeMismatchException", "Invalid verification code provided, please try again.");
            } else {
                user.password = newPassword;
                user.resetCode = null;
            }
        }
        if (failure != null) {
            callback.onFailure(failure);
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Needs this user's valid session; the old password must match.
     */
    public void changePasswordInBackground(final String oldUserPassword, final String newUserPassword,
                                           final GenericHandler callback) {
        CognitoUserPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                StoredUser user = CognitoUserPool.findUser(userId);
                Exception failure = null;
                synchronized (CognitoUserPool.users) {
                    if (user == null || user.session == null || !user.session.isValid()) {
                        failure = CognitoUserPool.serviceException("NotAuthorizedException", "User is not authenticated");
                    } else if (!user.password.equals(oldUserPassword)) {
                        failure = CognitoUserPool.serviceException("NotAuthorizedException", "Incorrect username or password.");
                    } else {
                        user.password = newUserPassword;
                    }
                }
                if (failure != null) {
                    callback.onFailure(failure);
                } else {
                    callback.onSuccess();
                }
            }
        }, "changePassword");
    }

    /**
     * Ends this user's session; the pool then has no current user.
     */
    public void signOut() {
        StoredUser user = CognitoUserPool.findUser(userId);
        if (user != null) {
            synchronized (CognitoUserPool.users) {
                user.session = null;
            }
        }
        CognitoUserPool.clearLastAuthUser(userId);
    }

    private CognitoUserSession newSession(StoredUser user) {
        long issuedAt = System.currentTimeMillis() / 1000L;
        long expiresAt = issuedAt + SESSION_SECONDS;
        try {
            JSONObject idClaims = new JSONObject()
                    .put("sub", user.sub)
                    .put("email", user.email)
                    .put("email_verified", true)
                    .put("cognito:username", user.userId)
                    .put("aud", pool.getClientId())
                    .put("iss", pool.getUserPoolId())
                    .put("token_use", "id")
                    .put("iat", issuedAt)
                    .put("exp", expiresAt);
            JSONObject accessClaims = new JSONObject()
                    .put("sub", user.sub)
                    .put("username", user.userId)
                    .put("client_id", pool.getClientId())
                    .put("iss", pool.getUserPoolId())
                    .put("token_use", "access")
                    .put("iat", issuedAt)
                    .put("exp", expiresAt);
            return new CognitoUserSession(new CognitoIdToken(jwt(idClaims)), new CognitoAccessToken(jwt(accessClaims)),
                    new CognitoRefreshToken(UUID.randomUUID().toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An unsigned JSON Web Token ("alg": "none") carrying the claims.
     */
    private static String jwt(JSONObject claims) {
        // Cognito issues id and access tokens signed with RS256, which can be checked against the
        // pool's published keys. These tokens have an empty signature part instead, so they cannot
        // pass a signature check.
        return encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(claims.toString()) + ".";
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
