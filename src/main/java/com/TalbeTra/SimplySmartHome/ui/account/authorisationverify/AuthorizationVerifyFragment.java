/*
 * Shows the account confirmation-code screen and keeps its code field and the view model's
 * verificationCode in two-way sync. The email from the arguments goes to the view model for
 * resending codes. The send button is enabled only while a code is typed and submits through the
 * view model.
 */
package com.TalbeTra.SimplySmartHome.ui.account.authorisationverify;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationVerifyCodeBinding;
import com.TalbeTra.SimplySmartHome.ui.account.AccountActivity;
import com.TalbeTra.SimplySmartHome.ui.account.login.LoginFragment;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.TextWatcherAdapter;
import com.TalbeTra.SimplySmartHome.util.EditTextUtils;

import java.util.Objects;

public class AuthorizationVerifyFragment extends BaseFragment<AuthorizationVerifyViewModel, FragmentAuthorizationVerifyCodeBinding> {
    /**
     * Only the email is stored in the arguments, and onCreate reads it back under the same key.
     */
    public static AuthorizationVerifyFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        bundle.putString("key_email", email);
        AuthorizationVerifyFragment fragment = new AuthorizationVerifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = null;
        String password = null;
        // Arguments are copied into the view model only when present, so values it already holds
        // are not overwritten with null.
        if(getArguments() != null) {
            email = getArguments().getString("key_email", null);
            password = getArguments().getString("key_password", null);
        }
        if(email != null) {
           viewModel.email = email;
        }
        if(password != null) {
            viewModel.password = password;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.tbBackButton.setOnClickListener(click -> getActivity().onBackPressed());
        // Going to login replaces this screen through the host AccountActivity, which also clears
        // the back stack.
        binding.btnLogin.setOnClickListener(click -> ((AccountActivity)getActivity()).showFragment(LoginFragment.newInstance()));
        binding.resendCodeContainer.setOnClickListener(click -> viewModel.resendVerification());

        binding.sendCodeBtn.setOnClickListener(click -> {
            viewModel.verify();
        });

        // View -> View Model.
        binding.verificationCode.addTextChangedListener(new TextWatcherAdapter(v -> {
            // The equality checks in both directions stop an endless loop: a value written into
            // the field fires the watcher, which would otherwise set the same value again.
            if(!Objects.equals(v.toString(), viewModel.verificationCode.getValue())) {
                viewModel.verificationCode.setValue(v.toString());
            }
        }));

        viewModel.verificationCode.observeWithLastValue(this, v -> {
            if(!Objects.equals(v, binding.verificationCode.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.verificationCode, v);
            }

            // An empty code disables sending and greys the button text, and any typed character
            // enables it.
            binding.sendCodeBtn.setEnabled(!v.isEmpty());
            binding.sendCodeBtn.setTextColor(ContextCompat.getColorStateList(getContext(), !v.isEmpty() ? R.color.white : R.color.text_btn));



        });
    }

    @Override
    protected Class<AuthorizationVerifyViewModel> getViewModelClass() {
        return AuthorizationVerifyViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authorization_verify;
    }
}
