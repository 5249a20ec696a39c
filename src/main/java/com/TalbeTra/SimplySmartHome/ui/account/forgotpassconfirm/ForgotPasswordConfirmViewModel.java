/*
 * Holds the reset-confirmation form state and decides when submitting is allowed: the new password
 * must be valid, the confirmation must match it and the code must be non-empty. The fragment
 * writes text into code, password and confirmPassword and then calls the matching on...Changed
 * method. That method recomputes the two private flags and publishes passwordError, confirmError
 * and submitEnabled.
 */
package com.TalbeTra.SimplySmartHome.ui.account.forgotpassconfirm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

import java.util.Objects;

public class ForgotPasswordConfirmViewModel extends AndroidViewModel {

    final SingleLiveEvent<String> code = new SingleLiveEvent<>("");
    final SingleLiveEvent<String> password = new SingleLiveEvent<>("");
    final SingleLiveEvent<String> confirmPassword = new SingleLiveEvent<>("");
    final SingleLiveEvent<Boolean> passwordError = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> confirmError = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> submitEnabled = new SingleLiveEvent<>(false);
    String email = null;
    /**
     * Cached results of the last checks; updateSubmitState reads these instead of validating
     * again.
     */
    private boolean passwordsMatch = false;
    private boolean passwordValid = false;

    public ForgotPasswordConfirmViewModel(Application application) {
        super(application);
    }

    public void onPasswordChanged(String text) {
        passwordValid = MacAddressUtils.isValidPassword(text);
        // The match is recomputed here too, so editing the password after the confirmation updates
        // passwordsMatch. confirmError is only set from onConfirmPasswordChanged.
        passwordsMatch = text.equals(confirmPassword.getValue());
        passwordError.setValue(!passwordValid);
        updateSubmitState();
    }

    public void onConfirmPasswordChanged(String text) {
        // Empty confirmation text is skipped, which leaves passwordsMatch and confirmError at
        // their previous values.
        if (!text.isEmpty()) {
            passwordsMatch = Objects.equals(password.getValue(), text);
            confirmError.setValue(!passwordsMatch);
            updateSubmitState();
        }
    }

    void updateSubmitState() {
        boolean needEnableSubmit = passwordsMatch
                && passwordValid
                && (code.getValue() != null)
                && !code.getValue().isEmpty();
        // Writes only on a change of state, so submitEnabled observers fire on transitions. For
        // example, with a valid, matching password, typing the first code character flips it from
        // false to true, and later characters write nothing.
        if (!submitEnabled.getValue() && needEnableSubmit && passwordsMatch) {
            submitEnabled.setValue(true);
        }
        if (!needEnableSubmit && submitEnabled.getValue()) {
            submitEnabled.setValue(false);
        }
    }

    public void submit() {
        AuthManager.getInstance().confirmPasswordReset(getApplication().getApplicationContext(), password.getValue(), code.getValue());
    }

    public void resendCode() {
        AuthManager.getInstance().requestPasswordReset(getApplication().getApplicationContext(), email);
    }

}
