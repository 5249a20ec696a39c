/*
 * Hosts the account screens in one container and picks the fragment to show by observing the
 * AuthManager singleton's status, error and loading streams. Each status maps to a screen, or to
 * finishing with RESULT_OK when the activity was started for device pairing. showFragment swaps
 * screens after clearing the back stack, while addFragment stacks one screen on top. A finishing
 * destroy resets AuthManager if confirmation is still pending.
 */
package com.TalbeTra.SimplySmartHome.ui.account;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.auth.AuthStatus;
import com.TalbeTra.SimplySmartHome.auth.AuthStatus.AUTHSTATE;
import com.TalbeTra.SimplySmartHome.databinding.FragmentProgressBarBinding;
import com.TalbeTra.SimplySmartHome.ui.account.authorisationverify.AuthorizationVerifyFragment;
import com.TalbeTra.SimplySmartHome.ui.account.forgotpassconfirm.ForgotPasswordConfirmFragment;
import com.TalbeTra.SimplySmartHome.ui.account.login.LoginFragment;
import com.TalbeTra.SimplySmartHome.ui.account.profile.ProfileFragment;

import java.util.List;

public class AccountActivity extends AppCompatActivity {

    FragmentProgressBarBinding binding;

    /**
     * Set when the launching intent carries a PAIRING_DEVICE extra. A login then ends the activity
     * instead of showing the profile.
     */
    boolean pairingMode;

    /**
     * The email typed on the reset-email screen, handed on to the reset-confirm screen.
     */
    public String resetEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().hasExtra("PAIRING_DEVICE")) {
            pairingMode = true;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_account);


        // Status drives navigation: PWRESET_CONFIRMED, UNKNOWN and NEED_AUTH_DETAILS all land on
        // login, while FAILED only shows a toast and keeps the current screen.
        AuthManager.getInstance().getStatusLive().observeWithLastValue(this, value -> {
            switch (value.getState()) {
                case LOGGEDIN:
                    if(pairingMode){
                        // The caller that asked for login during pairing gets RESULT_OK, and
                        // control returns to it.
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        showFragment(ProfileFragment.newInstance());
                    }
                    break;
                case NEED_CONFIRMATION:
                    showFragment(AuthorizationVerifyFragment.newInstance(AuthManager.getInstance().getUsername()));
                    break;
                case PWRESET_CONFIRMED:
                case UNKNOWN:
                case NEED_AUTH_DETAILS:
                    showFragment(LoginFragment.newInstance());
                    break;
                case PWRESET_WAIT_CONFIRMATION:
                    // The confirm screen receives whatever resetEmail holds at this moment, or
                    // null if the reset-email screen never set it.
                    showFragment(ForgotPasswordConfirmFragment.newInstance(resetEmail));
                    break;
                case ACCOUNT_CONFIRMED:
                    Toast.makeText(this, "Account confirmed", Toast.LENGTH_LONG).show();
                    showFragment(LoginFragment.newInstance());
                    break;
                case FAILED:
                    Toast.makeText(this, value.getDisplayMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
        });


        AuthManager.getInstance().getErrorLive().observe(this, status -> {
            // Only FAILED errors are shown. Clearing the value to null afterwards keeps the same
            // error from being toasted again, and the null check skips that cleared value.
            if(status == null || status.getState() != AUTHSTATE.FAILED) {
                return;
            }

            Toast.makeText(this, status.getDisplayMessage(), Toast.LENGTH_LONG).show();

            // Reset error.
            AuthManager.getInstance().getErrorLive().setValue(null);
        });

        // The shared progress overlay in the layout is visible while AuthManager reports loading.
        AuthManager.getInstance().getLoadingLive().observeWithLastValue(this, value -> {
            //set loading state
            binding.progressBar.rootLayout.setVisibility(value ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reset state when leaving the authorisation process while confirmation is pending.
        if(isFinishing()) {
            AuthStatus status = AuthManager.getInstance().getStatusLive().getValue();
            if(status != null && status.getState() == AUTHSTATE.NEED_CONFIRMATION) {
                AuthManager.getInstance().reset();
            }
        }
    }


    /**
     * Replaces the visible screen unless the last fragment in the manager already has the same
     * class, so repeated status emissions do not rebuild it.
     */
    public void showFragment(Fragment fragment) {
        //do nothing if the top screen is already of the same type
        List<Fragment> currentTopFragment = getSupportFragmentManager().getFragments();
        if(currentTopFragment.size()>0
                && currentTopFragment.get(currentTopFragment.size()-1).getClass()==fragment.getClass()){
            return;
        }
        //clear back stack
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
        );
        // The back stack is popped first so that screens added with addFragment do not stay behind
        // the new root screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Stacks the fragment over the current one and records it on the back stack under its toString
     * name, so Back returns to the previous screen.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(fragment.toString());
        transaction.add(R.id.container, fragment)
                .commit();
    }
}
