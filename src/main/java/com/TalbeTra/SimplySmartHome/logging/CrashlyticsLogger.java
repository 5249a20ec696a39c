package com.TalbeTra.SimplySmartHome.logging;

public class CrashlyticsLogger extends PriorityLogger {
    /**
     * Create a CrashlyticsLogger with the minimum loggable priority
     *
     * @param priority the lowest priority that gets logged
     */
    public CrashlyticsLogger(int priority) {
        super(priority);
    }

    @Override
    protected void log(final int priority, final String tag, final String message, final Throwable t) {
        com.crashlytics.android.Crashlytics.log(priority, tag, message);

        if (t != null) {
            com.crashlytics.android.Crashlytics.logException(t);
        }
    }
}
