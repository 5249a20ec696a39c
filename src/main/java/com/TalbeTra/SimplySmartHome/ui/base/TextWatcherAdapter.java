/*
 * Adapts TextWatcher to one callback: the before and during hooks do nothing, and only
 * afterTextChanged forwards the edited text.
 */
package com.TalbeTra.SimplySmartHome.ui.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that hands the text to a callback after each change.
 */
public class TextWatcherAdapter implements TextWatcher {

    private final Callbacks.ValueCallback<Editable> afterTextChanged;

    public TextWatcherAdapter(Callbacks.ValueCallback<Editable> afterTextChanged) {
        this.afterTextChanged = afterTextChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Passes the live Editable, so editing it inside the callback makes Android call this
        // watcher again.
        afterTextChanged.accept(editable);
    }
}
