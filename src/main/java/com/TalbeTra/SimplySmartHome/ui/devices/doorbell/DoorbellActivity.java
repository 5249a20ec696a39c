/*
 * Hosts the doorbell screens in one container. onCreate reads the device id and a show-settings
 * flag from the launch intent, then shows either the doorbell settings fragment or the association
 * fragment through showFragment. showFragment gives each fragment the intent extras as its
 * arguments and adds it to the back stack. onBackPressed counts that back stack to decide between
 * popping a fragment and closing the activity. onResume registers the activity in ApplicationData,
 * where the settings view model looks it up for dialogs, resources and its final back press.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.doorbell;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivityDoorbellBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseActivity;
import com.TalbeTra.SimplySmartHome.ui.deviceassociations.associatedevice.AssociateDeviceFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.doorbell.settings.DoorbellSettingsFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.WindowSensorViewModel;

public class DoorbellActivity extends BaseActivity {

    boolean showSettings = false;
    String deviceId = null;
    ActivityDoorbellBinding doorbellBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doorbellBinding = DataBindingUtil.setContentView(this, R.layout.activity_doorbell);
        setTheme(R.style.V4LightAppTheme);

        // Get intent bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bundle.device.id")) {
                deviceId = bundle.getString("bundle.device.id");
            }
            if (bundle.containsKey("bundle.show.settings")) {
                showSettings = bundle.getBoolean("bundle.show.settings");
            }
        }

        // A first fragment is added only while the back stack is empty; after recreation the
        // restored back stack still holds its fragments, so none is added twice.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (showSettings) {
                showFragment(DoorbellSettingsFragment.newInstance());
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
    protected void onResume() {
        super.onResume();
        ApplicationData.getInstance().setCurrentActivity(this);
    }

    // With at most one fragment on the back stack the activity itself is closed
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                finish();
            } else {
                android.support.v4.app.ActivityCompat.finishAfterTransition(this);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any arguments already on the fragment are replaced by the intent extras (null if there were
     * none), which is how the settings fragment finds bundle.device.id. The first fragment is
     * counted too: settings alone gives 1, and settings plus the device info page pushed by
     * DoorbellSettingsViewModel gives 2, so back pops to settings.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment.setArguments(getIntent().getExtras());
        transaction.addToBackStack(fragment.toString());
        transaction
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_window_sensor;
    }
}
