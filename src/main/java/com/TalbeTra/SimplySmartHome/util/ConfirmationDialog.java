/*
 * A reusable confirmation dialog with an optional title, a message and up to three buttons. Each
 * static create overload makes a new instance holding the callback and fills a
 * DialogBuilders.FragmentBuilder with string keys. The caller's build() then turns those keys into
 * the fragment's argument bundle. onCreateView reads the bundle and hides every view whose text is
 * empty or missing, and onStart applies the cancelable flag. Each button click dismisses the
 * dialog before calling the matching Callback method.
 */
package com.TalbeTra.SimplySmartHome.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Lint's ValidFragment check flags fragments that have a non-default constructor, and the callback
 * constructor below is one.
 */
@SuppressLint("ValidFragment")
public class ConfirmationDialog extends DialogFragment {
    /**
     * Exactly one method runs per button click. A dismissal by back press or outside touch, where
     * cancelable allows it, calls none of them.
     */
    public interface Callback {
        void onPositive();
        void onNegative();
        void onNeutral();
    }

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;
    private Space buttonSpace;

    /**
     * Set only through the constructor, not the argument bundle. An instance made with the
     * no-argument constructor has none, so its clicks only dismiss.
     */
    private Callback callback;

    /**
     * Every overload without a cancelable parameter sets it to true, except this one, which sets
     * false.
     */
    public static DialogBuilders.FragmentBuilder create(String title, String message, String negative, String positive, Callback callback) {
        DialogBuilders.FragmentBuilder builder = new DialogBuilders.FragmentBuilder(new ConfirmationDialog(callback));

        builder.putArg("title", title);
        builder.putArg("text", message);
        builder.putArg("negative", negative);
        builder.putArg("positive", positive);
        // DialogBuilders drops null values when making the bundle, so the key is absent and
        // onCreateView hides the neutral button.
        builder.putArg("neutral", null);
        builder.putArg("cancelable", false);

        return builder;
    }

    /**
     * The first String here is the message, not a title, unlike the five-parameter overload above.
     */
    public static DialogBuilders.FragmentBuilder create(String message, String negative, String positive, Callback callback) {
        DialogBuilders.FragmentBuilder builder = new DialogBuilders.FragmentBuilder(new ConfirmationDialog(callback));

        builder.putArg("title", null);
        builder.putArg("text", message);
        builder.putArg("negative", negative);
        builder.putArg("positive", positive);
        builder.putArg("neutral", null);
        builder.putArg("cancelable", true);

        return builder;
    }

    /**
     * Stores an empty "text" plus the resource id under "text_id". onCreateView lets text_id win
     * and resolves it as a string resource.
     */
    public static DialogBuilders.FragmentBuilder create(int idMessage, String negative, String positive, Callback callback) {
        DialogBuilders.FragmentBuilder builder = new DialogBuilders.FragmentBuilder(new ConfirmationDialog(callback));

        builder.putArg("title", null);
        builder.putArg("text", "");
        builder.putArg("text_id", idMessage);
        builder.putArg("negative", negative);
        builder.putArg("positive", positive);
        builder.putArg("neutral", null);
        builder.putArg("cancelable", true);

        return builder;
    }

    public static DialogBuilders.FragmentBuilder create(String title, String message, String negative, String positive, boolean cancelable, Callback callback) {
        DialogBuilders.FragmentBuilder builder = new DialogBuilders.FragmentBuilder(new ConfirmationDialog(callback));

        builder.putArg("title", title);
        builder.putArg("text", message);
        builder.putArg("negative", negative);
        builder.putArg("positive", positive);
        builder.putArg("neutral", null);
        builder.putArg("cancelable", cancelable);

        return builder;
    }

    public static DialogBuilders.FragmentBuilder create(String message, String negative, String positive, boolean cancelable, Callback callback) {
        DialogBuilders.FragmentBuilder builder = new DialogBuilders.FragmentBuilder(new ConfirmationDialog(callback));

        builder.putArg("title", null);
        builder.putArg("text", message);
        builder.putArg("negative", negative);
        builder.putArg("positive", positive);
        builder.putArg("neutral", null);
        builder.putArg("cancelable", cancelable);

        return builder;
    }

    /**
     * Single-button form: negative and neutral are null, so only the positive button shows.
     */
    public static DialogBuilders.FragmentBuilder create(String message, String positive, Callback callback) {
        DialogBuilders.FragmentBuilder builder = new DialogBuilders.FragmentBuilder(new ConfirmationDialog(callback));

        builder.putArg("title", null);
        builder.putArg("text", message);
        builder.putArg("negative", null);
        builder.putArg("positive", positive);
        builder.putArg("neutral", null);
        builder.putArg("cancelable", true);

        return builder;
    }

    public static DialogBuilders.FragmentBuilder create(String message, String positive, boolean cancelable, Callback callback) {
        DialogBuilders.FragmentBuilder builder = new DialogBuilders.FragmentBuilder(new ConfirmationDialog(callback));

        builder.putArg("title", null);
        builder.putArg("text", message);
        builder.putArg("negative", null);
        builder.putArg("positive", positive);
        builder.putArg("neutral", null);
        builder.putArg("cancelable", cancelable);

        return builder;
    }

