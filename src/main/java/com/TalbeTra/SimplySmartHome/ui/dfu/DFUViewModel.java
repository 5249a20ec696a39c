/*
 * Drives a firmware update of one device over one or more steps and reports it to DfuFragment
 * through observable events. loadFirmware makes sure the files are downloaded and sets the step
 * total. startDfu flashes the image for the current step through DfuManager. dfuListener reacts to
 * each result by retrying, moving to the next step, or, after the last step, waiting for the
 * device to leave DFU mode. A single DfuProgress object is shared by all steps and posted again
 * after each change. DfuFragment must set deviceMac and fragmentManager before starting the flow,
 * since every lookup and dialog here uses them.
 */
package com.TalbeTra.SimplySmartHome.ui.dfu;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.manager.DfuManager;
import com.TalbeTra.SimplySmartHome.models.FirmwareVersion;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuFirmwareInfo;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuTargetInfo;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.TalbeTra.SimplySmartHome.util.Callback;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.DialogBuilders;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

import timber.log.Timber;

public class DFUViewModel extends AndroidViewModel {
    public DFUViewModel(Application application) {
        super(application);
    }

    /**
     * Normal address of the device, set by DfuFragment from its arguments; the DFU-mode address is
     * derived from it with MacAddressUtils.incrementMac.
     */
    public String deviceMac;
    public boolean isRecovering;
    public boolean isPairing;
    /**
     * Set by DfuFragment; every dialog in this class is shown on it.
     */
    public FragmentManager fragmentManager;

    /**
     * Mutated by the listener and by loadFirmware, then posted again after each change, so
     * observers read its current fields.
     */
    final DfuProgress progress = new DfuProgress();
    final SingleLiveEvent<DfuProgress> progressEvent = new SingleLiveEvent<>(progress);
    final SingleLiveEvent<Boolean> dfuStartedEvent = new SingleLiveEvent<>(false);
    /**
     * DfuFragment sets this before showing the update offer; because the view model outlives a
     * recreated view, the flag keeps the offer from showing twice.
     */
    public boolean dfuRequested = false;
    /**
     * Counted for the life of the view model: errors one to three each call startDfu again, and
     * the fourth and every later one shows the error dialog.
     */
    private int errorCount = 0;
    final SingleLiveEvent<Boolean> dfuCompletedEvent = new SingleLiveEvent<>(false);
    final SingleLiveEvent<Boolean> skipDfuEvent = new SingleLiveEvent<>(false);


    /**
     * Receives DfuManager's callbacks for the step that is running.
     */
    DfuManager.DfuListener dfuListener = new DfuManager.DfuListener() {
        @Override
        public void onProgressUpdated(int percent) {
            Timber.d("onProgressUpdated: " + percent);
            progress.setStepPercent(percent);
            postProgress(progress);
        }

        @Override
        public void onDfuStarted() {
            Timber.d("onDfuStarted");
            dfuStartedEvent.postValue(true);
        }

        @Override
        public void onDfuAborted() {
            Timber.d("onDfuAborted");
        }

        @Override
        public void onDfuCompleted() {
            Timber.d("onDfuCompleted");
            // Counts the finished step before deciding. With total 2, the first completion gives 1
            // of 2 and goes to completeDfu, which starts step two. The second gives 2 of 2 and
            // waits for the device to leave DFU mode.
            progress.completeStep();
            if (progress.isComplete()) {
                // Waits up to 20 seconds; if the device is still in DFU mode the last step is
                // counted back and flashed again, otherwise the update is reported complete.
                waitForDfuEnd(new Callbacks.ValueCallback<Boolean>() {
                    @Override
                    public void accept(Boolean timedOut) {
                        if (timedOut) {
                            Timber.i("DFU timeout: " + deviceMac);
                            // Counted back so that createDfuSession picks the same image again.
                            progress.undoStep();
                            startDfu();
                        } else {
                            completeDfu();
                        }
                    }
                });
            } else {
                completeDfu();
            }
        }

        @Override
        public void onError() {
            Timber.e("onError");
            errorCount++;
            if (errorCount > 3) {
                showDfuError();
            } else {
                startDfu();
            }
        }
    };


    /**
     * Reports completion after the last step; otherwise startDfu flashes the image at the next
     * index.
     */
    private void completeDfu() {
        if (progress.isComplete()) {
            dfuCompletedEvent.setValue(true);
        } else {
            startDfu();
        }
    }


    /**
     * Gives the device up to 20000 ms to leave DFU mode after the final step.
     */
    private void waitForDfuEnd(Callbacks.ValueCallback<Boolean> callback) {
        pollUntilNotInDfu(20000, callback);
    }

