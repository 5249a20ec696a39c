/*
 * Runs Nordic DFU firmware updates through the library's DfuBaseService and points its progress
 * notification at DfuPlaceholderActivity. Any exception thrown while the base service handles an
 * update intent is logged and turned into a local BROADCAST_ERROR broadcast, so it does not escape
 * the service.
 */
package com.TalbeTra.SimplySmartHome.services;

import android.app.Activity;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TalbeTra.SimplySmartHome.ui.dfu.DfuPlaceholderActivity;

import timber.log.Timber;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends no.nordicsemi.android.dfu.DfuBaseService {


    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        new no.nordicsemi.android.dfu.DfuBaseService() {
            @Override
            protected Class<? extends Activity> getNotificationTarget() {
                return null;
            }
        };
        return DfuPlaceholderActivity.class;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try
        {
            // Exceptions from the library's update run are caught here, so listeners get an error
            // broadcast instead of the service failing.
            super.onHandleIntent(intent);
        }
        catch (Exception ex)
        {
            Timber.i("DFU service exception:" + ex.getMessage(),ex);
            /* report the failure to listeners as a DFU error broadcast */
            final Intent error = new Intent(DfuBaseService.BROADCAST_ERROR);;
            error.putExtra(DfuBaseService.EXTRA_DATA, 4106);
            error.putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER);
            // The device address is copied from the incoming intent so receivers can tell which
            // device failed.
            error.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, intent.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
            LocalBroadcastManager.getInstance(this).sendBroadcast(error);
        }
    }

}