    /**
     * Three-button form. A non-empty neutral keeps the spacer view shown and gives the negative
     * button CENTER_VERTICAL gravity.
     */
    public static DialogBuilders.FragmentBuilder create(String title, String message, String negative, String positive, String neutral, Callback callback) {
        DialogBuilders.FragmentBuilder builder = new DialogBuilders.FragmentBuilder(new ConfirmationDialog(callback));

        builder.putArg("title", title);
        builder.putArg("text", message);
        builder.putArg("negative", negative);
        builder.putArg("positive", positive);
        builder.putArg("neutral", neutral);
        builder.putArg("cancelable", true);

        return builder;
    }

    /**
     * The leading boolean is what tells this overload apart from the previous one, and it takes no
     * title.
     */
    public static DialogBuilders.FragmentBuilder create(boolean cancelable, String message, String negative, String positive, String neutral, Callback callback) {
        DialogBuilders.FragmentBuilder builder = new DialogBuilders.FragmentBuilder(new ConfirmationDialog(callback));

        builder.putArg("title", null);
        builder.putArg("text", message);
        builder.putArg("negative", negative);
        builder.putArg("positive", positive);
        builder.putArg("neutral", neutral);
        builder.putArg("cancelable", cancelable);

        return builder;
    }

    /**
     * Lets the framework create the fragment by itself. An instance made this way has no callback.
     */
    public ConfirmationDialog() {
    }

    @SuppressLint("ValidFragment")
    public ConfirmationDialog(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup below expects dialog_confirmation to contain the id it asks for.
        View view = inflater.inflate(R.layout.dialog_confirmation, container, false);

        titleView = view.findViewById(R.id.confirmation_title);
        messageView = view.findViewById(R.id.confirmation_message);
        positiveButton = view.findViewById(R.id.confirmation_button_positive);
        negativeButton = view.findViewById(R.id.confirmation_button_negative);
        neutralButton = view.findViewById(R.id.confirmation_button_neutral);
        buttonSpace = view.findViewById(R.id.confirmation_button_space);

        positiveButton.setOnClickListener(v -> ConfirmationDialog.this.onPositiveClicked());
        negativeButton.setOnClickListener(v -> ConfirmationDialog.this.onNegativeClicked());
        neutralButton.setOnClickListener(v -> ConfirmationDialog.this.onNeutralClicked());

        // getArguments returns null if no bundle was set, so this relies on the fragment having
        // come from build().
        Bundle arguments = getArguments();

        // Null values never reach the bundle, so a title passed as null reads as the default ""
        // and the view is hidden.
        if (StringUtils.isEmpty(arguments.getString("title", ""))) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(arguments.getString("title"));
        }

        // The message is hidden here first and made visible again below if a resource id exists.
        // That order lets text_id override "text".
        if (StringUtils.isEmpty(arguments.getString("text"))) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(arguments.getString("text", ""));
        }

        // -1 is only the fallback for a missing key. Of the create overloads, only the int one
        // stores text_id.
        if (arguments.getInt("text_id", -1) != -1) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(arguments.getInt("text_id"));
        }


        if (StringUtils.isEmpty(arguments.getString("negative"))) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(arguments.getString("negative", ""));
        }

        if (StringUtils.isEmpty(arguments.getString("positive"))) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(arguments.getString("positive", ""));
        }

        // Without a neutral button the spacer is hidden too and the negative button's text is
        // centered.
        if (StringUtils.isEmpty(arguments.getString("neutral"))) {
            neutralButton.setVisibility(View.GONE);
            buttonSpace.setVisibility(View.GONE);
            negativeButton.setGravity(Gravity.CENTER);
        } else {
            neutralButton.setText(arguments.getString("neutral", ""));
            negativeButton.setGravity(Gravity.CENTER_VERTICAL);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every create overload stores this flag. A missing key would read as false.
        setCancelable(getArguments().getBoolean("cancelable"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is created, so it belongs in
        // onCreate. STYLE_NO_TITLE leaves the layout's own title view as the only title.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    /**
     * Dismisses first and then calls the callback. In ByteUtils' Bluetooth prompt this is the step
     * that turns the adapter on.
     */
    public void onPositiveClicked() {
        timber.log.Timber.d("closePositive");
        dismiss();

        if (callback != null) {
            callback.onPositive();
        }
    }

    /**
     * Same order as the positive click: dismiss, then onNegative if a callback exists.
     */
    public void onNegativeClicked() {
        timber.log.Timber.d("closeNegative");
        dismiss();

        if (callback != null) {
            callback.onNegative();
        }
    }

    /**
     * Same order again: dismiss, then onNeutral if a callback exists.
     */
    public void onNeutralClicked() {
        timber.log.Timber.d("closeNeutral");
        dismiss();

        if (callback != null) {
            callback.onNeutral();
        }
    }
}
