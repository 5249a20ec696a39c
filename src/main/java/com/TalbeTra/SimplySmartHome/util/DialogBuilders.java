/*
 * Collects dialog arguments in a key-to-object map and, on build(), turns them into an Android
 * Bundle set as the fragment's arguments. DialogBuilder holds the map and putArg, and
 * FragmentBuilder adds the DialogFragment and build(). toBundle chooses Bundle put methods by each
 * value's runtime type. ConfirmationDialog's create overloads fill a FragmentBuilder this way.
 */
package com.TalbeTra.SimplySmartHome.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DialogBuilders {
    public static class DialogBuilder {
        /**
         * A later putArg with the same key replaces the earlier value. Nothing reaches the
         * fragment until build().
         */
        protected Map<String, Object> args;
        /**
         * Holds the same fragment object that FragmentBuilder also keeps in its fragment field.
         */
        protected Fragment activity;

        public DialogBuilder(Fragment activity) {
            this.activity = activity;
            this.args = new HashMap<>();
        }

        public void putArg(String key, Object arg) {
            args.put(key, arg);
        }
    }

    public static class FragmentBuilder extends DialogBuilder {
        protected DialogFragment fragment;

        public FragmentBuilder(DialogFragment fragment) {
            super(fragment);
            this.fragment = fragment;
        }

        /**
         * Returns the same fragment instance, not a copy. Each call makes a fresh Bundle from the
         * current map and replaces the fragment's arguments.
         */
        public DialogFragment build() {
            fragment.setArguments(toBundle(args));
            return fragment;
        }
    }

    /**
     * The checks are separate ifs, not else-ifs, so a value matching several is put once per match
     * under the same key and the last put replaces the earlier ones. A String, for example,
     * matches CharSequence, String and Serializable. Null values and types matching no check are
     * left out, so their keys are absent from the result.
     */
    private static Bundle toBundle(Map<String, Object> map) {
        Bundle result = new Bundle();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                result.putBoolean(entry.getKey(), (Boolean) value);
            }

            if (value instanceof Short) {
                result.putShort(entry.getKey(), (Short) value);
            }

            if (value instanceof Integer) {
                result.putInt(entry.getKey(), (Integer) value);
            }

            if (value instanceof Long) {
                result.putLong(entry.getKey(), (Long) value);
            }

            if (value instanceof Float) {
                result.putFloat(entry.getKey(), (Float) value);
            }

            if (value instanceof Double) {
                result.putDouble(entry.getKey(), (Double) value);
            }

            if (value instanceof Character) {
                result.putChar(entry.getKey(), (Character) value);
            }

            if (value instanceof CharSequence) {
                result.putCharSequence(entry.getKey(), (CharSequence) value);
            }

            if (value instanceof String) {
                result.putString(entry.getKey(), (String) value);
            }

            if (value instanceof Serializable) {
                result.putSerializable(entry.getKey(), (Serializable) value);
            }

            if (value instanceof Parcelable) {
                result.putParcelable(entry.getKey(), (Parcelable) value);
            }

            if (value instanceof Bundle) {
                result.putBundle(entry.getKey(), (Bundle) value);
            }

            if (value instanceof Parcelable[]) {
                result.putParcelableArray(entry.getKey(), (Parcelable[]) value);
            }

            if (value instanceof boolean[]) {
                result.putBooleanArray(entry.getKey(), (boolean[]) value);
            }

            if (value instanceof short[]) {
                result.putShortArray(entry.getKey(), (short[]) value);
            }

            if (value instanceof int[]) {
                result.putIntArray(entry.getKey(), (int[]) value);
            }

            if (value instanceof long[]) {
                result.putLongArray(entry.getKey(), (long[]) value);
            }

            if (value instanceof float[]) {
                result.putFloatArray(entry.getKey(), (float[]) value);
            }

            if (value instanceof double[]) {
                result.putDoubleArray(entry.getKey(), (double[]) value);
            }

            if (value instanceof char[]) {
                result.putCharArray(entry.getKey(), (char[]) value);
            }

            if (value instanceof CharSequence[]) {
                result.putCharSequenceArray(entry.getKey(), (CharSequence[]) value);
            }

            if (value instanceof String[]) {
                result.putStringArray(entry.getKey(), (String[]) value);
            }
        }

        return result;
    }
}
