/*
 * Stand-in for CognitoUserPool of the AWS Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider,
 * which is not put on the classpath). It is the sign-in service itself, kept on the phone: the users
 * of this process are held in memory. Sign-up stores a user unconfirmed and issues a confirmation
 * code; a forgotten password issues a reset code. Codes are not sent anywhere: each is written to
 * the log (tag "CognitoUserPool") and kept for getDeliveredCode, where a test or a run reads it.
 *
 * As in the SDK, the ...InBackground calls run on a new thread; their handlers are called on that
 * thread.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CognitoUserPool {
    private static final String TAG = "CognitoUserPool";

    /** Every signed-up user of this process, by user id. Guarded by itself. */
    static final Map<String, StoredUser> users = new HashMap<>();
    /** The user who signed in last, as the SDK keeps it between sessions; null after sign-out. */
    private static String lastAuthUser = null;
    private static final SecureRandom random = new SecureRandom();

    private final String userPoolId;
    private final String clientId;

    /**
     * @param clientSecret not used by the stand-in service
     * @param clientConfiguration not used by the stand-in service
     */
    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret,
                           ClientConfiguration clientConfiguration) {
        this.userPoolId = userPoolId;
        this.clientId = clientId;
    }

    /**
     * @return the user who signed in last; its user id is null when nobody is signed in
     */
    public CognitoUser getCurrentUser() {
        // Held in memory only, so it is gone when the process ends. The SDK instead reads the last
        // signed-in user from the app's shared preferences.
        synchronized (users) {
            return new CognitoUser(this, lastAuthUser);
        }
    }

    /**
     * @return a user whose id is given later, with the credentials that sign it in
     */
    public CognitoUser getUser() {
        return new CognitoUser(this, null);
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    /**
     * Stores the user unconfirmed and issues its confirmation code.
     *
     * @param validationData not used by the stand-in service
     */
    public void signUpInBackground(final String userId, final String password,
                                   final CognitoUserAttributes userAttributes,
                                   final Map<String, String> validationData, final SignUpHandler callback) {
        // The handler is called on this new thread. The SDK instead posts its handlers to the
        // app's main thread.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                StoredUser user;
                synchronized (users) {
                    if (users.containsKey(userId)) {
                        user = null;
                    } else {
                        user = new StoredUser(userId, password, userAttributes.getAttribute("email"));
                        users.put(userId, user);
                    }
                }
                if (user == null) {
                    callback.onFailure(serviceException("UsernameExistsException", "User already exists"));
                    return;
                }
                CognitoUserCodeDeliveryDetails details = sendCode(user, false);
                callback.onSuccess(new CognitoUser(CognitoUserPool.this, userId), false, details);
            }
        }, "signUp");
    }

    /**
     * Stand-in only: the code last issued to this user (sign-up confirmation or password reset).
     *
     * @return the code, or null when none was issued
     */
    public static String getDeliveredCode(String userId) {
        synchronized (users) {
            StoredUser user = users.get(userId);
            return user != null ? user.deliveredCode : null;
        }
    }

    String getUserPoolId() {
        return userPoolId;
    }

    String getClientId() {
        return clientId;
    }

    static StoredUser findUser(String userId) {
        synchronized (users) {
            return userId != null ? users.get(userId) : null;
        }
    }

    static void setLastAuthUser(String userId) {
        synchronized (users) {
            lastAuthUser = userId;
        }
    }

    static void clearLastAuthUser(String userId) {
        synchronized (users) {
            if (userId != null && userId.equals(lastAuthUser)) {
                lastAuthUser = null;
            }
        }
    }

    /**
     * Issues a new six-digit code for the user: a reset code or a sign-up confirmation code.
     */
    static CognitoUserCodeDeliveryDetails sendCode(StoredUser user, boolean passwordReset) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (users) {
            if (passwordReset) {
                user.resetCode = code;
            } else {
                user.confirmationCode = code;
            }
            user.deliveredCode = code;
        }
        // The address comes back in full, or the user id when there is no email. The real service
        // returns the destination masked.
        String destination = user.email != null ? user.email : user.userId;
        Log.i(TAG, (passwordReset ? "password reset" : "confirmation") + " code for " + user.userId + ": " + code);
        return new CognitoUserCodeDeliveryDetails(destination, "EMAIL");
    }

    /**
     * @return the service's error as the SDK reports it, e.g. ("NotAuthorizedException",
     * "Incorrect username or password.")
     */
    static AmazonServiceException serviceException(String errorCode, String message) {
        AmazonServiceException exception = new AmazonServiceException(message);
        exception.setErrorCode(errorCode);
        exception.setServiceName("AmazonCognitoIdentityProvider");
        exception.setStatusCode(400);
        exception.setErrorType(AmazonServiceException.ErrorType.Client);
        return exception;
    }

    static void runInBackground(Runnable task, String name) {
        new Thread(task, "CognitoUserPool:" + name).start();
    }

    /**
     * A user of the stand-in service; its fields change only while CognitoUserPool.users is held.
     */
    static final class StoredUser {
        final String userId;
        final String email;
        final String sub = UUID.randomUUID().toString();
        String password;
        boolean confirmed = false;
        String confirmationCode;
        String resetCode;
        String deliveredCode;
        CognitoUserSession session;

        StoredUser(String userId, String password, String email) {
            this.userId = userId;
            this.password = password;
            this.email = email;
        }
    }
}
