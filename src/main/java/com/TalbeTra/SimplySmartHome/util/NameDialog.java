package com.TalbeTra.SimplySmartHome.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.i;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

import org.apache.commons.a.c_2;

import e.a.a_2;

/**
 * Dialog fragment for typing a device name. The listener is passed through the constructor, so it
 * lives only on this instance and not in the arguments.
 */
@SuppressLint("ValidFragment")
public class NameDialog extends i {

    /**
     * Appended to the log lines written in onSave and onCancel.
     */
    public static final String TAG = NameDialog.class.getSimpleName() + ".TAG";

    /**
     * Prefills the name field with deviceName. As with newInstance, "cancelable" is put as false.
     */
    public static DialogBuilders.Builder newInstanceWithDeviceName(String deviceName, TextInputListener listener) {
        DialogBuilders.Builder dialogBuilder = new DialogBuilders.Builder(new NameDialog(listener));
        dialogBuilder.putArgument("device_name", deviceName);
        dialogBuilder.putArgument("cancelable", false);
        return dialogBuilder;
    }

    /**
     * Without a "device_name" argument the field stays empty and shows the hint instead.
     */
    public static DialogBuilders.Builder newInstance(TextInputListener listener) {
        DialogBuilders.Builder dialogBuilder = new DialogBuilders.Builder(new NameDialog(listener));
        dialogBuilder.putArgument("cancelable", false);
        return dialogBuilder;
    }

    //region Variables

    private TextView titleView, messageView;
    private EditText deviceNameField;
    private Button saveButton;
    private Button cancelButton;
    private TextInputListener listener;

    //endregion

    //region Constructor And Inflation

    @SuppressLint("ValidFragment")
    public NameDialog(TextInputListener listener) {
        this.listener = listener;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_name_your_device, container, false);
        setupViews(view, l());
        return view;
    }

    //endregion

    //region Setup

    @Override
    public void i() {
        super.i();
        // This value comes from the "cancelable" argument, which both factories above always set
        // to false.
        b(l().getBoolean("cancelable"));
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(1, R.style.DialogStyle);
    }

    //endregion

    //region Private Utility Functions

    private void setupViews(View view, Bundle arguments) {
        // connections
        titleView = (TextView) view.findViewById(R.id.dialog_name_your_device_text_title);
        messageView = (TextView) view.findViewById(R.id.dialog_name_your_device_text_message);
        deviceNameField = (EditText) view.findViewById(R.id.dialog_name_your_device_editText_deviceName);
        saveButton = (Button) view.findViewById(R.id.dialog_name_your_device_button_save);
        cancelButton = (Button) view.findViewById(R.id.dialog_name_your_device_button_cancel);

        // listeners
        saveButton.setOnClickListener(view1 -> onSave());
        cancelButton.setOnClickListener(view1 -> onCancel());

        // title
        if (c_2.a(arguments.getString("title"))) {
            // The factories here put no "title", "text", "positive" or "negative" argument. Each
            // of these falls back to its string resource unless a builder adds one.
            titleView.setText(R.string.device_name);
        } else {
            titleView.setText(arguments.getString("title"));
        }

        // text
        if (c_2.a(arguments.getString("text"))) {
            messageView.setText(R.string.text_select_device_name);
        } else {
            messageView.setText(arguments.getString("text"));
        }

        // device name
        if (c_2.a(arguments.getString("device_name"))) {
            // With no name given, only a hint is shown, so the field starts empty.
            deviceNameField.setHint(R.string.hint_device_name);
        } else {
            deviceNameField.setText(arguments.getString("device_name"));
        }

        // positive button
        if (c_2.a(arguments.getString("positive"))) {
            saveButton.setText(R.string.btn_save);
        } else {
            saveButton.setText(arguments.getString("positive"));
        }
        // Save starts disabled even when a name was prefilled at line 114. The text watcher is
        // added only afterwards, so the prefill does not enable Save; the user must edit the field
        // first.
        saveButton.setEnabled(false);

        // negative button
        if (c_2.a(arguments.getString("negative"))) {
            cancelButton.setText(R.string.btn_cancel);
        } else {
            cancelButton.setText(arguments.getString("negative"));
        }

        deviceNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables Save, including text that is only spaces. Clearing
                // the field turns it back off and grays it.
                if (s.length() > 0) {
                    saveButton.setEnabled(true);
                    saveButton.setTextColor(q().getColor(R.color.duskBlue));
                } else {
                    saveButton.setEnabled(false);
                    saveButton.setTextColor(q().getColor(R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
    }

    //endregion

    //region Text Edit

    public void onSave() {
        a_2.b("closePositive" + TAG);
        // deviceName stays null when the c_2.a check on the field text is true, so onSaved may
        // receive null.
        String deviceName = null;
        if (!c_2.a(deviceNameField.getText().toString())) {
            deviceName = deviceNameField.getText().toString();
        }
        f();
        // The constructor accepts any listener, including null. Then the dialog closes without a
        // callback.
        if (listener != null) {
            listener.onSaved(deviceName);
        }
    }

    public void onCancel() {
        a_2.b("closeNegative" + TAG);
        f();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    //endregion

    //region Callback Listener Definition

    public interface TextInputListener {
        /**
         * text may be null; see onSave.
         */
        void onSaved(String text);
        void onCancelled();
    }

    //endregion
}
