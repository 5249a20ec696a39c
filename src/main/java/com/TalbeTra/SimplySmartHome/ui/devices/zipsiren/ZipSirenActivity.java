/*
 * Hosts the zip siren screens in R.id.container. onCreate reads a device id and a show-settings
 * flag from the launching intent's extras and, on a fresh start, shows either the settings
 * fragment or the discovery fragment. Each fragment passed to showFragment gets those same extras
 * as arguments and is pushed on the back stack, which onBackPressed counts to choose between
 * popping and finishing. onResume records this activity as ApplicationData's current activity.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zipsiren;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivityZipSirenBinding;
import com.TalbeTra.SimplySmartHome.ui.devicediscovery.discoverdevice.DiscoverDeviceFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.zipsiren.settings.ZipSirenSettingsFragment;

public class ZipSirenActivity extends AppCompatActivity {
    ActivityZipSirenBinding binding;
    String deviceId = null;
    Boolean showSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = (ActivityZipSirenBinding) DataBindingUtil.setContentView(this, R.layout.activity_zip_siren);
        setTheme(R.style.V4LightAppTheme);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("bundle.device.id")) {
                this.deviceId = extras.getString("bundle.device.id");
            }

            if (extras.containsKey("bundle.show.settings")) {
                this.showSettings = extras.getBoolean("bundle.show.settings");
            }
        }

        // A non-empty back stack means the fragment manager restored earlier fragments after
        // recreation, so adding one here would stack a duplicate.
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (this.showSettings) {
                this.showFragment(ZipSirenSettingsFragment.newInstance());
            } else {
                this.showFragment(DiscoverDeviceFragment.newInstance(this.deviceId));
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getInstance().setCurrentActivity(this);
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Replaces any arguments the fragment was built with by the intent extras, so every
        // fragment reads the same bundle.device.id.
        fragment.setArguments(this.getIntent().getExtras());
        transaction.addToBackStack(fragment.toString());
        transaction.replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // One entry is the first fragment, and popping it would leave the container empty, so the
        // activity closes instead; on Lollipop and later, exit transitions can play first.
        if (this.getSupportFragmentManager().getBackStackEntryCount() < 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.finish();
            } else {
                android.support.v4.app.ActivityCompat.finishAfterTransition(this);
            }
        } else {
            super.onBackPressed();
        }
    }
}
