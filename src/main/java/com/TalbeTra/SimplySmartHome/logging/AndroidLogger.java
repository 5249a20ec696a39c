/*
 * A Timber tree that forwards each log call to android.util.Log at the matching level. Filtering
 * by minimum priority is inherited from PriorityLogger, which decides whether this method is
 * reached at all.
 */
package com.TalbeTra.SimplySmartHome.logging;

import android.util.Log;

public final class AndroidLogger extends PriorityLogger {
    public AndroidLogger(final int priority) {
        super(priority);
    }

    @Override
    protected void log(final int priority, final String tag, final String message, final Throwable t) {
        // Maps each of the five Log levels to its call and passes the throwable through. Any other
        // priority, such as Log.ASSERT, matches no case, and nothing is written.
        switch(priority) {
            case android.util.Log.DEBUG:
                Log.d(tag, message, t);
                break;

            case android.util.Log.ERROR:
                Log.e(tag, message, t);
                break;

            case android.util.Log.INFO:
                Log.i(tag, message, t);
                break;

            case android.util.Log.VERBOSE:
                Log.v(tag, message, t);
                break;

            case android.util.Log.WARN:
                Log.w(tag, message, t);
                break;
        }
    }
}
