package com.TalbeTra.SimplySmartHome.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.TalbeTra.SimplySmartHome.ApplicationData;

/**
 * Shows a Toast on the main thread, from any thread.
 */
public final class Toaster {

    private Toaster() {
    }

    /**
     * @param message   the text shown
     * @param duration  how long to show it, in milliseconds (Toast.LENGTH_SHORT and
     *                  Toast.LENGTH_LONG are taken as they are); a Toast knows only its short
     *                  (2 s) and long (3.5 s) length, so anything over 2 s shows long
     * @param debugOnly true for messages meant for the developer: shown only in a debug build
     */
    public static void show(final String message, final int duration, final boolean debugOnly) {
        if (debugOnly && !ApplicationData.isDebug()) {
            return;
        }
        final int length;
        // A value equal to either Toast constant is passed on as it is, never read as
        // milliseconds.
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            length = duration;
        } else {
            // For example, 3000 shows long, while exactly 2000 or 1500 shows short.
            length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        }
        // A Toast needs a thread with a Looper, so it is posted to the main one whatever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(ApplicationData.getAppContext(), message, length).show());
    }
}
