package com.TalbeTra.SimplySmartHome.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.TalbeTra.SimplySmartHome.ApplicationData;

/**
 * Network helpers.
 */
public class NetworkUtils {

    /**
     * True when the phone has a network connection, or is making one.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ApplicationData.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, for example in airplane mode; that counts as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
