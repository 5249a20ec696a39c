/*
 * Gathers build constants, the stored app UUID and android.os.Build device fields, and reports
 * them in two ways. logAppInfo writes each value as a Timber info line and also sets it as a
 * Crashlytics custom key. buildDebugInfo returns the same facts, plus a few extra entries, as one
 * multi-line string. Both methods read the UUID from UserAccount first and fall back to an empty
 * string if that lookup throws, so the report is still produced without an account. getCurrentTime
 * formats the present moment as a time of day.
 */
package com.TalbeTra.SimplySmartHome.util;

import android.os.Build;

import com.TalbeTra.SimplySmartHome.localstorage.UserAccount;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class DebugInfo {

    /**
     * Each log line and key starts with this prefix or the system one below, so entries can be
     * filtered by category.
     */
    private static final String TAG_APP_INFO = "AppInfo: ";
    private static final String TAG_SYSTEM_INFO = "SystemInfo: ";

    public static void logAppInfo() {
        String appUuid = "";
        // Any exception from the account lookup is swallowed and leaves the UUID empty, so the
        // rest of the logging still runs.
        try {
            appUuid = UserAccount.getInstance().getAppUuid();
        } catch (Exception e) {}

        //region AppInfo

        // build info
        Timber.i(TAG_APP_INFO + "Version: " + "4.1.6");
        // The version, build type and flavor are string literals here, not values read at runtime,
        // so they print as written whatever build runs this.
        Timber.i(TAG_APP_INFO + "Public Version: " + "4.1.6");
        Timber.i(TAG_APP_INFO + "BuildType: " + "release");
        Timber.i(TAG_APP_INFO + "Flavor: " + "prod");
        // The timestamp is printed as raw epoch milliseconds through Long.toString and is not
        // formatted as a date.
        Timber.i(TAG_APP_INFO + "BuildTimestamp: " + Long.toString(1548360696090L));

        // user info
        Timber.i(TAG_APP_INFO + "appUUID: " + appUuid);

        //endregion

        //region SystemInfo

        Timber.i(TAG_SYSTEM_INFO + "Board: " + android.os.Build.BOARD);
        Timber.i(TAG_SYSTEM_INFO + "Brand: " + android.os.Build.BRAND);
        Timber.i(TAG_SYSTEM_INFO + "Device: " + android.os.Build.DEVICE);
        Timber.i(TAG_SYSTEM_INFO + "Model: " + android.os.Build.MODEL);
        Timber.i(TAG_SYSTEM_INFO + "Product: " + android.os.Build.PRODUCT);
        Timber.i(TAG_SYSTEM_INFO + "Display: " + android.os.Build.DISPLAY);
        Timber.i(TAG_SYSTEM_INFO + "SDK: " + Integer.toString(android.os.Build.VERSION.SDK_INT));

        //endregion

        com.crashlytics.android.Crashlytics.setString("App: VersionName: ", "4.1.6");
        com.crashlytics.android.Crashlytics.setString("App: Public Version: ", "4.1.6");
        com.crashlytics.android.Crashlytics.setString("App: BuildType: ", "release");
        com.crashlytics.android.Crashlytics.setString(TAG_APP_INFO + "Flavor: ", "prod");
        com.crashlytics.android.Crashlytics.setString(TAG_APP_INFO + "BuildTimestamp: ", Long.toString(1548360696090L));

        com.crashlytics.android.Crashlytics.setString(TAG_SYSTEM_INFO + "Board: ", android.os.Build.BOARD);
        com.crashlytics.android.Crashlytics.setString(TAG_SYSTEM_INFO + "Brand: ", android.os.Build.BRAND);
        com.crashlytics.android.Crashlytics.setString(TAG_SYSTEM_INFO + "Device: ", android.os.Build.DEVICE);
        com.crashlytics.android.Crashlytics.setString(TAG_SYSTEM_INFO + "Model: ", android.os.Build.MODEL);
        com.crashlytics.android.Crashlytics.setString(TAG_SYSTEM_INFO + "Product: ", android.os.Build.PRODUCT);
        com.crashlytics.android.Crashlytics.setString(TAG_SYSTEM_INFO + "Display: ", android.os.Build.DISPLAY);
        com.crashlytics.android.Crashlytics.setString(TAG_SYSTEM_INFO + "SDK: ", Integer.toString(android.os.Build.VERSION.SDK_INT));
        // The UUID is filed under the system prefix here, while the log lines above put it under
        // the app prefix.
        com.crashlytics.android.Crashlytics.setString(TAG_SYSTEM_INFO + "AppUUID: ", appUuid);
    }

    /**
     * Builds the same facts as logAppInfo plus CloudEnv and Debug entries, one per line, and
     * returns them instead of logging them.
     */
    public static String buildDebugInfo() {
        String appUuid = "";
        try {
            appUuid = UserAccount.getInstance().getAppUuid();
        } catch (Exception e) {}

        //region AppInfo

            // build info
            String BR = System.lineSeparator();
            // BR is the platform line separator rather than a fixed newline character.
            String appInfoString = "App Debug Info:" + BR;
            appInfoString += TAG_APP_INFO + "Version: " + "4.1.6" + BR;
            appInfoString += TAG_APP_INFO + "Public Version: " + "4.1.6" + BR;
            appInfoString += TAG_APP_INFO + "BuildType: " + "release" + BR;
            appInfoString += TAG_APP_INFO + "Flavor: " + "prod" + BR;
            appInfoString += TAG_APP_INFO + "CloudEnv: " + "prod/" + BR;
            appInfoString += TAG_APP_INFO + "Debug: " + false + BR;
            appInfoString += TAG_APP_INFO + "BuildTimestamp: " + Long.toString(1548360696090L) + BR;
            // The two extra separators leave a blank line between the app section and the system
            // section.
            appInfoString += BR;
            appInfoString += BR;

        //endregion

        //region SystemInfo

            appInfoString += TAG_SYSTEM_INFO + "Board: " + android.os.Build.BOARD + BR;
            appInfoString += TAG_SYSTEM_INFO + "Brand: " + android.os.Build.BRAND + BR;
            appInfoString += TAG_SYSTEM_INFO + "Device: " + android.os.Build.DEVICE + BR;
            appInfoString += TAG_SYSTEM_INFO + "Model: " + android.os.Build.MODEL + BR;
            appInfoString += TAG_SYSTEM_INFO + "Product: " + android.os.Build.PRODUCT + BR;
            appInfoString += TAG_SYSTEM_INFO + "Display: " + android.os.Build.DISPLAY + BR;
            appInfoString += TAG_SYSTEM_INFO + "appUUID: " + appUuid + BR;
            // The last entry gets no trailing separator, so the report does not end with a line
            // break.
            appInfoString += TAG_SYSTEM_INFO + "SDK: " + Integer.toString(android.os.Build.VERSION.SDK_INT);

        //endregion

        // end
        return appInfoString;
    }

    /**
     * Returns a 24-hour time of day with no date, for example 14:05:09, using the default time
     * zone.
     */
    public static String getCurrentTime() {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between callers.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }
}
