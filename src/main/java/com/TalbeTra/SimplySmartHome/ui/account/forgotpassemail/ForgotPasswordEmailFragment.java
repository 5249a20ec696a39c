package com.TalbeTra.SimplySmartHome.ui.account.forgotpassemail;

import android.os.Bundle;
import android.support.v4.a.a_2;
import android.support.v4.h.s;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationForgotBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.TextWatcherAdapter;
import com.TalbeTra.SimplySmartHome.util.EditTextUtils;

import java.util.Objects;

/**
 * First reset step; sending requests a reset code for the typed email.
 */
public class ForgotPasswordEmailFragment extends BaseFragment<ForgotPasswordEmailViewModel, FragmentAuthorizationForgotBinding> {

    public static ForgotPasswordEmailFragment newInstance() {
        return new ForgotPasswordEmailFragment();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        binding.tbBackText.setOnClickListener(v -> p().onBackPressed());
        binding.sendCodeBtn.setOnClickListener(v -> viewModel.sendReset());
        binding.email.addTextChangedListener(new TextWatcherAdapter(editable -> viewModel.email.b(editable.toString())));

        viewModel.emailValid.observeWithLastValue(this, isValid -> {
            // The red tint is shown only for a non-empty invalid email, so a blank field is never
            // flagged as an error.
            s.a(binding.email, a_2.b(n(),
                    !isValid && !viewModel.email.a().isEmpty() ? R.color.redError : R.color.text_color_light));
            binding.sendCodeBtn.setTextColor(q().getColor(isValid ? R.color.white : R.color.text_btn));
            // The button state follows validity directly, with no separate enabled flag.
            binding.sendCodeBtn.setEnabled(isValid);
        });

        // The text is echoed back only when it differs, which avoids re-entering the watcher; each
        // change is then validated.
        viewModel.email.observeWithLastValue(this, text -> {
            if (!Objects.equals(text, binding.email.getText().toString())) {
                EditTextUtils.setText(binding.email, text);
            }
            viewModel.onEmailChanged(text);
        });
    }

    @Override
    protected Class<ForgotPasswordEmailViewModel> getViewModelClass() {
        return ForgotPasswordEmailViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authorization_forgot_password_email;
    }

}
