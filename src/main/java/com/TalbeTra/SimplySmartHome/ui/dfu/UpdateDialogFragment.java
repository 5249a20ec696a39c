package com.TalbeTra.SimplySmartHome.ui.dfu;

import android.annotation.SuppressLint;
import android.databinding.g;
import android.os.Bundle;
import android.support.v4.app.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ConfirmDialogBinding;

import e.a.a_2;

@SuppressLint("ValidFragment")
public class UpdateDialogFragment extends i {

    private UpdateDialogListener listener;

    private ConfirmDialogBinding binding;
    private String deviceId;
    private boolean isOta = false;

    @SuppressLint("ValidFragment")
    public UpdateDialogFragment(UpdateDialogListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = g.a(inflater, R.layout.dialog_update, container, false);
        binding.positiveButton.setOnClickListener(v -> onPositiveClick());
        binding.negativeButton.setOnClickListener(v -> onNegativeClick());

        if (l() != null) {
            binding.messageText.setText(l().getString("key_text"));
            deviceId = l().getString("bundle.device.id");
            isOta = l().getBoolean("key_is_ota", false);
        }

        return binding.e();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // 1 = no title style
        a(1, R.style.DialogStyle);
    }


    public void onPositiveClick() {

        a_2.b("closePositive");

        if(listener != null) {
            listener.onPositive();
        }

        f();
    }

    public void onNegativeClick() {

        a_2.b("closeNegative");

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

        f();
    }

    public interface UpdateDialogListener {
        void onPositive();
        void onNegative();
    }
}
