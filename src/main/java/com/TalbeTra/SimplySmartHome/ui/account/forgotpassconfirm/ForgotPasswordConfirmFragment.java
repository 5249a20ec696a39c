/*
 * Drives the screen where a user finishes a password reset by entering the reset code and a new
 * password twice. Each of the three fields feeds its text into a matching value in
 * ForgotPasswordConfirmViewModel. Observers on those values sync the field text back, ask the view
 * model to re-run its checks, and tint fields and the submit button from the error and enable
 * flags it publishes. The email comes in through the arguments bundle and is reused when the code
 * is resent.
 */
package com.TalbeTra.SimplySmartHome.ui.account.forgotpassconfirm;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationForgotPasswordConfirmBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.TextWatcherAdapter;
import com.TalbeTra.SimplySmartHome.util.EditTextUtils;

import java.util.Objects;

public class ForgotPasswordConfirmFragment extends BaseFragment<ForgotPasswordConfirmViewModel, FragmentAuthorizationForgotPasswordConfirmBinding> {

    /**
     * Bundle key for the address the reset was requested for; onCreate reads it back.
     */
    private static final String KEY_EMAIL = "key_email";

    /**
     * Puts the address in the fragment arguments, which Android restores when it recreates the
     * fragment, so the address is still there after recreation.
     */
    public static ForgotPasswordConfirmFragment newInstance(String email) {
        ForgotPasswordConfirmFragment fragment = new ForgotPasswordConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_EMAIL, email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the address only when it is present, so a fragment built without arguments leaves
        // viewModel.email at its initial null, which resendCode then hands to AuthManager
        // unchanged.
        String email = getArguments() != null ? getArguments().getString(KEY_EMAIL, null) : null;
        if (email != null) {
            viewModel.email = email;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back here calls AuthManager.reset() instead of onBackPressed; what follows from that is
        // decided inside AuthManager.
        binding.tbBackText.setOnClickListener(v -> AuthManager.getInstance().reset());
        binding.resendCodeContainer.setOnClickListener(v -> viewModel.resendCode());
        binding.newPasswordBtn.setOnClickListener(v -> viewModel.submit());

        // Each watcher only pushes typed text into the view model; validation runs in the value
        // observers below.
        binding.verificationCode.addTextChangedListener(new TextWatcherAdapter(editable -> viewModel.code.setValue(editable.toString())));
        binding.newPassword.addTextChangedListener(new TextWatcherAdapter(editable -> viewModel.password.setValue(editable.toString())));
        binding.confirmedPassword.addTextChangedListener(new TextWatcherAdapter(editable -> viewModel.confirmPassword.setValue(editable.toString())));

        // The equality check rewrites the field and moves the cursor only when the view model's
        // value differs from what the field already shows. After that, the password checks are
        // re-run.
        viewModel.password.observeWithLastValue(this, text -> {
            if (!Objects.equals(text, binding.newPassword.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.newPassword, text);
            }
            viewModel.onPasswordChanged(text);
        });
        viewModel.confirmPassword.observeWithLastValue(this, text -> {
            if (!Objects.equals(text, binding.confirmedPassword.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.confirmedPassword, text);
            }
            viewModel.onConfirmPasswordChanged(text);
        });
        // The code has no format check of its own; changing it only needs a fresh submit decision,
        // since a non-empty code is one of the submit conditions.
        viewModel.code.observeWithLastValue(this, text -> {
            if (!Objects.equals(text, binding.verificationCode.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.verificationCode, text);
            }
            viewModel.updateSubmitState();
        });
        // Error flags only switch the field's background tint between redError and
        // text_color_light.
        viewModel.passwordError.observeWithLastValue(this, isError ->
                ViewCompat.setBackgroundTintList(binding.newPassword, ContextCompat.getColorStateList(getContext(), isError ? R.color.redError : R.color.text_color_light)));
        viewModel.confirmError.observeWithLastValue(this, isError ->
                ViewCompat.setBackgroundTintList(binding.confirmedPassword, ContextCompat.getColorStateList(getContext(), isError ? R.color.redError : R.color.text_color_light)));
        // Button text is white while enabled and text_btn while disabled, matching setEnabled.
        viewModel.submitEnabled.observeWithLastValue(this, isEnabled -> {
            binding.newPasswordBtn.setTextColor(ContextCompat.getColorStateList(getContext(), isEnabled ? R.color.white : R.color.text_btn));
            binding.newPasswordBtn.setEnabled(isEnabled);
        });
    }

    @Override
    protected Class<ForgotPasswordConfirmViewModel> getViewModelClass() {
        return ForgotPasswordConfirmViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authorization_forgot_password_confirm;
    }

}