    /**
     * Polls every 500ms whether the device (under its normal or its DFU address) is still in DFU mode,
     * until it has left DFU mode or the timeout has passed. The callback gets whether the device was
     * still in DFU mode and runs on the UI thread, only while a {@link DfuActivity} is shown.
     *
     * @param timeoutMillis how long to keep polling
     */
    private void pollUntilNotInDfu(final int timeoutMillis, final Callbacks.ValueCallback<Boolean> callback) {
        Thread t = new Thread(() -> {
            long startTime = System.currentTimeMillis();
            long timeoutTime = startTime + timeoutMillis;
            long currentTime = System.currentTimeMillis();
            boolean isInDfu = true;

            try {
                // An extra 500 ms wait before the loop, so even a timeout of 0 makes exactly one
                // check, after about one second.
                Thread.sleep(500);
                do {
                    Thread.sleep(500);
                    Timber.d("checkNotInDfu: " + deviceMac + " -- " + ((currentTime - startTime) / 1000) + " seconds elapsed");
                    currentTime = System.currentTimeMillis();

                    // Checks both the incremented (DFU-mode) address and the normal one; if either
                    // is in DFU, polling continues.
                    isInDfu = DevicePairingManager.getInstance().isDeviceInDfu(MacAddressUtils.incrementMac(deviceMac)) || DevicePairingManager.getInstance().isDeviceInDfu(deviceMac);
                } while (currentTime < timeoutTime && isInDfu);
            } catch (InterruptedException ex) {
                // On interruption polling stops and the callback gets the last result, which is
                // true if no check has run yet.
                Timber.d("checkNotInDfu", ex);
            }

            final boolean finalIsInDfu = isInDfu;
            Activity activity = ApplicationData.getInstance().getCurrentActivity();
            // If another activity is current, the callback is dropped and nothing runs.
            if (activity != null && activity instanceof DfuActivity) {
                activity.runOnUiThread(() -> callback.accept(finalIsInDfu));
            }
        });
        t.start();
    }

    private void postProgress(DfuProgress progress) {
        progressEvent.postValue(progress);
    }

