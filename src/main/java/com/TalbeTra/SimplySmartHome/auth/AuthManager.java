/*
 * Wraps an Amazon Cognito user pool in a process-wide singleton that handles sign-up,
 * confirmation, sign-in, password reset and change, and sign-out, and reports results to the UI
 * through three SingleLiveEvent streams. Most entry points post loading=true, start a thread that
 * calls a private helper, and that helper calls a Cognito background method with a handler. Each
 * handler passes its outcome to updateStatus, which clears loading and sends FAILED to errorLive
 * and every other state to statusLive. Fields for username, password, cognitoUser, pending
 * continuations and cached tokens carry state between calls, so some calls depend on earlier ones.
 * For example, confirmPasswordReset needs the continuation stored after requestPasswordReset, and
 * confirming a sign-up needs cognitoUser from a prior sign-up or unconfirmed sign-in.
 */
package com.TalbeTra.SimplySmartHome.auth;

import android.content.Context;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.auth.AuthStatus.AUTHSTATE;
import com.TalbeTra.SimplySmartHome.localstorage.UserAccount;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;

import java.util.Date;

import timber.log.Timber;
import org.apache.commons.lang3.StringUtils;

public class AuthManager {
    private static AuthManager instance;
    /**
     * Holds the last non-failure state; FAILED results never replace it, so isLoggedIn reflects
     * the last good state even after an error.
     */
    private AuthStatus status = new AuthStatus(AUTHSTATE.UNKNOWN,
            "UNKNOWN");
    /**
     * Epoch millis at which the cached id token expires, copied from the session in authHandler;
     * the initial 0 makes the first getIdToken call always request a session.
     */
    private long tokenExpiration = 0;
    /**
     * Saved when Cognito asks for credentials that are not yet known; continueSignIn resumes it,
     * and both success and failure clear it.
     */
    private AuthenticationContinuation pendingContinuation;
    /**
     * Set in getResetCode and consumed by submitPasswordReset, so a reset code can only be
     * submitted after a reset request has reached that callback.
     */
    private static ForgotPasswordContinuation forgotPasswordContinuation;

    /**
     * The email used across flows; register, continueSignIn, requestPasswordReset,
     * resendConfirmationCode and initialize all overwrite it.
     */
    private String username;
    /**
     * Kept in memory so getAuthenticationDetails can answer Cognito's credential request without
     * prompting again.
     */
    private String password;

    private CognitoUserPool userPool;
    private CognitoUser cognitoUser;
    private static CognitoIdToken idToken;
    private String userSub;
    private static CognitoAccessToken accessToken;
    private static CognitoRefreshToken refreshToken;
    /**
     * Doubles as the "initialized" flag: getInstance calls initialize while this is still null.
     */
    private static ClientConfiguration clientConfig = null;
    /**
     * Starts holding the initial UNKNOWN status object.
     */
    private SingleLiveEvent<AuthStatus> statusLive = new SingleLiveEvent<AuthStatus>(status);
    private SingleLiveEvent<AuthStatus> errorLive = new SingleLiveEvent<AuthStatus>();
    private SingleLiveEvent<Boolean> loadingLive = new SingleLiveEvent<Boolean>(false);

    private AuthManager() {

    }

    /////////////////////////////////////////////// AUTHENTICATION MANAGEMENT CODE //////////////////////////////////////////////////

    public static synchronized AuthManager getInstance() {
        // On the first call, creates the instance and then initializes it with the application
        // context, which also starts restoring the stored session.
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }

        if (clientConfig == null) {
            instance.initialize(ApplicationData.getAppContext());
        }

