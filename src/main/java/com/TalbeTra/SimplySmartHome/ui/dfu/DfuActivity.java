/*
 * Hosts the firmware update screen for one device. It reads the address and mode flags from the
 * intent, shows a DfuFragment with them, and registers itself as the current activity, so that the
 * view model's callbacks and dialogs can reach it. The fragment reports through DfuStateListener
 * when an update has started. From then on the inDfu flag, which is kept across recreation in the
 * saved state, blocks the back button.
 */
package com.TalbeTra.SimplySmartHome.ui.dfu;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivityUpdateFirmwareBinding;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

import timber.log.Timber;

public class DfuActivity extends AppCompatActivity {

    /**
     * Address handed to DfuFragment; in recovery mode it has already been passed through
     * decrementMac.
     */
    private String macAddress;
    private boolean pairDevice = false;
    private boolean recoverDevice = false;
    ActivityUpdateFirmwareBinding binding;
    private DfuStateListener inDfuCallback;
    private boolean inDfu = false;

    /**
     * Builds the launch intent; the extra keys must match the ones onCreate reads.
     */
    public static Intent createIntent(final Context context, final String deviceId, boolean pairDevice, boolean recoverDevice) {
        Intent intent = new Intent(context, DfuActivity.class);
        intent.putExtra("bundle.pair.device", pairDevice);
        intent.putExtra("bundle.recover.device", recoverDevice);
        intent.putExtra("bundle.device.id", deviceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        if (savedInstanceState != null) {
            // Restored so that back stays blocked after the activity is recreated during an
            // update.
            inDfu = savedInstanceState.getBoolean("bundle.in.dfu", false);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update_firmware);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            recoverDevice = extras.getBoolean("bundle.recover.device", false);
            macAddress = extras.getString("bundle.device.id", null);
            // In recovery mode the given id is run through decrementMac; the view model derives
            // the DFU address from the stored one with incrementMac.
            if (recoverDevice) {
                macAddress = MacAddressUtils.decrementMac(macAddress);
            }

            pairDevice = extras.getBoolean("bundle.pair.device", false);
            Timber.d("bleMacAddress: " + macAddress);
        } else {
            Timber.e("no bleMacAddress passed");
        }

        // A missing address crashes debug builds and otherwise just closes the screen.
        if (macAddress == null) {
            if (ApplicationData.isDebug()) {
                throw new IllegalArgumentException("no bleMacAddress passed");
            }

            finish();
            return;
        }

        // An empty back stack means a fresh start; otherwise the system has restored the fragment,
        // and only its listener is set again.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            inDfuCallback = this::inDfuResponse;
            showFragment(DfuFragment.newInstance(macAddress, pairDevice, recoverDevice, inDfuCallback));
        } else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof DfuFragment) {
            // A fragment restored by the system has lost its listener; it gets this one again.
            inDfuCallback = this::inDfuResponse;
            ((DfuFragment) getSupportFragmentManager().findFragmentById(R.id.container)).callback = inDfuCallback;
        }

        setupViews();

    }


    private void setupViews() {
        binding.toolbar.titleText.setText(R.string.update_firmware);
        binding.toolbar.leftActionButton.setVisibility(View.INVISIBLE);
        binding.toolbar.rightActionButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("onResume");
        // DFUViewModel looks the activity up here to finish it from dialogs and to run poll
        // callbacks, which it skips unless a DfuActivity is current.
        ApplicationData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("bundle.in.dfu", inDfu);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the device is in DFU mode.
        if (!inDfu) {
            // With only one entry, popping would just remove DfuFragment, so the activity is
            // finished instead.
            if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
                android.support.v4.app.ActivityCompat.finishAfterTransition(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    public void showFragment(Fragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each fragment goes onto the back stack, whose size onCreate and onBackPressed check.
        transaction.addToBackStack(fragment.toString());
        transaction.replace(R.id.container, fragment).commit();
    }

    /**
     * Notified by DfuFragment when the view model reports that an update has started.
     */
    interface DfuStateListener {
        void onInDfu();
    }

    private void inDfuResponse() {
        inDfu = true;
        Timber.d("isInDfu");
    }
}
