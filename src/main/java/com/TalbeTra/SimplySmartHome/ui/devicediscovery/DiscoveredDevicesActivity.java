/*
 * Hosts the device-discovery screen, reusing the association screen's layout and binding. It reads
 * the device id and a settings flag from the intent extras. Only when the back stack is empty does
 * it show a DiscoverDeviceFragment built with that id. Each fragment shown gets the intent extras
 * as its arguments and goes onto the back stack, and the back key is ignored.
 */
package com.TalbeTra.SimplySmartHome.ui.devicediscovery;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivitySelectAssociationsBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseActivity;
import com.TalbeTra.SimplySmartHome.ui.devicediscovery.discoverdevice.DiscoverDeviceFragment;

public class DiscoveredDevicesActivity extends BaseActivity {

    ActivitySelectAssociationsBinding binding;
    boolean showSettings = false;
    String deviceId   = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_associations);
        setTheme(R.style.V4LightAppTheme);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.containsKey("bundle.device.id"))
                deviceId = extras.getString("bundle.device.id");

            if (extras.containsKey("bundle.show.settings"))
                showSettings = extras.getBoolean("bundle.show.settings");
        }

        // The back-stack check keeps a recreated activity from stacking a second fragment over the
        // one the framework restores.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            showFragment(DiscoverDeviceFragment.newInstance(deviceId));
    }

    @Override
    protected Class getViewModelClass() {
        return DiscoveredDevicesViewModel.class;
    }

    /**
     * Not calling super means the back key pops neither the back stack nor the activity.
     */
    @Override
    public void onBackPressed() {
        // Ignore back button.
        timber.log.Timber.d("onBackPressed -- ignoring");
    }

    public void showFragment(Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Passing the full extras lets the fragment read "bundle.device.id" and
        // "bundle.show.settings" itself.
        fragment.setArguments(this.getIntent().getExtras());

        // The fragment's toString is used as the back-stack entry name; the entry is what makes
        // the count non-zero after recreation.
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.replace(R.id.container, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_associations;
    }
}
