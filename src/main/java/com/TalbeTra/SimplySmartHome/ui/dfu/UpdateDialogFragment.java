/*
 * Shows a confirmation dialog for a firmware update; its message, device id and OTA flag come from
 * the fragment arguments. The positive button only notifies the listener. The negative button can
 * also record, through FirmwareUpdateManager, that the prompt should stop appearing for that
 * device, then notifies the listener. Both buttons close the dialog.
 */
package com.TalbeTra.SimplySmartHome.ui.dfu;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ConfirmDialogBinding;

import timber.log.Timber;

@SuppressLint("ValidFragment")
public class UpdateDialogFragment extends DialogFragment {

    /**
     * Null when the no-argument constructor was used, which is also the one the framework uses
     * when it re-creates the fragment, so both click handlers check it.
     */
    private UpdateDialogListener listener;

    private ConfirmDialogBinding binding;
    private String deviceId;
    private boolean isOta = false;

    public UpdateDialogFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public UpdateDialogFragment(UpdateDialogListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_update, container, false);
        binding.positiveButton.setOnClickListener(v -> onPositiveClick());
        binding.negativeButton.setOnClickListener(v -> onNegativeClick());

        // Without arguments, deviceId stays null and isOta stays false, so the negative button
        // cannot store a dismissal.
        if (getArguments() != null) {
            binding.messageText.setText(getArguments().getString("key_text"));
            deviceId = getArguments().getString("bundle.device.id");
            isOta = getArguments().getBoolean("key_is_ota", false);
        }

        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }


    public void onPositiveClick() {

        Timber.d("closePositive");

        if(listener != null) {
            listener.onPositive();
        }

        dismiss();
    }

    public void onNegativeClick() {

        Timber.d("closeNegative");

        // The dismissal is stored only when the checkbox is ticked and a device id was given. It
        // goes to the OTA map or the regular map according to isOta, and the matching shouldShow
        // method then returns false for that device.
        if (binding.checkBox.isChecked() && (deviceId != null)) {
            if (isOta) {
                FirmwareUpdateManager.getInstance().dismissOtaUpdate(deviceId);
            } else {
                FirmwareUpdateManager.getInstance().dismissUpdate(deviceId);
            }
        }

        if(listener != null) {
            listener.onNegative();
        }

        dismiss();
    }

    public interface UpdateDialogListener {
        void onPositive();
        void onNegative();
    }
}
