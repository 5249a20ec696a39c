/*
 * Validates a password change: the new password must pass MacAddressUtils.isValidPassword and
 * equal the confirmation, and the old password must be non-empty. The private flags cache those
 * checks between field updates, and canSubmit is recomputed after each one.
 */
package com.TalbeTra.SimplySmartHome.ui.account.changepassword;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

import java.util.Objects;

public class ChangePasswordViewModel extends AndroidViewModel {

    final SingleLiveEvent<String> oldPassword = new SingleLiveEvent<>("");
    final SingleLiveEvent<String> newPassword = new SingleLiveEvent<>("");
    final SingleLiveEvent<String> confirmPassword = new SingleLiveEvent<>("");

    final SingleLiveEvent<Boolean> newPasswordError = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> confirmPasswordError = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> canSubmit = new SingleLiveEvent<>(false);

    private boolean passwordsMatch = false;
    private boolean newPasswordValid = false;

    public ChangePasswordViewModel(Application application) {
        super(application);
    }

    public void onNewPasswordChanged(String password) {
        newPasswordValid = MacAddressUtils.isValidPassword(password);
        // Matching is rechecked here as well, so editing the new password after the confirmation
        // updates the match.
        passwordsMatch = password.equals(confirmPassword.getValue());

        newPasswordError.setValue(!newPasswordValid);

        updateSubmitState();

    }

    public void onConfirmPasswordChanged(String password) {
        // An emptied confirmation field leaves the previous match result and error flag unchanged.
        if(password.isEmpty()) {
            return;
        }

        passwordsMatch = Objects.equals(newPassword.getValue(), password);
        confirmPasswordError.setValue(!passwordsMatch);

        updateSubmitState();
    }

    /**
     * Submit is enabled only with a matching, valid new password and a non-empty old one.
     */
    void updateSubmitState() {
        // Example: with new and confirm valid and equal but old empty, val is false, and typing
        // one old character flips it to true. canSubmit is set only when its value actually
        // changes.
        boolean val = passwordsMatch && newPasswordValid && oldPassword.getValue() != null && !oldPassword.getValue().isEmpty();
        if(!canSubmit.getValue() && val && passwordsMatch) {
            canSubmit.setValue(true);
        }
        if(!val && canSubmit.getValue()) {
            canSubmit.setValue(false);
        }
    }

    public void submit() {
        // A compareTo result of 0 means identical text. The change is then refused and both
        // new-password fields are cleared, and the fragment's observers copy the cleared values
        // into the inputs.
        if (!(newPassword.getValue().compareTo(oldPassword.getValue()) ==0)){
            AuthManager.getInstance().changePassword(getApplication().getApplicationContext(), oldPassword.getValue(), newPassword.getValue());
        } else {
            Toaster.show("New Password must be different from the old password", 3000, false);
            newPassword.setValue("");
            confirmPassword.setValue("");
        }
    }
}