    /**
     * Returns true only when every file for this device is already downloaded, after setting total
     * to the count of non-OTA images and marking progress as started. Otherwise it starts the
     * download and returns false. On success the download callback calls startDfu, which calls
     * this method again.
     */
    public boolean loadFirmware() {
        final DfuTargetInfo target = FirmwareUpdateManager.getInstance().getUpdateInfos(deviceMac);
        if (target.areAllDownloaded()) {
            progress.markStarted();
            progress.total = target.countNonOtaInfos();
            postProgress(progress);
            return true;
        } else {
            FirmwareUpdateManager.getInstance().downloadFirmware(target, new Callback<Object>() {
                @Override
                public void onResult(Object result) {
                    progress.markStarted();
                    progress.total = target.countNonOtaInfos();
                    postProgress(progress);
                    startDfu();
                }

                @Override
                public void onError(Throwable throwable) {
                    // A failed download shows a dialog on the UI thread of the current activity:
                    // the no-internet dialog when no network is connected or connecting, and the
                    // download error otherwise. With no current activity nothing is shown.
                    Activity activity = ApplicationData.getInstance().getCurrentActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (!isNetworkAvailable()) {
                                showNoInternet();
                                return;
                            }

                            showDownloadError();
                        });
                    }
                }
            });


        }

        return false;
    }


    /**
     * Flashes the image for progress.completedSteps. It does nothing while firmware still has to
     * be downloaded, because the download callback calls this method again.
     */
    public void startDfu() {
        final boolean shouldStart = loadFirmware();
        if (shouldStart) {
            // Built before the poll, so the image index is fixed at the moment of this call.
            final FirmwareVersion firmwareVersion = createDfuSession();
            // Targets the DFU address when the device is already in DFU mode.
            pollUntilNotInDfu(0, input -> {
                String deviceMac = input ? MacAddressUtils.incrementMac(DFUViewModel.this.deviceMac) : DFUViewModel.this.deviceMac;
                DfuManager.getInstance().startDfu(getApplication().getApplicationContext(), dfuListener, deviceMac, firmwareVersion);
            });
        }
    }


    /**
     * Picks the non-OTA image at index progress.completedSteps, so step 0 flashes the first entry
     * and each completed step moves to the next one.
     */
    private FirmwareVersion createDfuSession() {
        DfuTargetInfo target = FirmwareUpdateManager.getInstance().getUpdateInfos(deviceMac);
        DfuFirmwareInfo full = target.getNonOtaInfos().get(progress.completedSteps);
        return new FirmwareVersion(DeviceType.fromIdOrThrow(target.deviceTypeId), full);
    }

    /**
     * Retry starts the download again; the other button finishes the current activity, and its
     * label depends on isPairing.
     */
    private void showDownloadError() {
        ConfirmationDialog.create(
                getStringRes(R.string.dfu_download_error),
                getStringRes(isPairing ? R.string.btn_add_later : R.string.later),
                getStringRes(R.string.btn_retry),
                false, new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        loadFirmware();
                    }

                    @Override
                    public void onNegative() {
                        getActivity().finish();
                    }

                    @Override
                    public void onNeutral() {

                    }
                }).build().show(getFragmentManager(), "DfuRetryDialog");
    }

    /**
     * Shown from the fourth error on; retry restarts the current step.
     */
    private void showDfuError() {
        ConfirmationDialog.create(
                getStringRes(R.string.dfu_error),
                getStringRes(isPairing ? R.string.btn_add_later : R.string.later),
                getStringRes(R.string.btn_retry),
                false, new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        startDfu();
                    }

                    @Override
                    public void onNegative() {
                        getActivity().finish();
                    }

                    @Override
                    public void onNeutral() {

                    }
                }).build().show(getFragmentManager(), "DfuRetryDialog");
    }

    /**
     * True when an active network is connected or connecting; false when no network is active.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Same buttons as the download error dialog, but with a title, and it uses the btn_add_later
     * label whatever isPairing is.
     */
    private void showNoInternet() {
        ConfirmationDialog.create(
                getStringRes(R.string.error_no_internet_title),
                getStringRes(R.string.error_no_internet),
                getStringRes(R.string.btn_add_later),
                getStringRes(R.string.btn_retry),
                false, new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        loadFirmware();
                    }

                    @Override
                    public void onNegative() {
                        getActivity().finish();
                    }

                    @Override
                    public void onNeutral() {

                    }
                }).build().show(getFragmentManager(), "DfuRetryDialog");
    }

    /**
     * False when there is no update target for the device, when the target is empty, or when it
     * has no BLE update entry; DfuFragment then treats the update as done.
     */
    public boolean hasFirmwareData() {
        final DfuTargetInfo target = FirmwareUpdateManager.getInstance().getUpdateInfos(deviceMac);
        if (target == null || target.size() == 0) {
            return false;
        }

        DfuFirmwareInfo dfuUpdate = target.getBleUpdateInfo();
        if (dfuUpdate == null) {
            Timber.d("DFU update null - not trying to process");
            return false;
        }

        return true;
    }

    /**
     * Builds the offer dialog for the BLE update, or returns null when there is no target.
     */
    public DialogFragment createFirmwareDialog() {
        final DfuTargetInfo target = FirmwareUpdateManager.getInstance().getUpdateInfos(deviceMac);

        if (target == null) {
            return null;
        }

        final DfuFirmwareInfo firmwareInfo = target.getBleUpdateInfo();
        final FirmwareVersion updateTo = new FirmwareVersion(DeviceType.fromIdOrThrow(target.deviceTypeId), firmwareInfo);

        Timber.d("DFU update to " + firmwareInfo.versionName + " forced: " + firmwareInfo.forced);

        // Kept when the device is not in DeviceCache.
        String currentVersion = "0.0.0";
        if (DeviceCache.getInstance().getDevice(deviceMac) != null) {
            currentVersion = DeviceCache.getInstance().getDevice(deviceMac).getSettings().getBleFwVersion();
        }

        String message;
        // An unknown current version (null, the text null, empty, or 0.0.0) gets the message that
        // names only the new version; a known one such as 1.2.0 gets the message naming both.
        if (currentVersion == null || currentVersion.equalsIgnoreCase("null") || currentVersion.length() == 0 || currentVersion.equalsIgnoreCase("0.0.0")) {
            message = String.format(getStringRes(R.string.text_fw_available_to_only), updateTo);
        } else {
            message = String.format(getStringRes(R.string.text_fw_available), currentVersion, updateTo);
        }

        DialogBuilders.FragmentBuilder confirmationDialog = ConfirmationDialog.create(
                getStringRes(R.string.fw_update_available),
                message,
                getStringRes(isPairing && firmwareInfo.forced ? R.string.btn_add_later : R.string.later),
                getStringRes(R.string.btn_update),
                false, new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        startDfu();
                    }

                    @Override
                    public void onNegative() {
                        Timber.d("onNegative isPairing: " + isPairing + " forced: " + firmwareInfo.forced);
                        // Declining a forced update while pairing cancels pairing and returns to
                        // HomeActivity, clearing the activities above it. A forced update outside
                        // pairing just closes this screen. A non-forced update is skipped, so the
                        // flow continues.
                        if (isPairing && firmwareInfo.forced) {
                            DeviceManager.getInstance().cancelPairing();
                            final Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        } else if (firmwareInfo.forced) {
                            getActivity().finish();
                        } else {
                            skipDfu();
                        }
                    }

                    @Override
                    public void onNeutral() {

                    }
                });

        return confirmationDialog.build();
    }

    private String getStringRes(int resId) {
        return getApplication().getResources().getString(resId);
    }

    /**
     * The activity registered by DfuActivity.onResume, or whichever other activity is current.
     */
    private Activity getActivity() {
        return ApplicationData.getInstance().getCurrentActivity();
    }

    private FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * DfuFragment observes this event and moves on to the next pairing step.
     */
    private void skipDfu() {
        skipDfuEvent.setValue(true);
    }
}
