/*
 * Hosts the window sensor screens in one container. onCreate reads the device id and a
 * show-settings flag from the launching intent, then opens either the settings screen or the
 * device association screen. Every fragment opened through showFragment receives the intent's
 * extras as its arguments, which is how those screens find the device id. Back navigation pops
 * fragments until only one remains on the back stack, and then closes the activity instead of
 * leaving the container empty.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.windowsensor;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivityWindowSensorBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseActivity;
import com.TalbeTra.SimplySmartHome.ui.deviceassociations.associatedevice.AssociateDeviceFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.settings.WindowSensorSettingsFragment;

public class WindowSensorActivity extends BaseActivity {
    ActivityWindowSensorBinding binding;
    String deviceId = null;
    /**
     * Defaults to false, so an intent without the flag opens the association screen.
     */
    Boolean showSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ((ActivityWindowSensorBinding) DataBindingUtil.setContentView(this, R.layout.activity_window_sensor));

        setTheme(R.style.V4LightAppTheme);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("bundle.device.id")) {
                deviceId = extras.getString("bundle.device.id");
            }
            if (extras.containsKey("bundle.show.settings")) {
                showSettings = extras.getBoolean("bundle.show.settings");
            }
        }
        // Only add the first fragment when the back stack is empty: settings or associations
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (showSettings) {
                showFragment(WindowSensorSettingsFragment.newInstance());
            } else {
                showFragment(AssociateDeviceFragment.newInstance(deviceId));
            }
        }
    }

    @Override
    protected Class getViewModelClass() {
        return WindowSensorViewModel.class;
    }

    @Override
    protected int getLayoutId() {
            return R.layout.activity_window_sensor;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the current one. The settings view model uses it for back
        // presses and resources, and the settings fragment's device guard uses its fragment
        // manager for the Bluetooth prompt.
        ApplicationData.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Example: with only settings showing (one entry), back finishes the activity. After
        // device info is opened (two entries), back pops device info first.
        if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                finish();
            } else {
                ActivityCompat.finishAfterTransition(this);
            }
        } else {
            super.onBackPressed();
        }
    }



    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment.setArguments(getIntent().getExtras());
        ft.addToBackStack(fragment.toString());
        ft.replace(R.id.container, fragment).commit();
    }

}
