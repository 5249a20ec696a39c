package com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.liveview.LiveViewFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.settings.CameraSettingsFragment;

/**
 * Hosts the security camera screens in R.id.container: the settings screen when the launch extras
 * ask for it, otherwise the live view; the video folder, the video player and the device info are
 * shown in the same container from there.
 */
public class SecurityCameraActivity extends AppCompatActivity {

    ViewDataBinding binding;
    String deviceId = null;
    /**
     * Stays false when the extras lack the key.
     */
    Boolean showSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        setTheme(R.style.V4LightAppTheme);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key HomeActivity sets when it opens a device screen.
            if (extras.containsKey("bundle.device.id")) {
                deviceId = extras.getString("bundle.device.id");
            }
            if (extras.containsKey("bundle.show.settings")) {
                showSettings = extras.getBoolean("bundle.show.settings");
            }
        }

        // Only adds the first screen while the back stack is empty, so a recreated activity keeps
        // its restored fragments.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (showSettings) {
                showFragment(CameraSettingsFragment.newInstance());
            } else {
                DeviceBase device = deviceId != null ? DeviceCache.getInstance().findDevice(deviceId) : null;
                // A device missing from the cache gives the live view a null name.
                showFragment(LiveViewFragment.newInstance(device != null ? device.getDeviceName() : null, deviceId));
            }
        }
    }

    /**
     * The layout that holds R.id.container.
     */
    protected int getLayoutId() {
        return R.layout.activity_security_camera;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {
        // The first screen is itself on the back stack, so with fewer than two entries the
        // activity is closed instead of leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
            // finishAfterTransition needs Lollipop; earlier versions just finish.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                finish();
            } else {
                ActivityCompat.finishAfterTransition(this);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the screen in R.id.container and adds the transaction to the back stack under the
     * fragment's string form. The fragment gets the activity's launch extras (the device id) as
     * arguments; arguments it was given itself (a video's URL, a folder's camera id) are kept.
     */
    public void showFragment(Fragment fragment) {
        Bundle arguments = new Bundle();
        if (getIntent().getExtras() != null) {
            // Launch extras go in first, so a key the fragment set itself wins when both have it.
            arguments.putAll(getIntent().getExtras());
        }
        if (fragment.getArguments() != null) {
            arguments.putAll(fragment.getArguments());
        }
        fragment.setArguments(arguments);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every screen shown is added, so back returns to the one before it.
        transaction.addToBackStack(fragment.toString());
        transaction.replace(R.id.container, fragment).commit();
    }
}
