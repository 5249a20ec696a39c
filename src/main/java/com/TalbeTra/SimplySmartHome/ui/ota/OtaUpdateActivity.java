/*
 * Runs the Wi-Fi firmware update of one device and keeps the screen until the device reports an
 * outcome. onCreate reads the device id and the pairing flag, then calls startOta. startOta sends
 * the update found for the cached device and starts checkOtaStatus on the main-thread handler.
 * Each check shows the status, then either finishes, opens the error dialog or schedules the next
 * check one second later. onOtaFinished is the single exit: while pairing, it may open the
 * location screen, and in every case it closes this activity.
 */
package com.TalbeTra.SimplySmartHome.ui.ota;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentOtaBinding;
import com.TalbeTra.SimplySmartHome.databinding.ToolbarContainerBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.model.OtaStatus;
import com.TalbeTra.SimplySmartHome.model.PairStep;
import com.TalbeTra.SimplySmartHome.ui.dfu.FirmwareUpdateManager;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuFirmwareInfo;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuTargetInfo;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

/**
 * Sends a device its Wi-Fi firmware update (OTA) and follows the status the device reports until
 * it succeeds or fails. While pairing, the pairing goes on to the next step afterwards; otherwise
 * the screen just closes.
 */
public class OtaUpdateActivity extends AppCompatActivity {

    /**
     * How often the device's OTA status is read; the device itself reports it in its payloads.
     */
    private static final long STATUS_CHECK_MS = 1000L;

    ToolbarContainerBinding binding;
    /**
     * Inflated straight into binding.container (attach true), so the progress views sit under the
     * toolbar layout.
     */
    FragmentOtaBinding progressBinding;

    private String deviceId;
    /**
     * Stays false when the intent has no extras, so the screen then behaves as a plain update and
     * simply closes at the end.
     */
    private boolean pairDevice = false;

    /**
     * Created with the looper of the thread that builds the activity, the main thread, so each
     * status check may touch the views.
     */
    private final Handler handler = new Handler();
    /**
     * A single Runnable instance, so that onDestroy can cancel exactly the check still pending
     * with removeCallbacks.
     */
    private final Runnable statusCheck = this::checkOtaStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timber.log.Timber.d("onCreate");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ota);
        progressBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_ota, binding.container, true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            deviceId = extras.getString("bundle.device.id", null);
            pairDevice = extras.getBoolean("bundle.pair.device", false);
        }
        timber.log.Timber.d("deviceId: " + deviceId + " pairing: " + pairDevice);

        binding.toolbar.titleText.setText(R.string.update_wifi_firmware);
        binding.toolbar.leftActionButton.setVisibility(View.GONE);
        binding.toolbar.rightActionButton.setVisibility(View.GONE);
        progressBinding.stepsText.setText(R.string.update_wifi_firmware);

        // Runs on every creation of the activity, since savedInstanceState is not consulted.
        startOta();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the app's current activity each time it comes to the front.
        ApplicationData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending check; without this the loop would keep rescheduling itself and write
        // to the views of a destroyed activity.
        handler.removeCallbacks(statusCheck);
        super.onDestroy();
    }

    /**
     * Uses the update information loaded by the firmware check during pairing; with no Wi-Fi
     * update for the device there is nothing to send and the screen moves on.
     */
    private void startOta() {
        // Each lookup tolerates the one before it failing: a missing id, a device absent from the
        // cache, no update infos or no OTA entry all leave otaUpdateInfo null.
        DeviceBase device = deviceId != null ? DeviceCache.getInstance().findDevice(deviceId) : null;
        DfuTargetInfo updateInfos = device != null ? FirmwareUpdateManager.getInstance().getUpdateInfos(device.getDeviceId()) : null;
        DfuFirmwareInfo otaUpdateInfo = updateInfos != null ? updateInfos.getOtaUpdateInfo() : null;

        if (otaUpdateInfo == null) {
            timber.log.Timber.d("no OTA update for: " + deviceId);
            onOtaFinished();
            return;
        }

        // device is non-null here, because otaUpdateInfo can only be non-null when the device was
        // found.
        MacAddressUtils.startOta(device.getDeviceId(), otaUpdateInfo);
        // OTA_STARTED falls into the default branch of showStatus: bar at 10 and the "started"
        // text.
        showStatus(OtaStatus.OTA_STARTED);
        handler.postDelayed(statusCheck, STATUS_CHECK_MS);
    }

    private void checkOtaStatus() {
        DeviceBase device = DeviceCache.getInstance().findDevice(deviceId);
        // A device that has left the cache counts as FAILED, so the error dialog appears instead
        // of polling forever.
        OtaStatus otaStatus = device != null ? device.getOtaStatus() : OtaStatus.FAILED;
        timber.log.Timber.d("checkOtaStatus: " + otaStatus.name());
        showStatus(otaStatus);

        if (otaStatus == OtaStatus.SUCCESS) {
            onOtaFinished();
        } else if (otaStatus == OtaStatus.FAILED) {
            // No new check is posted, so polling stays stopped while the dialog is open; "try
            // again" restarts it through startOta.
            showOtaError();
        } else {
            handler.postDelayed(statusCheck, STATUS_CHECK_MS);
        }
    }

    private void showStatus(OtaStatus otaStatus) {
        // FAILED changes only the text and leaves the bar where the last status put it; any status
        // not listed (OTA_STARTED included) shows 10.
        switch (otaStatus) {
            case IN_PROGRESS:
                progressBinding.dfuProgressBar.setProgress(50);
                progressBinding.progressText.setText(R.string.ota_in_progress);
                break;
            case SUCCESS:
                progressBinding.dfuProgressBar.setProgress(100);
                progressBinding.progressText.setText(R.string.ota_success);
                break;
            case FAILED:
                progressBinding.progressText.setText(R.string.dfu_error);
                break;
            default:
                progressBinding.dfuProgressBar.setProgress(10);
                progressBinding.progressText.setText(R.string.ota_started);
                break;
        }
    }

    /**
     * Try again sends the update once more; skip goes on as if it were done.
     */
    private void showOtaError() {
        ConfirmationDialog.create(getString(R.string.dfu_error), getString(R.string.btn_skip), getString(R.string.try_again), false, new ConfirmationDialog.Callback() {
            @Override
            public void onPositive() {
                // startOta looks everything up again, so if the update info is gone by now it goes
                // straight to onOtaFinished.
                startOta();
            }

            @Override
            public void onNegative() {
                onOtaFinished();
            }

            @Override
            public void onNeutral() {
            }
        }).build().show(getSupportFragmentManager(), "OtaErrorDialog");
    }

    private void onOtaFinished() {
        if (pairDevice) {
            // Only SELECT_LOCATION opens another screen; for any other next step the pairing flow
            // is not continued from here.
            PairStep step = DeviceManager.getInstance().getNextStep(PairStep.PERFORM_OTA);
            timber.log.Timber.d("onOtaFinished: " + step.name());
            if (step == PairStep.SELECT_LOCATION) {
                DeviceBase device = DeviceCache.getInstance().findDevice(deviceId);
                final Intent intent = new Intent(this, SelectLocationActivity.class);
                intent.putExtra("bundle.pair.device", true);
                intent.putExtra("bundle.device.id", deviceId);
                // The device type extra is added only while the device is still cached.
                if (device != null) {
                    intent.putExtra("bundle.device.type", device.getSettings().getDeviceType().toString());
                }
                startActivity(intent);
            }
        }
        // Reached on every path, pairing or not, so this screen never stays open after the update
        // ends or is skipped.
        finish();
    }
}
