/*
 * Gives the app one static entry point per log level, each mapped onto the matching Timber call.
 */
package com.TalbeTra.SimplySmartHome.logging;

import timber.log.Timber;

/**
 * The app's log facade: every call goes to the Timber trees planted by ApplicationData.
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String message) {
        Timber.v(message);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void info(String message) {
        Timber.i(message);
    }

    public static void warn(String message) {
        Timber.w(message);
    }

    /**
     * Same level as warn; both names map to Timber.w.
     */
    public static void warning(String message) {
        Timber.w(message);
    }

    public static void error(String message) {
        Timber.e(message);
    }

    public static void error(String message, Throwable t) {
        // Timber takes the throwable first, so the arguments are swapped here.
        Timber.e(t, message);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }
}
