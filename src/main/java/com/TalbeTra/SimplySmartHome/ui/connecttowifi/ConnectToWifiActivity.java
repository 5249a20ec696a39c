/*
 * Hosts the wifi setup screen. On creation it inflates its layout through data binding and puts a
 * ConnectToWifiFragment in the container, handing it the launching intent's extras as arguments.
 * Pressing back reports RESULT_CANCELED to the caller before the activity closes. Results from
 * child activities are only logged and passed to the superclass.
 */
package com.TalbeTra.SimplySmartHome.ui.connecttowifi;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FrameContainerAltBinding;

public class ConnectToWifiActivity extends AppCompatActivity {

    FrameContainerAltBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_connect_to_wifi);
        showFragment(ConnectToWifiFragment.newInstance());
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initialize() {
        //Nothing here yet
    }

    public void showFragment(Fragment fragment) {
        // Replace the container content with the given fragment
        fragment.setArguments(getIntent().getExtras());
        // replace() swaps out whatever fragment is already in the container, so calling this again
        // shows only the new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_connect_to_wifi_fl_fragment_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    public void onBackPressed() {
        timber.log.Timber.d("onBackPressed");
        // The result has to be set before super.onBackPressed(), because the superclass finishes
        // the activity and the caller receives the result at that point.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        timber.log.Timber.d("onActivityResult: " + requestCode + " -- " + resultCode);
        // The OTA activity is started from this activity with request 1004, so its result arrives
        // here and is only logged.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
