/*
 * Receives one operation's outcome: a typed value through onResult, or a Throwable through
 * onError.
 */
package com.TalbeTra.SimplySmartHome.util;

public interface Callback<RESULT> {
    void onResult(RESULT result);
    void onError(Throwable error);
}
