/*
 * Binds the three password fields of the change-password screen to ChangePasswordViewModel. Typed
 * text flows into the view model's values, and their observers write changed values back into the
 * fields and trigger validation. The validation outputs tint the fields red and enable or disable
 * the submit button.
 */
package com.TalbeTra.SimplySmartHome.ui.account.changepassword;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ChangePasswordBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.TextWatcherAdapter;
import com.TalbeTra.SimplySmartHome.util.EditTextUtils;

import java.util.Objects;

public class ChangePasswordFragment extends BaseFragment<ChangePasswordViewModel, ChangePasswordBinding>{

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        binding.toolbarBackText.setOnClickListener(click -> getActivity().onBackPressed());
        // Submitting hands over to the view model, which checks that the new password differs from
        // the old one before calling AuthManager.
        binding.newPasswordButton.setOnClickListener(click -> viewModel.submit());

        binding.oldPasswordField.addTextChangedListener(new TextWatcherAdapter(v -> viewModel.oldPassword.setValue(v.toString())));
        binding.newPasswordField.addTextChangedListener(new TextWatcherAdapter(v -> viewModel.newPassword.setValue(v.toString())));
        binding.confirmedPasswordField.addTextChangedListener(new TextWatcherAdapter(v -> viewModel.confirmPassword.setValue(v.toString())));

        // Each value observer rewrites its field only when the text differs, so edits from the
        // watchers do not loop. A reset from the view model, such as clearing after a rejected
        // submit, still reaches the field.
        viewModel.newPassword.observeWithLastValue(this, password -> {
            if(!Objects.equals(password, binding.newPasswordField.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.newPasswordField, password);
            }
            viewModel.onNewPasswordChanged(password);
        });
        viewModel.confirmPassword.observeWithLastValue(this, password -> {
            if(!Objects.equals(password, binding.confirmedPasswordField.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.confirmedPasswordField, password);
            }
            viewModel.onConfirmPasswordChanged(password);
        });
        // The old password has no validation of its own and only affects whether submit is
        // allowed.
        viewModel.oldPassword.observeWithLastValue(this, password -> {
            if(!Objects.equals(password, binding.oldPasswordField.getText().toString())) {
                EditTextUtils.setTextAndMoveCursor(binding.oldPasswordField, password);
            }
            viewModel.updateSubmitState();
        });



        // Error flags switch the field's underline tint between redError and the normal light
        // colour.
        viewModel.newPasswordError.observeWithLastValue(this, error -> {
            android.support.v4.view.ViewCompat.setBackgroundTintList(binding.newPasswordField, ContextCompat.getColorStateList(getContext(), error ? R.color.redError : R.color.text_color_light));
        });
        viewModel.confirmPasswordError.observeWithLastValue(this, error -> {
            android.support.v4.view.ViewCompat.setBackgroundTintList(binding.confirmedPasswordField, ContextCompat.getColorStateList(getContext(), error ? R.color.redError : R.color.text_color_light));
        });
        // The lambda's value is canSubmit, not an error: true enables the button and whitens its
        // text.
        viewModel.canSubmit.observeWithLastValue(this, error -> {
            binding.newPasswordButtonText.setTextColor(ContextCompat.getColorStateList(getContext(), error ? R.color.white : R.color.text_btn));
            binding.newPasswordButton.setEnabled(error);
        });

    }

    @Override
    protected Class<ChangePasswordViewModel> getViewModelClass() {
        return ChangePasswordViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authorization_change_password;
    }



}
