/*
 * Holds the registration form state as observable values and derives validity flags from it,
 * delegating the email and password rules to MacAddressUtils. Each validate or setter call
 * recomputes its own flag and then the combined submit flag.
 */
package com.TalbeTra.SimplySmartHome.ui.account.registration;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

public class RegistrationViewModel extends AndroidViewModel {

    final SingleLiveEvent<Boolean> emailValid;
    final SingleLiveEvent<Boolean> passwordValid;
    final SingleLiveEvent<Boolean> passwordsMatch;
    final SingleLiveEvent<Boolean> submitEnabled;
    final SingleLiveEvent<Boolean> termsAccepted;

    final SingleLiveEvent<String> email;
    final SingleLiveEvent<String> password;
    final SingleLiveEvent<String> confirmPassword;

    public RegistrationViewModel(Application application) {
        super(application);

        // All flags start false and all strings start empty, so getValue is non-null and the
        // unboxing in updateSubmitState cannot fail before any input.
        emailValid = new SingleLiveEvent<>(false);
        passwordValid = new SingleLiveEvent<>(false);
        passwordsMatch = new SingleLiveEvent<>(false);
        submitEnabled = new SingleLiveEvent<>(false);
        termsAccepted = new SingleLiveEvent<>(false);

        email = new SingleLiveEvent<>("");
        password = new SingleLiveEvent<>("");
        confirmPassword = new SingleLiveEvent<>("");
    }

    public void validateEmail(String email) {
        emailValid.setValue(MacAddressUtils.isValidEmail(email));
        updateSubmitState();
    }

    public void validatePassword(String password) {
        passwordValid.setValue(MacAddressUtils.isValidPassword(password));
        // A password edit can make or break the match with an unchanged confirmation, so the match
        // is recomputed here too. For example, with confirmation "abc12345", typing "abc12345" as
        // the password sets passwordsMatch to true.
        passwordsMatch.setValue(password.equals(confirmPassword.getValue()));
        updateSubmitState();
    }

    public void validateConfirmPassword(String confirmPassword) {
        passwordsMatch.setValue(password.getValue().equals(confirmPassword));
        updateSubmitState();
    }

    public void setTermsAccepted(boolean isAccepted) {
        termsAccepted.setValue(isAccepted);
        updateSubmitState();
    }

    private void updateSubmitState() {
        boolean isAbleToSubmit = passwordValid.getValue()
                && emailValid.getValue()
                && passwordsMatch.getValue()
                && termsAccepted.getValue();

        // Writes only when the state actually changes, so submitEnabled observers fire on
        // transitions, not on every keystroke.
        if (!submitEnabled.getValue() && isAbleToSubmit) {
            submitEnabled.setValue(true);
        }
        if (!isAbleToSubmit && submitEnabled.getValue()) {
            submitEnabled.setValue(false);
        }
    }

    /**
     * Sends the current email and password without re-checking the flags; the fragment gates this
     * call through the button's enabled state.
     */
    public void register() {
        AuthManager.getInstance().register(
                getApplication().getApplicationContext(),
                email.getValue(),
                password.getValue()
        );
    }
}
