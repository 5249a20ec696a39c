/*
 * Hosts the scan fragment in a single container and keeps the app's current-activity reference
 * pointed here while resumed.
 */
package com.TalbeTra.SimplySmartHome.ui.test.blescan;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FrameLayoutBinding;

public class BleScanActivity extends android.support.v7.app.AppCompatActivity {
    FrameLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_blescan);
        BleScanFragment fragment = BleScanFragment.newInstance();

        showFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Every fragment shown is added to the back stack, so one entry means only the first
        // fragment remains; finishing then avoids popping it and leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
            android.support.v4.app.ActivityCompat.finishAfterTransition(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getInstance().setCurrentActivity(this);
    }


    public void showFragment(Fragment newFragment) {
        // Each fragment receives this activity's intent extras as its arguments, and the back
        // stack entry is named after the fragment's toString.
        Bundle args = getIntent().getExtras();
        newFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(newFragment.toString());
        transaction.replace(R.id.container, newFragment).commit();
    }

}
