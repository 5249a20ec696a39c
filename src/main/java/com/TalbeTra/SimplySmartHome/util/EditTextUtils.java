package com.TalbeTra.SimplySmartHome.util;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Static helpers for EditText.
 */
public final class EditTextUtils {
    /**
     * Sets the text of editText to sequence and then moves the cursor to the end of the text
     * @param editText The EditText to set text on and move the cursor in
     * @param sequence The text to set
     */
    public static void setTextAndMoveCursor(EditText editText, CharSequence sequence) {
        // sequence must not be null, because its length places the cursor at the end.
        editText.setText(sequence, TextView.BufferType.EDITABLE);
        // Forces the cursor to be at the end of the text
        editText.setSelection(sequence.length());
    }
}
