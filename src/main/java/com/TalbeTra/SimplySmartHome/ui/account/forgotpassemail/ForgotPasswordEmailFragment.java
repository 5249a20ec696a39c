/*
 * Runs the first step of password recovery. The user types an address, the view model checks it,
 * and the send button becomes active only for a valid address. Pressing the button records the
 * address on the hosting AccountActivity and asks AuthManager to send a reset request.
 */
package com.TalbeTra.SimplySmartHome.ui.account.forgotpassemail;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationForgotBinding;
import com.TalbeTra.SimplySmartHome.ui.account.AccountActivity;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.TextWatcherAdapter;
import com.TalbeTra.SimplySmartHome.util.EditTextUtils;

import java.util.Objects;

public class ForgotPasswordEmailFragment extends BaseFragment<ForgotPasswordEmailViewModel, FragmentAuthorizationForgotBinding> {

    public static ForgotPasswordEmailFragment newInstance() {
        return new ForgotPasswordEmailFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.tbBackText.setOnClickListener(v -> getActivity().onBackPressed());
        binding.sendCodeBtn.setOnClickListener(v -> {
            ((AccountActivity) getActivity()).resetEmail = viewModel.email.getValue();
            viewModel.sendReset();
        });
        binding.email.addTextChangedListener(new TextWatcherAdapter(editable -> viewModel.email.setValue(editable.toString())));

        // The red tint appears only for invalid, non-empty text, so an untouched empty field stays
        // neutral. The button colour and enabled state follow the same flag.
        viewModel.emailValid.observeWithLastValue(this, isValid -> {
            ViewCompat.setBackgroundTintList(binding.email, ContextCompat.getColorStateList(getContext(),
                    !isValid && !viewModel.email.getValue().isEmpty() ? R.color.redError : R.color.text_color_light));
            binding.sendCodeBtn.setTextColor(getResources().getColor(isValid ? R.color.white : R.color.text_btn));
            binding.sendCodeBtn.setEnabled(isValid);
        });

        // Rewrites the field only when the value differs from its text, then runs validation on
        // the new value.
        viewModel.email.observeWithLastValue(this, text -> {
            if (!Objects.equals(text, binding.email.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.email, text);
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
