/*
 * Registration screen that mirrors its three text fields into RegistrationViewModel's string
 * values and reacts to the view model's validity flags. Typing flows from each field's watcher
 * into the view model. The view model's observer on that value writes it back to the field only
 * when it differs, then runs validation, which updates the validity flags and the submit flag.
 * Observers on those flags tint the fields, colour the header and enable the create button, whose
 * click calls register. The terms checkbox feeds the same submit check, and the terms link opens a
 * web page in the host activity.
 */
package com.TalbeTra.SimplySmartHome.ui.account.registration;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationRegistrationBinding;
import com.TalbeTra.SimplySmartHome.ui.account.AccountActivity;
import com.TalbeTra.SimplySmartHome.ui.account.login.LoginFragment;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.TextWatcherAdapter;
import com.TalbeTra.SimplySmartHome.ui.webview.WebViewFragment;
import com.TalbeTra.SimplySmartHome.util.EditTextUtils;

import java.util.Objects;

public class RegistrationFragment extends BaseFragment<RegistrationViewModel, FragmentAuthorizationRegistrationBinding> {

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the keyboard hidden when the screen opens, instead of popping it up for the first
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Back pops the activity's fragment back stack directly rather than going through
        // onBackPressed.
        binding.tbBackButton.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());

        binding.termsLink.setOnClickListener(v ->
                ((AccountActivity) getActivity()).addFragment(
                        WebViewFragment.newInstance(
                                "https://www.vendor.example/privacy-policy/",
                                getString(R.string.title_terms)
                        )
                ));
        // register reads the view model's current email and password; the button is only clickable
        // while submitEnabled is true.
        binding.btnCreateAccount.setOnClickListener(v -> {
            viewModel.register();
        });

        binding.btnLogin.setOnClickListener(v -> {
            ((AccountActivity) getActivity()).showFragment(LoginFragment.newInstance());
        });

        binding.email.addTextChangedListener(new TextWatcherAdapter(editable -> viewModel.email.setValue(
                editable.toString())));

        binding.password.addTextChangedListener(new TextWatcherAdapter(editable -> viewModel.password.setValue(
                editable.toString())));

        binding.confirmedPassword.addTextChangedListener(new TextWatcherAdapter(
                editable -> viewModel.confirmPassword.setValue(editable.toString())));

        // The checkbox joins the submit check through setTermsAccepted, which re-evaluates
        // submitEnabled.
        binding.terms.setOnCheckedChangeListener((buttonView, isChecked) -> {
            viewModel.setTermsAccepted(isChecked);
        });

        // The field turns red only when its value is invalid and non-empty, so an untouched or
        // cleared field stays neutral. The value starts as an empty string and is only set from
        // editable text, so getValue is not null here.
        viewModel.emailValid.observe(this, istRight -> {
            ViewCompat.setBackgroundTintList(
                    binding.email,
                    ContextCompat.getColorStateList(getContext(), !istRight && !viewModel.email.getValue().isEmpty() ?
                            R.color.redError :
                            R.color.text_color_light)
            );
        });

        viewModel.passwordValid.observe(this, istRight -> {
            ViewCompat.setBackgroundTintList(
                    binding.password,
                    ContextCompat.getColorStateList(getContext(), !istRight && !viewModel.password.getValue().isEmpty() ?
                            R.color.redError :
                            R.color.text_color_light)
            );

            // The header colour is also set by the passwordsMatch observer, so it reflects
            // whichever of the two flags was set last, not both combined.
            if (istRight) {
                binding.headerText.setTextColor(getResources().getColor(R.color.text_color_light));
            } else {
                binding.headerText.setTextColor(getResources().getColor(R.color.redError));
            }
        });

        viewModel.passwordsMatch.observe(this, istRight -> {
            ViewCompat.setBackgroundTintList(
                    binding.confirmedPassword,
                    ContextCompat.getColorStateList(getContext(), !istRight && !viewModel.confirmPassword.getValue().isEmpty() ?
                            R.color.redError :
                            R.color.text_color_light)
            );

            if (istRight) {
                binding.headerText.setTextColor(getResources().getColor(R.color.text_color_light));
            } else {
                binding.headerText.setTextColor(getResources().getColor(R.color.redError));
            }
        });

        // Guards against a loop: writing text into the field fires its watcher, which sets this
        // value again. Skipping the write when the text already matches stops the cycle.
        // Validation runs on every change either way.
        viewModel.email.observe(this, text -> {
            boolean isDiffer = !Objects.equals(text, binding.email.getText().toString());
            if (isDiffer) {
                EditTextUtils.setTextAndMoveCursor(binding.email, text);
            }
            viewModel.validateEmail(text);
        });

        viewModel.password.observe(this, text -> {
            boolean isDiffer = !Objects.equals(text, binding.password.getText().toString());
            if (isDiffer) {
                EditTextUtils.setTextAndMoveCursor(binding.password, text);
            }
            viewModel.validatePassword(text);
        });

        viewModel.confirmPassword.observe(this, text -> {
            boolean isDiffer = !Objects.equals(text, binding.confirmedPassword.getText().toString());
            if (isDiffer) {
                EditTextUtils.setTextAndMoveCursor(binding.confirmedPassword, text);
            }
            viewModel.validateConfirmPassword(text);
        });

        // Colour and enabled state are set together, so a disabled button also looks disabled.
        viewModel.submitEnabled.observe(this, isEnabled -> {
            binding.btnCreateAccount.setTextColor(getResources().getColor(isEnabled
                    ? R.color.white
                    : R.color.text_btn));
            binding.btnCreateAccount.setEnabled(isEnabled);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authorization_registration;
    }

    @Override
    protected Class<RegistrationViewModel> getViewModelClass() {
        return RegistrationViewModel.class;
    }

}
