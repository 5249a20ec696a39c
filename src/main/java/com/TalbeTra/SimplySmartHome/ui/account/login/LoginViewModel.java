/*
 * Validates the login form and gates the login action. On each change, emailValid and
 * passwordValid are set from MacAddressUtils checks, and loginEnabled is true only when both hold.
 * login passes the current email and password to AuthManager.signInWithCredentials.
 */
package com.TalbeTra.SimplySmartHome.ui.account.login;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

public class LoginViewModel extends AndroidViewModel {

    final SingleLiveEvent<Boolean> emailValid = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> passwordValid = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> loginEnabled = new SingleLiveEvent<>(false);
    final SingleLiveEvent<String> email = new SingleLiveEvent<>("");
    final SingleLiveEvent<String> password = new SingleLiveEvent<>("");

    public LoginViewModel(Application application) {
        super(application);
    }

    public void login() {
        AuthManager.getInstance().signInWithCredentials(getApplication().getApplicationContext(), email.getValue(), password.getValue());
    }

    public void onEmailChanged(String text) {
        emailValid.setValue(MacAddressUtils.isValidEmail(text));
        updateLoginState();
    }

    public void onPasswordChanged(String text) {
        passwordValid.setValue(MacAddressUtils.isValidPassword(text));
        updateLoginState();
    }

    private void updateLoginState() {
        // Both flags start false, so the button starts disabled. loginEnabled is written only when
        // it changes: a valid email followed by a valid password flips it to true once, and a
        // later invalid edit flips it back.
        boolean canLogin = passwordValid.getValue() && emailValid.getValue();
        if (!loginEnabled.getValue() && canLogin) {
            loginEnabled.setValue(true);
        }
        if (!canLogin && loginEnabled.getValue()) {
            loginEnabled.setValue(false);
        }
    }

}
