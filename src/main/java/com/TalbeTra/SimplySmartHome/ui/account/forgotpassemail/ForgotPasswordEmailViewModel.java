/*
 * Holds the recovery address and whether it passes MacAddressUtils.isValidEmail, and sends the
 * reset request for the current address.
 */
package com.TalbeTra.SimplySmartHome.ui.account.forgotpassemail;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

public class ForgotPasswordEmailViewModel extends AndroidViewModel {

    final SingleLiveEvent<Boolean> emailValid = new SingleLiveEvent<>(false);
    final SingleLiveEvent<String> email = new SingleLiveEvent<>("");

    public ForgotPasswordEmailViewModel(Application application) {
        super(application);
    }

    public void onEmailChanged(String text) {
        // Empty text is not validated, so emailValid keeps its last value after the field is
        // cleared.
        if (!text.isEmpty()) {
            boolean isValid = MacAddressUtils.isValidEmail(text);
            emailValid.setValue(isValid);
        }
    }

    public void sendReset() {
        AuthManager.getInstance().requestPasswordReset(getApplication().getApplicationContext(), email.getValue());
    }
    
}
