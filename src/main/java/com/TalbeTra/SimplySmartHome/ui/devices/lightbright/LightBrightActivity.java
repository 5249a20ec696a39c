/*
 * Hosts the light bright screens in one container. On first creation it shows the settings
 * fragment. Each fragment passed to showFragment gets the activity's intent extras as its
 * arguments and is pushed on the back stack. Back presses pop that stack until one entry is left,
 * and then the activity finishes.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.lightbright;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivityLightBrightBinding;
import com.TalbeTra.SimplySmartHome.ui.devices.lightbright.settings.LightBrightSettingsFragment;

public class LightBrightActivity extends AppCompatActivity {
    ActivityLightBrightBinding binding = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (ActivityLightBrightBinding) DataBindingUtil.setContentView(this, R.layout.activity_light_bright);
        setTheme(R.style.V4LightAppTheme);

        // A restored back stack, as after recreation, already holds the settings fragment, so it
        // is only added when the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showFragment(LightBrightSettingsFragment.newInstance());
        }
    }

    @Override
    public void onBackPressed() {
        // With a single entry left, popping would leave the container empty, so the activity
        // finishes instead and lets any exit transition run.
        if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
            android.support.v4.app.ActivityCompat.finishAfterTransition(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows provided fragment on the screen. Replaces current fragment in the container.
     * */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Overwrites any arguments the fragment had; the settings fragment reads the device id
        // from these extras.
        fragment.setArguments(getIntent().getExtras());  // pass along activity extras
        fragmentTransaction.addToBackStack(fragment.toString());  // add transition to back stack - when user clicks back button - the transition will be reversed
        fragmentTransaction.replace(R.id.container, fragment).commit();
    }
}
