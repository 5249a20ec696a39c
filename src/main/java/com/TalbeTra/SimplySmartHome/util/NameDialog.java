/*
 * Asks for a name in a dialog fragment. It inflates a layout and fills the title, message, field
 * and button labels from its arguments, falling back to built-in strings. Save stays disabled
 * until the field holds text, and Save or Cancel dismisses the dialog before telling a
 * TextInputListener. The two factory methods wrap a new dialog in a DialogBuilders.FragmentBuilder
 * and set "cancelable" to false, and onStart applies that flag. The listener lives only in a field
 * set by the constructor, so a dialog rebuilt through the no-argument constructor has no listener
 * and its buttons notify no one.
 */
package com.TalbeTra.SimplySmartHome.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * The lint suppression covers the non-default constructor that carries the listener.
 */
@SuppressLint("ValidFragment")
public class NameDialog extends DialogFragment {

    /**
     * Appended to the log messages written when the buttons close the dialog.
     */
    public static final String TAG = NameDialog.class.getSimpleName() + ".TAG";

    /**
     * Puts deviceName under "device_name"; setupViews shows it as the field's text, or shows a
     * hint when it is empty.
     */
    public static DialogBuilders.FragmentBuilder newInstanceWithDeviceName(String deviceName, TextInputListener listener) {
        DialogBuilders.FragmentBuilder dialogBuilder = new DialogBuilders.FragmentBuilder(new NameDialog(listener));
        dialogBuilder.putArg("device_name", deviceName);
        // With cancelable false, back presses and outside taps do not close the dialog; only the
        // two buttons do.
        dialogBuilder.putArg("cancelable", false);
        return dialogBuilder;
    }

    /**
     * With no "device_name" argument the field starts empty and shows the hint.
     */
    public static DialogBuilders.FragmentBuilder newInstance(TextInputListener listener) {
        DialogBuilders.FragmentBuilder dialogBuilder = new DialogBuilders.FragmentBuilder(new NameDialog(listener));
        dialogBuilder.putArg("cancelable", false);
        return dialogBuilder;
    }

    //region Variables

    private TextView titleView, messageView;
    private EditText deviceNameField;
    private Button saveButton;
    private Button cancelButton;
    /**
     * Null when the dialog was built through the no-argument constructor; both button handlers
     * check it before calling.
     */
    private TextInputListener listener;

    //endregion

    //region Constructor And Inflation

    public NameDialog() {
    }

    @SuppressLint("ValidFragment")
    public NameDialog(TextInputListener listener) {
        this.listener = listener;
    }

    /**
     * setupViews reads every label from the arguments bundle, so the dialog must be shown with
     * arguments set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_name_your_device, container, false);
        setupViews(view, getArguments());
        return view;
    }

    //endregion

    //region Setup

    @Override
    public void onStart() {
        // A missing "cancelable" key reads as false, so the dialog is non-cancelable unless the
        // key is set to true.
        super.onStart();
        setCancelable(getArguments().getBoolean("cancelable"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set here, before the dialog is created, so the no-title style applies to
        // it.
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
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
        // Both buttons route through onSave and onCancel, which dismiss the dialog and then notify
        // the listener.
        cancelButton.setOnClickListener(view1 -> onCancel());

        // title
        if (StringUtils.isEmpty(arguments.getString("title"))) {
            // StringUtils.isEmpty treats null and "" alike, so a missing key and an empty string
            // both fall back to the resource text.
            titleView.setText(R.string.device_name);
        } else {
            titleView.setText(arguments.getString("title"));
        }

        // text
        if (StringUtils.isEmpty(arguments.getString("text"))) {
            messageView.setText(R.string.text_select_device_name);
        } else {
            messageView.setText(arguments.getString("text"));
        }

        // device name
        if (StringUtils.isEmpty(arguments.getString("device_name"))) {
            deviceNameField.setHint(R.string.hint_device_name);
        } else {
            deviceNameField.setText(arguments.getString("device_name"));
        }

        // positive button
        if (StringUtils.isEmpty(arguments.getString("positive"))) {
            saveButton.setText(R.string.btn_save);
        } else {
            saveButton.setText(arguments.getString("positive"));
        }
        // The text watcher is added only after the preset name is set, so a prefilled name still
        // leaves Save disabled until the user edits the field.
        saveButton.setEnabled(false);

        // negative button
        if (StringUtils.isEmpty(arguments.getString("negative"))) {
            cancelButton.setText(R.string.btn_cancel);
        } else {
            cancelButton.setText(arguments.getString("negative"));
        }

        deviceNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even spaces, enables Save; the button colour is switched
                // together with its state.
                if (s.length() > 0) {
                    saveButton.setEnabled(true);
                    saveButton.setTextColor(getResources().getColor(R.color.duskBlue));
                } else {
                    saveButton.setEnabled(false);
                    saveButton.setTextColor(getResources().getColor(R.color.gray));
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
        // Save is only enabled for non-empty text, yet the field is checked again before reading
        // it.
        Timber.d("closePositive" + TAG);
        // deviceName stays null when the StringUtils.isEmpty check on the field text is true, so onSaved may
        // receive null.
        String deviceName = null;
        if (!StringUtils.isEmpty(deviceNameField.getText().toString())) {
            deviceName = deviceNameField.getText().toString();
        }
        // The dialog is dismissed before the listener is called, so the callback runs after the
        // dismissal has been requested.
        dismiss();
        if (listener != null) {
            listener.onSaved(deviceName);
        }
    }

    public void onCancel() {
        Timber.d("closeNegative" + TAG);
        dismiss();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    //endregion

    //region Callback Listener Definition

    public interface TextInputListener {
        /**
         * Receives null when the field was empty at save time.
         */
        void onSaved(String text);
        void onCancelled();
    }

    //endregion
}
