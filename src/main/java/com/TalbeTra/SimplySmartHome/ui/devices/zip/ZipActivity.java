/*
 * Hosts the Zip device screens in one container. onCreate reads an optional device id and a
 * show-settings flag from the intent extras, then opens either the settings fragment or the
 * discovery fragment for that id. Each fragment shown through showFragment replaces the container,
 * goes on the back stack and gets the activity's extras as its arguments. Back presses pop
 * fragments until one is left, then close the activity.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zip;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivityZipBinding;
import com.TalbeTra.SimplySmartHome.ui.devicediscovery.discoverdevice.DiscoverDeviceFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.zip.settings.ZipSettingsFragment;

public class ZipActivity extends AppCompatActivity {

    ActivityZipBinding binding;

    String deviceId = null;
    Boolean showSettings = false;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_zip);
        setTheme(R.style.V4LightAppTheme);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("bundle.device.id")) {
                deviceId = extras.getString("bundle.device.id");
            }if(extras.containsKey("bundle.show.settings")) {
                showSettings = extras.getBoolean("bundle.show.settings");
            }
        }
        // After recreation the fragment manager restores its back stack, so the first fragment is
        // added only when the stack is empty; without this check a rotation would stack a second
        // copy.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if(showSettings){
                showFragment(ZipSettingsFragment.newInstance());
            }else{
                showFragment(DiscoverDeviceFragment.newInstance(deviceId));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ApplicationData.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {

        int entries = getSupportFragmentManager().getBackStackEntryCount();
        // With only one entry left, popping it would leave the container empty, so the activity
        // closes instead. For example, settings opened from the intent and then device info gives
        // 2 entries, so the first back press returns to settings.
        if(entries < 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                finish();
            } else {
                android.support.v4.app.ActivityCompat.finishAfterTransition(ZipActivity.this);
            }
        }else{
            super.onBackPressed();
        }
    }

    public void showFragment(Fragment fragment){

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any arguments a fragment's newInstance set are replaced by the intent extras, so the
        // device id key has to come from the intent.
        fragment.setArguments(getIntent().getExtras());
        ft.addToBackStack(fragment.toString());
        ft.replace(R.id.container, fragment).commit();
    }
}
