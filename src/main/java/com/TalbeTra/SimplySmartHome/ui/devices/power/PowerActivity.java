/*
 * Hosts the power-device screens in one container. onCreate inflates the layout with data binding,
 * reads an optional device id from the launch intent and, on a fresh start with an empty back
 * stack, shows the settings fragment. showFragment gives every fragment it shows the intent extras
 * as arguments and adds it to the back stack. The back button pops fragments while two or more
 * entries remain, and finishes the activity when fewer are left.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.power;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivityPowerBinding;
import com.TalbeTra.SimplySmartHome.ui.devices.power.settings.PowerSettingsFragment;

public class PowerActivity extends AppCompatActivity {
    ActivityPowerBinding binding;
    /**
     * Stays null when the launch intent has no extras or lacks the "bundle.device.id" key.
     */
    String deviceId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_power);
        setTheme(R.style.V4LightAppTheme);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bundle.device.id"))
                deviceId = bundle.getString("bundle.device.id");
        }

        /* If the stack is empty, we're launching a fresh activity and need to open the main screen.
         */
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showFragment(PowerSettingsFragment.newInstance());
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself on the back stack because showFragment adds it, so popping
        // at one entry would leave an empty container. At zero or one entry the activity finishes
        // with its exit transition; at two or more the default handling pops the top fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
            ActivityCompat.finishAfterTransition(this);
        } else {
            super.onBackPressed();
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments receive the same extras bundle read in onCreate, so they find the device id
        // under the same key. Any arguments already set on the fragment are replaced.
        fragment.setArguments(getIntent().getExtras());
        // The back-stack entry is named with the fragment's toString text.
        transaction.addToBackStack(fragment.toString());
        transaction.replace(R.id.container, fragment).commit();
    }
}
