package com.TalbeTra.SimplySmartHome.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import timber.log.Timber;

/**
 * Runtime permission helpers. Below Android M every permission counts as granted.
 */
public class PermissionUtils {

    /**
     * Union of the three single-purpose arrays below.
     */
    public static final String[] allPermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.RECORD_AUDIO};
    public static final String[] locationPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] storagePermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] audioPermissions = {android.Manifest.permission.RECORD_AUDIO};

    /**
     * Checks that required permissions were granted, and requests them otherwise
     * @param requestActivity The Activity from which request is performed
     * @param requiredPermissions Array of required permissions
     * @return True iff all permissions are already granted
     */
    public static boolean requestPermissions(Activity requestActivity, String[] requiredPermissions) {
        // see if there are required permissions to request
        if (!hasPermissions(requestActivity, requiredPermissions)) {
            // request required permissions
            android.support.v4.app.ActivityCompat.requestPermissions(requestActivity, requiredPermissions, 1001);
            // False only means something was missing when asked. It does not mean denied: the
            // answer comes later under request code 1001.
            return false;
        }
        return true;
    }

    /**
     * Checks if required permissions were granted
     * @param context Context from which request is performed
     * @param permissions Array of required permissions
     * @return True iff all permissions are granted
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Check if we have permissions or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stops at the first missing permission. An empty array returns true.
            for (String permission : permissions){
                Timber.d("checking permission: " + permission);
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    Timber.d("NO permission for: " + permission);
                    return false;
                }
                else {
                    Timber.d("HAS permission for: " + permission);
                }
            }
        }
        // Reached on pre-M devices without checking or logging anything.
        return true;

    }

    /**
     * Checks if required permission were granted
     * @param context Context from which request is performed
     * @param permission Required permission
     * @return True iff the permission is granted
     */
    public static boolean hasPermission(Context context, String permission) {
        // Check if we have permissions or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // do you have permission
            Timber.d("checking permission: " + permission);
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Timber.d("NO permission for: " + permission);
                return false;
            }
        }
        // Also logged on pre-M devices, where no check was made.
        Timber.d("HAS permission for: " + permission);
        return true;
    }

}
