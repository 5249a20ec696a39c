/*
 * Hosts the add-device flow. It sets up a custom toolbar, places the first AddDevicesFragment in
 * the container on a fresh start, and routes back presses through the fragment back stack. When
 * one of three request codes comes back cancelled, it resets the DeviceManager singleton and drops
 * the top fragment.
 */
package com.TalbeTra.SimplySmartHome.ui.adddevices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;

public class AddDevicesActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = AddDevicesActivity.class.getSimpleName() + ".TAG";

    private View toolbar = null;
    private TextView titleView = null;
    private RelativeLayout backAction = null;
    private Button saveButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices);

        initToolbar();
        // Only on a fresh start; after recreation the fragment manager restores the container's
        // fragment itself.
        if (savedInstanceState == null) {
            showAddDevicesFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_add_device_rl_backAction) {
            onBackPressed();
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.activity_add_devices_toolBar);
        titleView = toolbar.findViewById(R.id.toolbar_add_device_text_title);
        titleView.setText(R.string.title_add_device);
        backAction = toolbar.findViewById(R.id.toolbar_add_device_rl_backAction);
        backAction.setOnClickListener(this);
        saveButton = toolbar.findViewById(R.id.toolbar_add_device_btn_saveAction);
        // The toolbar background is set in code, overriding whatever the layout defines.
        toolbar.setBackground(getResources().getDrawable(R.drawable.bg_add_devices_toolbar));
    }

    private void showAddDevicesFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.activity_add_devices_fl_fragment_container, AddDevicesFragment.newInstance());
        // fade transition
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Pops one fragment when any are stacked. The default handling runs only with an empty
        // back stack, and it finishes the activity.
        int entryIndex =  getSupportFragmentManager().getBackStackEntryCount();
        timber.log.Timber.d("onBackPressed: " + entryIndex);

        if (entryIndex == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        timber.log.Timber.d("onActivityResult: " + requestCode + " -- " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for any of the three codes rolls the flow back: DeviceManager is
        // reset and the top fragment is popped. Other codes, and results that are not cancelled,
        // get only the super call, which passes them on to the fragments.
        if ((requestCode == 1001
                || requestCode == 1002
                || requestCode == 1003) && resultCode == RESULT_CANCELED) {
            DeviceManager.getInstance().reset();
            getSupportFragmentManager().popBackStack();
        }
    }
}
