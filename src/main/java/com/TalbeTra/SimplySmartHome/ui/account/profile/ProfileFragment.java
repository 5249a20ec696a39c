/*
 * Shows the signed-in account name and wires three buttons. Change password adds a new screen to
 * the host, logout signs out through AuthManager and switches the host to the login screen, and
 * back defers to the activity's back handling. The account name comes from the UserAccount
 * singleton.
 */
package com.TalbeTra.SimplySmartHome.ui.account.profile;

import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.databinding.FragmentHomeProfileBinding;
import com.TalbeTra.SimplySmartHome.localstorage.UserAccount;
import com.TalbeTra.SimplySmartHome.ui.account.AccountActivity;
import com.TalbeTra.SimplySmartHome.ui.account.changepassword.ChangePasswordFragment;
import com.TalbeTra.SimplySmartHome.ui.account.login.LoginFragment;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;

public class ProfileFragment extends BaseFragment<ProfileViewModel, FragmentHomeProfileBinding> {
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupClickListeners(view);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_profile;
    }

    @Override
    protected Class<ProfileViewModel> getViewModelClass() {
        return ProfileViewModel.class;
    }

    /**
     * Called from onViewCreated after the super call, so the shown account name is read once per
     * view and is not refreshed while the view lives.
     */
    private void setupClickListeners(View v) {

        binding.emailText.setText(UserAccount.getInstance().getAccountName());

        // The cast assumes the host is AccountActivity; any other host throws ClassCastException
        // on click.
        binding.changePasswordButton.setOnClickListener(view ->
                ((AccountActivity) getActivity()).addFragment(ChangePasswordFragment.newInstance()));

        binding.logoutButton.setOnClickListener(view -> {
            AuthManager.getInstance().signOut();
            ((AccountActivity) getActivity()).showFragment(LoginFragment.newInstance());
        });

        binding.backButton.setOnClickListener(view -> getActivity().onBackPressed());

    }
}
