package veg.mediacapture.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Logging for the SDK's classes. Each instance carries its tag and a level: a message is written
 * to android.util.Log when its priority is at or above the level, so LOG_LEVEL 2 (Log.VERBOSE)
 * writes everything and 4 (Log.INFO) drops verbose and debug messages.
 */
public class MLog
{
    /**
     * Application context, set by every MediaCapture constructor.
     */
    public static Context app;

    private final String tag;
    private final int level;

    /**
     * level is compared with android.util.Log priorities, from VERBOSE (2) to ERROR (6). A level
     * above 6 silences the instance.
     */
    public MLog(String tag, int level)
    {
        this.tag = tag;
        this.level = level;
    }

    public void v(String msg) { write(Log.VERBOSE, msg); }
    public void d(String msg) { write(Log.DEBUG, msg); }
    public void i(String msg) { write(Log.INFO, msg); }
    public void w(String msg) { write(Log.WARN, msg); }
    public void e(String msg) { write(Log.ERROR, msg); }

    private void write(int priority, String msg)
    {
        // Log.println rejects a null message, so null is written as the text "null".
        if (priority >= level)
            Log.println(priority, tag, msg == null ? "null" : msg);
    }
}