        return instance;
    }

    /**
     * Builds the pool, loads the stored account name into username, and asks for the current
     * user's session through authHandler. On a cold start password is still null, so
     * getAuthenticationDetails posts NEED_AUTH_DETAILS rather than signing in.
     */
    public void initialize(Context context) {
        clientConfig = new ClientConfiguration();
        userPool = new CognitoUserPool(context,
                "YOUR_USER_POOL_ID",
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                clientConfig);
        username = UserAccount.getInstance().getAccountName();
        userPool.getCurrentUser().getSession(authHandler);
    }

    public SingleLiveEvent<AuthStatus> getStatusLive() {
        return statusLive;
    }

    public SingleLiveEvent<AuthStatus> getErrorLive() {
        return errorLive;
    }

    public SingleLiveEvent<Boolean> getLoadingLive() {
        return loadingLive;
    }

    /**
     * Returns the cached id token, first refreshing it when expired. In that case it requests a
     * session and then waits up to 30000 ms for isLoggedIn to become true. After the wait it
     * returns idToken whatever happened, so the caller may get an old or null token if the refresh
     * failed or timed out.
     */
    public CognitoIdToken getIdToken() {
        long now = System.currentTimeMillis();
        if (now > tokenExpiration) {
            // token expired, update status and wait for token
            status.setState(AUTHSTATE.UNKNOWN);
            userPool.getCurrentUser().getSession(authHandler);

            // hacked up polling timout
            long timeout = now + 30000;
            // Rechecks continuously without sleeping; for example, with now = 1000 the loop ends
            // by 31000 or as soon as LOGGEDIN is set.
            while (now < timeout) {
                now = System.currentTimeMillis();
                if (isLoggedIn()) {
                    break;
                }
            }
        }
        return idToken;
    }

    /** The email of the user signing up or in. */
    public String getUsername() {
        return username;
    }

    public void reset() {
        // Unlike FAILED, this UNKNOWN status replaces status, so isLoggedIn turns false.
        updateStatus(new AuthStatus(AUTHSTATE.UNKNOWN, ""));
    }


    public boolean isLoggedIn() {
        return status.getState() == AUTHSTATE.LOGGEDIN;
    }

    /**
     * The single funnel for handler results. It always clears loading, even when the new status is
     * FAILED.
     */
    private void updateStatus(AuthStatus newStatus) {
        Timber.d("Current status: " + newStatus.getState() + ", message = " + newStatus.getDisplayMessage());
        loadingLive.postValue(false);
        // Failures go only to errorLive so statusLive observers keep seeing the last real state.
        if (newStatus.getState() != AUTHSTATE.FAILED) {
            this.status = newStatus;
            statusLive.postValue(status);
        } else {
            // set postValue to make all observers aware of change
            errorLive.postValue(newStatus);
        }
    }

    /**
     * Despite its name, this submits a sign-up confirmation code on a new thread; the result
     * arrives as ACCOUNT_CONFIRMED or FAILED.
     */
    public void signIn(final Context context, String code) {
        loadingLive.postValue(true);
        final Thread signinThread = new Thread(new Runnable() {
            public void run() {
                confirmSignUp(context, code);
            }
        }, "TestThread");
        signinThread.start();
    }

    private void confirmSignUp(Context context, String code) {
        GenericHandler confirmationCallback = new GenericHandler() {
            @Override
            public void onSuccess() {
                Timber.d("confirmationCallback: onSuccess");
                updateStatus(new AuthStatus(AuthStatus.AUTHSTATE.ACCOUNT_CONFIRMED, "Confirmed"));
            }

            @Override
            public void onFailure(Exception exception) {
                Timber.e( "confirmationCallback: onFailure" + exception.getLocalizedMessage());
                updateStatus(new AuthStatus(AuthStatus.AUTHSTATE.FAILED, exception.getLocalizedMessage()));
            }
        };

        // Requires cognitoUser to be set already, by signUpUser's success, the
        // UserNotConfirmedException branch, continueSignIn or signInStoredUser.
        cognitoUser.confirmSignUpInBackground(code, false, confirmationCallback);
    }

    /**
     * Stores the credentials in fields before the thread starts, so a later
     * getAuthenticationDetails can reuse them.
     */
    public void register(final Context context, final String username, final String password) {
        this.username = username;
        this.password = password;
        loadingLive.postValue(true);
        final Thread signinThread = new Thread(new Runnable() {
            public void run() {
                signUpUser(context, username, password);
            }
        }, "TestThread");
        signinThread.start();

    }

    private void signUpUser(Context context, String username, String password) {
        // Register the user.
        Timber.d("startRegistration: " + username);

        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        // The username is sent as the email attribute as well as the sign-in name, so it is
        // expected to be an email address.
        userAttributes.addAttribute("email", username);

        SignUpHandler signupCallback = new SignUpHandler() {
            @Override
            public void onSuccess(final CognitoUser user,
                          final boolean userConfirmed,
                          final CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
                Timber.d("signupCallback: onSuccess Called: userConfirmed = " + userConfirmed);
                String userSub = user.getUserId();
                // Persists the returned user id as the account name; initialize and
                // resendConfirmationCode read it back.
                UserAccount.getInstance().setAccountName(userSub);
                cognitoUser = user;
                // Posts REGISTERED and then immediately posts a second status depending on whether
                // Cognito already confirmed the account.
                updateStatus(new AuthStatus(AUTHSTATE.REGISTERED, cognitoUserCodeDeliveryDetails.toString()));
                if (!userConfirmed) {
                    // need to confirm email
                    updateStatus(new AuthStatus(AUTHSTATE.NEED_CONFIRMATION, cognitoUserCodeDeliveryDetails.toString()));
                } else {
                    updateStatus(new AuthStatus(AuthStatus.AUTHSTATE.ACCOUNT_CONFIRMED, cognitoUserCodeDeliveryDetails.toString()));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Timber.e("signupCallback: onFailure Called: " + exception.getLocalizedMessage());
                updateStatus(new AuthStatus(AUTHSTATE.FAILED, exception.getLocalizedMessage()));
            }
        };

        // Null is passed for the validation data.
        userPool.signUpInBackground(username, password, userAttributes, null, signupCallback);
    }

    ////////////////////////////  LOGIN CREDENTIALS CALLBACKS  ////////////////////////////////////////

    public void signInWithCredentials(final Context context, String username, String password){
        // Runs continueSignIn on a new thread; the outcome arrives through authHandler.
        loadingLive.postValue(true);
        final Thread signinThread = new Thread(new Runnable() {
            public void run() {
                continueSignIn(context, username, password);
            }
        }, "TestThread");
        signinThread.start();
    }

    private void continueSignIn(Context context, String username, String password) {
        // If an earlier session request stopped for missing credentials, this resumes it with the
        // new ones; the password is not stored in this branch.
        if (pendingContinuation != null) {
            AuthenticationDetails authenticationDetails = new AuthenticationDetails(username, password, null);
            this.username = username;
            pendingContinuation.setAuthenticationDetails(authenticationDetails);
            pendingContinuation.continueTask();
        } else {
            this.username = username;
            this.password = password;

            // Starts a fresh session request, and authHandler's getAuthenticationDetails supplies
            // the username and password stored just above.
            cognitoUser = userPool.getUser();
            cognitoUser.getSessionInBackground(authHandler);
        }
    }

    /**
     * Shared by initialize, getIdToken, continueSignIn and signInStoredUser, so any of them can
     * end in LOGGEDIN, NEED_AUTH_DETAILS or FAILED.
     */
    AuthenticationHandler authHandler = new AuthenticationHandler() {

        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
            Timber.d( "onSuccess");
            accessToken = cognitoUserSession.getAccessToken();
            // userSub is set to the access token's JWT string.
            userSub = accessToken.getJWTToken();
            idToken = cognitoUserSession.getIdToken();
            Date tokenExp = idToken.getExpiration();
            // Expiry comes from the id token, which is the token getIdToken hands out.
            tokenExpiration = tokenExp.getTime();
            long now = System.currentTimeMillis();
            refreshToken = cognitoUserSession.getRefreshToken();
            UserAccount.getInstance().setAccountName(userPool.getCurrentUser().getUserId());
            pendingContinuation = null;
            // Uses the session's username as the status message.
            updateStatus(new AuthStatus(AUTHSTATE.LOGGEDIN, cognitoUserSession.getUsername()));
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
            // Falls back to the stored username when Cognito supplies none.
            if (username == null || username.length() == 0) {
                username = AuthManager.this.username;
            }

            String password = AuthManager.this.password;
            // Example: after a cold start, username comes from storage but password is null. The
            // continuation is parked and NEED_AUTH_DETAILS is posted, and the UI's later
            // signInWithCredentials call resumes it.
            if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
                // user did not give use updated password and/or username so prompt user for values
                AuthManager.this.pendingContinuation = authenticationContinuation;
                updateStatus(new AuthStatus(AUTHSTATE.NEED_AUTH_DETAILS, ""));
            } else {
                AuthenticationDetails authenticationDetails = new AuthenticationDetails(username, password, null);
                authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                authenticationContinuation.continueTask();
            }
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
            Timber.d("MultiFactorAuthenticationContinuation");
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation challengeContinuation) {
            Timber.d("authenticationChallenge");
        }

        @Override
        public void onFailure(Exception exception) {
            Timber.e("signinAuthenticationHandler: onFailure" + exception.toString());
            pendingContinuation = null;
            // FAILED goes to errorLive first; for an unconfirmed account NEED_CONFIRMATION then
            // follows on statusLive.
            updateStatus(new AuthStatus(AUTHSTATE.FAILED, exception.getLocalizedMessage()));
            if (exception instanceof UserNotConfirmedException){
                // The verify screen confirms cognitoUser: it must name the user who tried to sign in.
                cognitoUser = userPool.getUser(username);
                updateStatus(new AuthStatus(AUTHSTATE.NEED_CONFIRMATION, ""));
            }
        }
    };

    ///////////////////////////////////// FORGOT PASSWORD CALLBACKS //////////////////////////////////////////////////////


    private void startPasswordReset(Context context, String email) {
        // Looks the user up by email; the handler's getResetCode or onFailure reports back.
        userPool.getUser(email).forgotPasswordInBackground(forgotPasswordHandler);
    }

    /**
     * Flow: getResetCode fires after the request, and onSuccess fires only after
     * confirmPasswordReset continues the stored continuation.
     */
    ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {

        @Override
        public void onSuccess() {
            Timber.d("forgotPasswordHandler: onSuccess");
            updateStatus(new AuthStatus(AuthStatus.AUTHSTATE.PWRESET_CONFIRMED, "Password has been reset"));
        }

        @Override
        public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
            Timber.d("forgotPasswordHandler: getResetCode");
            AuthManager.forgotPasswordContinuation = forgotPasswordContinuation;
            // The destination Cognito sent the code to becomes the status message shown to the
            // user.
            String deliveryMsg = forgotPasswordContinuation.getParameters().getDestination();
            updateStatus(new AuthStatus(AUTHSTATE.PWRESET_WAIT_CONFIRMATION, deliveryMsg));
        }

        @Override
        public void onFailure(Exception exception) {
            Timber.e("forgotPasswordHandler: onFailure Called: " + exception.getLocalizedMessage());
            // Every failure is reported with this fixed text rather than the exception's message.
            updateStatus(new AuthStatus(AUTHSTATE.FAILED, "The email address you entered is not registered to an acccount.  Please enter the email address registered to you account"));
        }
    };

    public void requestPasswordReset(final Context context, final String email) {
        loadingLive.postValue(true);
        // An empty email keeps the stored username; if that is empty too, this throws on the
        // calling thread and no thread starts.
        if (StringUtils.isEmpty(email)){
            // fall back to the stored account name when no email is given
            if (StringUtils.isEmpty(this.username)) {
                throw new RuntimeException("email can't be empty");
            }
        } else {
            username = email;
        }

        final Thread startForgotPasswordThread = new Thread(new Runnable() {
            public void run() {
                // Reads the username field when the thread runs rather than capturing email.
                startPasswordReset(context, username);
            }
        }, "startForgotPasswordThread");
        startForgotPasswordThread.start();
    }

    private void submitPasswordReset(Context context, String newPasswd, String resetCode) {
        // Overwrites the stored password with the new one, so later credential requests use it.
        password = newPasswd;
        // Precondition: getResetCode must already have stored this continuation.
        forgotPasswordContinuation.setPassword(password);
        forgotPasswordContinuation.setVerificationCode(resetCode);
        forgotPasswordContinuation.continueTask();
    }

    public void confirmPasswordReset(Context context, String newpassword, String resetCode){
        loadingLive.postValue(true);
        final Thread startConfirmResetPasswordThread = new Thread(new Runnable() {
            public void run() {
                submitPasswordReset(context, newpassword, resetCode);
            }
        }, "startConfirmResetPasswordThread");
        startConfirmResetPasswordThread.start();
    }
    /////////////////////////  CONFIRM ACCOUNT CALLBACKS  ///////////////////////////////////////////////////////


    private void sendConfirmationCode(Context context, String username) {
        VerificationHandler confirmationHandler = new VerificationHandler() {

            @Override
            public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
                // Success only clears loading and posts no status, so statusLive observers see no
                // change.
                loadingLive.postValue(false);
                Timber.d("confirmationHandler: onSuccess " + verificationCodeDeliveryMedium.getDeliveryMedium());
            }

            @Override
            public void onFailure(Exception exception) {
                updateStatus(new AuthStatus(AUTHSTATE.FAILED, exception.getMessage()));
                Timber.e("confirmationHandler: onFailure " + exception.toString());
            }
        };

        userPool.getUser(username).resendConfirmationCodeInBackground(confirmationHandler);
    }

    public void resendConfirmationCode(final Context context, String username) {
        loadingLive.postValue(true);
        // Empty input falls back to the stored account name; the thread reads the resulting field.
        this.username = StringUtils.isEmpty(username) ? UserAccount.getInstance().getAccountName() : username;

        final Thread startRequestConfirmationCodeThread = new Thread(new Runnable() {
            public void run() {
                sendConfirmationCode(context, AuthManager.this.username);
            }
        }, "startRequestConfirmationCodeThread");
        startRequestConfirmationCodeThread.start();
    }

    //////////////////////////////////// CHANGE PASSWORD  ///////////////////////////////////////////////////


    public void changePassword(Context context, String oldPassword, String newPassword) {
        // Unlike the other flows, this calls Cognito from the calling thread without starting a
        // thread of its own.
        loadingLive.postValue(true);
        GenericHandler changePasswordHandler = new GenericHandler() {
            @Override
            public void onSuccess() {
                Timber.d("changePasswordHandler: onSuccess");
                // Success reports LOGGEDIN with a message rather than a separate state.
                updateStatus(new AuthStatus(AUTHSTATE.LOGGEDIN, "Password changed"));
            }

            @Override
            public void onFailure(Exception exception) {
                Timber.e("changePasswordHandler: onFailure" + exception.toString());
                updateStatus(new AuthStatus(AUTHSTATE.FAILED, exception.getMessage()));
            }
        };

        // Acts on the pool's current user, not on the cognitoUser field.
        userPool.getCurrentUser().changePasswordInBackground(oldPassword, newPassword, changePasswordHandler);

    }

    public void signInStoredUser(final Context context) {
        // Uses the username field as it stands and posts no loading state before the request.
        cognitoUser = userPool.getUser(username);
        cognitoUser.getSessionInBackground(authHandler);
    }

    public void signOut() {
        loadingLive.postValue(true);
        CognitoUser currentUser = userPool.getCurrentUser();
        // Signs out locally through the SDK before the cached id token and userSub are cleared.
        currentUser.signOut();
        userSub = null;
        idToken = null;
        // Posting UNKNOWN makes isLoggedIn false and clears loading.
        updateStatus(new AuthStatus(AUTHSTATE.UNKNOWN, ""));
    }

}
