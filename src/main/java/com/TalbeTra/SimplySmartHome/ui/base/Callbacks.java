/*
 * Single-method callback types: one takes a value, one takes nothing.
 */
package com.TalbeTra.SimplySmartHome.ui.base;

public interface Callbacks {
    interface ValueCallback<T> {
        void accept(T value);
    }

    interface VoidCallback {
        void run();
    }
}
