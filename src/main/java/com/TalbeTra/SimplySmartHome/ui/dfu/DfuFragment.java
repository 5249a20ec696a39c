/*
 * Runs the update screen. It copies the address and mode flags from its arguments into
 * DFUViewModel and binds the view model's events to the progress views and to the next step. It
 * then either offers the update in a dialog or, when there is no firmware data, marks the update
 * done at once. Completion or skipping leads to the next pairing step while pairing, and closes
 * the activity otherwise. The start event is passed on to DfuActivity through DfuStateListener.
 */
package com.TalbeTra.SimplySmartHome.ui.dfu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.DfuProgressBinding;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.model.PairStep;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import timber.log.Timber;

public class DfuFragment extends BaseFragment<DFUViewModel, DfuProgressBinding> {

    /**
     * Set by newInstance, or again by DfuActivity after recreation; it may be null, so it is
     * checked before use.
     */
    DfuActivity.DfuStateListener callback;

    public static DfuFragment newInstance(String bleMacAddress, boolean pairDevice, boolean recoverDevice, DfuActivity.DfuStateListener inDfuCallback) {
        final DfuFragment fragment = new DfuFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("bundle.device.id", bleMacAddress);
        bundle.putBoolean("bundle.pair.device", pairDevice);
        bundle.putBoolean("bundle.recover.device", recoverDevice);
        fragment.setArguments(bundle);
        // The listener is held in a field, not the bundle; DfuActivity sets it again on a fragment
        // recreated by the system.
        fragment.callback = inDfuCallback;
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must happen before the view model calls below, all of which use these values.
        viewModel.deviceMac = getArguments().getString("bundle.device.id", null);
        viewModel.isPairing = getArguments().getBoolean("bundle.pair.device", false);
        viewModel.isRecovering = getArguments().getBoolean("bundle.recover.device", false);

        if (viewModel.deviceMac == null) {
            if (ApplicationData.isDebug()) {
                throw new IllegalArgumentException("no bleMacAddress passed");
            }

            getActivity().finish();
            return;
        }

        Timber.d("bleMacAddress to DFU: " + viewModel.deviceMac);

        // The view model shows all its dialogs on this manager.
        viewModel.fragmentManager = getFragmentManager();

        viewModel.progressEvent.observeWithLastValue(this, progress -> {
            binding.progressText.setText("Firmware update: " + progress.getPercent() + "%");
            // Capped at total, so the text reads 2 /2 rather than 3 /2 once both of two steps are
            // done.
            binding.stepsText.setText("Step: " + Math.min(progress.completedSteps + 1, progress.total) + " /" + progress.total);
            binding.progressBar.setProgress(progress.getPercent());
        });

        viewModel.dfuCompletedEvent.observeWithLastValue(this, completed -> {
            Timber.d("dfuCompleted: " + completed);

            if (completed) {
                performNextPairStep();
            }
        });

        viewModel.skipDfuEvent.observeWithLastValue(this, skipped -> {
            Timber.d("skipDfu: " + skipped);

            if (skipped) {
                performNextPairStep();
            }
        });

        viewModel.dfuStartedEvent.observeWithLastValue(this, dfuStarted -> {
            // Only a true value notifies the activity; null and false are ignored.
            if (dfuStarted == null) {
                return;
            }

            Timber.d("dfuStarted");

            if (callback != null && dfuStarted) {
                callback.onInDfu();
            }
        });

        // Without firmware data the update counts as done, and the completion observer above moves
        // on to the next step.
        if (!viewModel.hasFirmwareData()) {
            viewModel.dfuCompletedEvent.setValue(true);
            return;
        }

        // The view model survives recreation, so this flag keeps the offer dialog from showing
        // again on a new view.
        if (!viewModel.dfuRequested) {
            viewModel.dfuRequested = true;

            viewModel.createFirmwareDialog().show(viewModel.fragmentManager, "Tag");
        }
    }

    @Override
    protected Class<DFUViewModel> getViewModelClass() {
        return DFUViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dfu;
    }

    /**
     * While pairing, asks DeviceManager which step follows PERFORM_DFU and opens Wi-Fi setup or
     * location selection; any other step does nothing. Outside pairing it closes the activity.
     */
    private void performNextPairStep() {
        Timber.d("performNextPairStep");
        if (viewModel.isPairing) {
            PairStep step = DeviceManager.getInstance().getNextStep(PairStep.PERFORM_DFU);
            if (step == PairStep.CONNECT_TO_WIFI) {
                connectToWifi();
            } else if (step == PairStep.SELECT_LOCATION) {
                selectLocation();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Waits two seconds on the calling thread before opening Wi-Fi setup.
     */
    private void connectToWifi() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
            Timber.d("error trying to wait");
        }

        final Intent intent = new Intent(getContext(), ConnectToWifiActivity.class);
        intent.putExtra("bundle.pair.device", true);
        // Both next screens get the address through reverseMacString, and this activity then
        // finishes.
        intent.putExtra("bundle.device.id", ByteUtils.reverseMacString(viewModel.deviceMac, false));
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    private void selectLocation() {
        final Intent intent = new Intent(getContext(), SelectLocationActivity.class);
        intent.putExtra("bundle.pair.device", true);
        intent.putExtra("bundle.device.id", ByteUtils.reverseMacString(viewModel.deviceMac, false));
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
