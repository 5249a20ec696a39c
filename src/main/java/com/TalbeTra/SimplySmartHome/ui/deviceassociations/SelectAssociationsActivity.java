/*
 * Hosts the device-association screen. On creation it reads the device id and a settings flag from
 * the launching intent's extras. Only when the back stack is empty does it place an
 * AssociateDeviceFragment into the container. The back key is ignored, so the screen is left
 * through the fragment's controls, which call finish on this activity.
 */
package com.TalbeTra.SimplySmartHome.ui.deviceassociations;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivitySelectAssociationsBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseActivity;
import com.TalbeTra.SimplySmartHome.ui.deviceassociations.associatedevice.AssociateDeviceFragment;

public class SelectAssociationsActivity extends BaseActivity {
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

        // The back-stack check stops a recreated activity, such as after rotation, from adding a
        // second fragment on top of the one the framework restores.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            showFragment(AssociateDeviceFragment.newInstance(deviceId));
    }

    @Override
    protected Class getViewModelClass() {
        return SelectAssociationsViewModel.class;
    }

    /**
     * Not calling super means the system back key pops neither the fragment back stack nor the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // Ignore back button.
        timber.log.Timber.d("onBackPressed -- ignoring");
    }

    public void showFragment(Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Each fragment shown here receives the whole intent extras as its arguments, which is how
        // AssociateDeviceFragment reads "bundle.device.id" again in onViewCreated.
        fragment.setArguments(this.getIntent().getExtras());

        // The back-stack entry is what makes the count non-zero, so the check in onCreate sees it
        // after recreation.
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.replace(R.id.container, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_associations;
    }
}
