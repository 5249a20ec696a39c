/*
 * Holds the confirmation-code state for the verify screen and forwards actions to the AuthManager
 * singleton. Resending uses the stored email, and verifying passes the typed code to signIn along
 * with the application context.
 */
package com.TalbeTra.SimplySmartHome.ui.account.authorisationverify;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

public class AuthorizationVerifyViewModel extends AndroidViewModel {
    final SingleLiveEvent<String> verificationCode = new SingleLiveEvent<>("");

    String email = null;
    String password = null;

    public AuthorizationVerifyViewModel(Application application) {
        super(application);
    }

    public void resendVerification(){
        AuthManager.getInstance().resendConfirmationCode(getApplication().getApplicationContext(),  email);
    }

    public void verify(){
        AuthManager.getInstance().signIn(getApplication().getApplicationContext(), verificationCode.getValue());
    }
}
