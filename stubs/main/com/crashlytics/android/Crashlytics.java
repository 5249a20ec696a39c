/*
 * Stand-in for com.crashlytics.android.Crashlytics, the crash-report SDK (a hosted service, not
 * served). Only the members that the app calls (logging/CrashlyticsLogger, util/DebugInfo); nothing
 * is sent anywhere: log lines and exceptions go to the Android log, keys are kept in memory.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private static final Map<String, String> keys = new ConcurrentHashMap<>();

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? TAG : tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        keys.put(key, value);
    }
}
