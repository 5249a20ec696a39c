/*
 * Shows the splash layout, then after a fixed delay opens the home screen and closes itself.
 * Incoming intent extras and any saved state are logged first. The firmware check starts right
 * after the delayed switch is posted, so it asks the firmware update manager for update info on
 * each connected device during the splash wait rather than after it.
 */
package com.TalbeTra.SimplySmartHome.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.dfu.FirmwareUpdateManager;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuTargetInfo;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.TalbeTra.SimplySmartHome.util.Callback;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds for postDelayed, so 3000 keeps the splash up for three seconds.
     */
    private static int splashDelay = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                // Bundle.getString yields null for extras that are not strings, so those are
                // logged with a null value.
                timber.log.Timber.d("Key: " + key + " Value: " + getIntent().getExtras().getString(key));
            }
        }
        if (savedInstanceState != null) {
            for (String keyName : savedInstanceState.keySet()) {
                Object keyValue = savedInstanceState.get(keyName);
                timber.log.Timber.d(String.format("MSK: %s %s (%s)", keyName, keyValue.toString(), keyValue.getClass().getName()));
            }
        }
        setContentView(R.layout.activity_splash_screen);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so pressing back on the home
                // screen does not return here.
                finish();
            }
        }, splashDelay);

        checkFirmwareUpdates();
    }

    public void checkFirmwareUpdates() {
    // Once the device cache is loaded, fetch firmware for each connected device
    DeviceCache.getInstance().getCacheLoaded().observeWithLastValue(this, (isLoaded) -> {
            // A null value is treated like true, so the fetch also runs when the cache has not
            // reported a state; only an explicit false skips it.
            if (isLoaded == null || isLoaded) {
            for (DeviceBase d : DeviceCache.getInstance().getConnectedDevices()
        ) {
                FirmwareUpdateManager.getInstance().loadUpdateInfosAsync(d, new Callback<DfuTargetInfo>() {
                    @Override
                    public void onResult(DfuTargetInfo targetInfo) {
                    }

                    @Override
                    public void onError(Throwable err) {
                        timber.log.Timber.d(err);
                    }
                });
            }
        }
        });
    }
}
