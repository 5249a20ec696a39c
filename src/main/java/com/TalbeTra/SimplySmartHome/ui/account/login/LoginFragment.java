/*
 * Shows the sign-in form: email and password fields, a login button, and links that push the
 * recovery and registration screens through AccountActivity. Typed text flows through watchers
 * into LoginViewModel. Its observers sync the fields back, trigger validation, and drive the field
 * tints and button state from emailValid, passwordValid and loginEnabled.
 */
package com.TalbeTra.SimplySmartHome.ui.account.login;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationLoginBinding;
import com.TalbeTra.SimplySmartHome.ui.account.AccountActivity;
import com.TalbeTra.SimplySmartHome.ui.account.forgotpassemail.ForgotPasswordEmailFragment;
import com.TalbeTra.SimplySmartHome.ui.account.registration.RegistrationFragment;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.TextWatcherAdapter;
import com.TalbeTra.SimplySmartHome.util.EditTextUtils;

import java.util.Objects;

public class LoginFragment extends BaseFragment<LoginViewModel, FragmentAuthorizationLoginBinding> {

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        binding.tbBackButton.setOnClickListener(v -> getActivity().onBackPressed());
        binding.btnLogin.setOnClickListener(v -> viewModel.login());
        // Both links need the host to be AccountActivity, because they cast to it to call
        // addFragment.
        binding.forgotPassword.setOnClickListener(v -> ((AccountActivity) getActivity()).addFragment(ForgotPasswordEmailFragment.newInstance()));
        binding.createAccount.setOnClickListener(v -> ((AccountActivity) getActivity()).addFragment(RegistrationFragment.newInstance()));
        binding.email.addTextChangedListener(new TextWatcherAdapter(editable -> viewModel.email.setValue(editable.toString())));
        binding.password.addTextChangedListener(new TextWatcherAdapter(editable -> viewModel.password.setValue(editable.toString())));

        // The tint turns red only for a non-empty invalid value. An empty field keeps the neutral
        // colour even though its flag is false, as at start when both flags are false.
        viewModel.emailValid.observeWithLastValue(this, isEmailValid ->
                ViewCompat.setBackgroundTintList(binding.email, ContextCompat.getColorStateList(getContext(),
                        !isEmailValid && !viewModel.email.getValue().isEmpty() ? R.color.redError : R.color.text_color_light)));
        viewModel.passwordValid.observeWithLastValue(this, isPasswordValid ->
                ViewCompat.setBackgroundTintList(binding.password, ContextCompat.getColorStateList(getContext(),
                        !isPasswordValid && !viewModel.password.getValue().isEmpty() ? R.color.redError : R.color.text_color_light)));
        viewModel.loginEnabled.observeWithLastValue(this, isEnabled -> {
            // The colour is applied to the separate btnLoginText view, while enabling acts on
            // btnLogin itself.
            binding.btnLoginText.setTextColor(getResources().getColor(isEnabled ? R.color.white : R.color.text_btn));
            binding.btnLogin.setEnabled(isEnabled);
        });

        // Each value observer rewrites its field only when the text differs, then re-validates,
        // and that in turn recomputes loginEnabled.
        viewModel.email.observeWithLastValue(this, text -> {
            if (!Objects.equals(text, binding.email.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.email, text);
            }
            viewModel.onEmailChanged(text);
        });
        viewModel.password.observeWithLastValue(this, text -> {
            if (!Objects.equals(text, binding.password.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.password, text);
            }
            viewModel.onPasswordChanged(text);
        });
    }

    @Override
    protected Class<LoginViewModel> getViewModelClass() {
        return LoginViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authorization_login;
    }

}
