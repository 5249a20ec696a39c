/*
 * Runs the wifi setup screen for one device. It reads the device id and the pairing flag from the
 * host intent into the view model, lists the networks it scans, collects credentials in a dialog
 * and reacts to the connection status the view model publishes. Once the view model's device
 * LiveData emits, it attaches observers to the wifi list and the status. Those observers toggle
 * `connecting`, which hides the list and shows progress. A successful connection leads to
 * onConnectionFinished, whose location, OTA or finished events open the next activity or close
 * this one. retryCountdown drives a 10-second lockout of the refresh controls, stepped once per
 * second by Handler posts.
 */
package com.TalbeTra.SimplySmartHome.ui.connecttowifi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.FragmentConnectToWifiBinding;
import com.TalbeTra.SimplySmartHome.model.WifiStatus;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.models.WifiSsidData;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.ui.ota.OtaUpdateActivity;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;

public class ConnectToWifiFragment extends BaseFragment<ConnectToWifiViewModel, FragmentConnectToWifiBinding> {

    /**
     * Seconds left before the refresh controls come back. startRefreshCountdown sets it to 10,
     * each tick lowers it by one, and it is reset to 0 when touching the binding throws.
     */
    private int retryCountdown = 0;

    public static ConnectToWifiFragment newInstance() {
        return new ConnectToWifiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the host activity's intent rather than the fragment arguments. Setting deviceId
        // only takes effect once device has an active observer, because the switchMap in the view
        // model runs only then.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("bundle.device.id")) {
                timber.log.Timber.d("deviceId passed: " + bundle.getString("bundle.device.id"));
                viewModel.deviceId.setValue(bundle.getString("bundle.device.id"));
            }
            if (bundle.containsKey("bundle.pair.device")) {
                viewModel.pairingDevice = bundle.getBoolean("bundle.pair.device");
            }
        } else {
            // With no extras, deviceId is never set. The device LiveData then never emits, so the
            // wifi list and status observers are never attached.
            Toaster.show("deviceId not passed", 2000, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        timber.log.Timber.d("onDestroy");
        viewModel.connecting.removeObservers(this);
        viewModel.wifiStatus.removeObservers(this);
        viewModel.wifiList.removeObservers(this);
        viewModel.showOta.removeObservers(this);
        viewModel.showLocation.removeObservers(this);
        viewModel.finished.removeObservers(this);
        viewModel.device.removeObservers(this);

        viewModel = null;
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        // Stable ids come from each item's hashCode (see the adapter). Tapping a row opens the
        // connect dialog with that row's SSID filled in.
        final WifiListAdapter wifiListAdapter = new WifiListAdapter();
        wifiListAdapter.setViewModel(viewModel);
        wifiListAdapter.setItemLayout(R.layout.item_wifi);
        wifiListAdapter.setHasStableIds(true);
        wifiListAdapter.setClickListener(this::onWifiSelected);

        binding.rvMain.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvMain.setAdapter(wifiListAdapter);

        // Empty SSID and password: the title has no name, and focus is not moved to the password
        // field.
        binding.btnOther.setOnClickListener(v -> showConnectDialog("", ""));

        // All three refresh views trigger the same scan, and startRefreshCountdown disables all
        // three together.
        binding.btnRefreshContainer.setOnClickListener(v -> refreshWifis());
        binding.btnRefreshImage.setOnClickListener(v -> refreshWifis());
        binding.btnRefreshButton.setOnClickListener(v -> refreshWifis());

        binding.toolbarConnectToWifi.backLayout.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
        binding.toolbarConnectToWifi.skipButton.setOnClickListener(v -> {
            showSkipDialog();
        });

        // `connecting` set to true hides the list, the refresh and Other buttons and Skip, and
        // shows the progress view. Setting it to false reverses this.
        viewModel.connecting.observeWithLastValue(this, connecting -> {
            binding.progress.setVisibility(connecting ? View.VISIBLE : View.GONE);
            if(connecting) {
                hideViews();
            } else {
                showViews();
            }
        });
        // showLocation and showOta become true only through onConnectionFinished while a device is
        // being paired.
        viewModel.showLocation.observeWithLastValue(this, showLocation -> {
            timber.log.Timber.d("showLocationActivity: " + showLocation);

            if(showLocation) {
                openLocationActivity();
            }
        });
        viewModel.showOta.observeWithLastValue(this, showOta -> {
            timber.log.Timber.d("showOtaActivity: " + showOta);
            if(showOta) {
                openOtaActivity();
            }
        });
        viewModel.finished.observeWithLastValue(this, finished -> {
            timber.log.Timber.d("isFinished: " + finished);
            if(finished) {
                getActivity().finish();
            }
        });

        // Observing device activates the switchMap that looks up the device, replaces wifiList and
        // starts a scan. The hasObservers guards stop repeated device emissions from adding
        // duplicate observers to the replaced list and to the status.
        viewModel.device.observe(this, device -> {
            timber.log.Timber.d("device.observe: " + (device != null ? device.getDeviceId() : null));
            if (device != null) {
                timber.log.Timber.d("device.observeBehavior device is available: " + device.getDeviceId());
                timber.log.Timber.d("device.observeBehavior scanStarted: " + viewModel.scanInProgress);

                if(!viewModel.wifiList.hasObservers()) {
                    viewModel.wifiList.observeWithLastValue(this, wifis -> {
                        timber.log.Timber.d("Found wifis: " + wifis.size());
                        ((WifiListAdapter) binding.rvMain.getAdapter()).setItems(wifis);
                    });
                }
                if (!viewModel.wifiStatus.hasObservers()) {
                    // UNKNOWN, the initial value, matches none of the branches and changes
                    // nothing. Every terminal status clears `connecting` before its follow-up
                    // action.
                    viewModel.wifiStatus.observeWithLastValue(this, status -> {
                        timber.log.Timber.d("wifiStatus: " + status.name());
                        if (status == WifiStatus.CONNECTING) {
                            viewModel.connecting.setValueOnMainThread(true);
                        } else if (status == WifiStatus.CONNECT_SUCCESSFUL) {
                            viewModel.connecting.setValueOnMainThread(false);
                            viewModel.onConnectionFinished();
                        } else if (status == WifiStatus.INVALID_CREDENTIALS) {
                            viewModel.connecting.setValueOnMainThread(false);
                            showBadCredentialsDialog();
                        } else if (status == WifiStatus.ERROR) {
                            viewModel.connecting.setValueOnMainThread(false);
                            showWifiErrorDialog();
                        }
                    });
                }
            }
        });

        // The saved-wifi dialog can open right away, while the countdown covers the scan that the
        // switchMap starts when the device resolves.
        showSavedWifi(); //Offer the saved wifi, if there is one
        startRefreshCountdown(); //Set up the countdown until we can scan again
    }

    @Override
    protected Class<ConnectToWifiViewModel> getViewModelClass() {
        return ConnectToWifiViewModel.class;
    }

    private void onWifiSelected(WifiSsidData wifi) {
        // Prefills the tapped SSID with an empty password, so the dialog moves focus to the
        // password field.
        showConnectDialog(wifi.getSsid(), "");
    }

    /**
     * Shows a dialog where the user can enter wifi details manually
     */
    private void showConnectDialog(String ssidName, String ssidPass) {
        AlertDialog.Builder wifiDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater()
                .inflate(R.layout.dialog_connect_to_wifi, null);

        // The views stay hidden after Connect until `connecting` turns false. Only Cancel restores
        // them directly.
        hideViews();

        TextView tv = dialogView.findViewById(R.id.dialog_connect_to_wifi_text_connectTitle);
        tv.setText(getResources().getString(com.TalbeTra.SimplySmartHome.R.string.connect_to_wifi_dialog_header, ssidName));

        final EditText ssidNameInput = dialogView.findViewById(R.id.dialog_connect_to_wifi_editText_ssidName);
        ssidNameInput.setText(ssidName);

        final EditText ssidPasswordInput = dialogView.findViewById(R.id.dialog_connect_to_wifi_editText_ssidPassword);
        // The password is prefilled only when it is non-empty. Focus goes to the password field
        // only when an SSID is already known.
        if (ssidPass.length() > 0) {
            ssidPasswordInput.setText(ssidPass);
        }
        if (ssidName.length() > 0) {
            ssidPasswordInput.requestFocus();
        }

        // The dialog is not cancelable, so it can only be left through Connect or Cancel, and each
        // of those updates the views.
        wifiDialogBuilder
                .setView(dialogView)
                .setPositiveButton(R.string.connect_to_wifi_dialog_positiveAction, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Note: this is a non-blocking operation
                        viewModel.connectToWifi(ssidNameInput.getText().toString(), ssidPasswordInput.getText().toString());
                        // Credentials are saved on every Connect tap, before the result is known.
                        // showSavedWifi reads them back for the retry dialogs.
                        DeviceManager.getInstance().saveWifiCredentials(ssidNameInput.getText().toString(), ssidPasswordInput.getText().toString());
                    }
                })
                .setNegativeButton(R.string.connect_to_wifi_dialog_negativeAction, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.show("Cancelled", 2000, true);
                        showViews();
                    }
                })
                .setCancelable(false)
                .create();

        try {
            // Any failure to show the dialog is reported to Crashlytics and swallowed.
            wifiDialogBuilder.show();
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Refresh the list of available Wifis, while also changing the state of the refresh indicator
     */
    public void refreshWifis() {
        // The countdown disables the refresh controls first. scanWifis still ignores the call if
        // scanInProgress has not been cleared by the end of an earlier countdown.
        startRefreshCountdown();
        viewModel.scanWifis();
    }

    /**
     * Handles receiving results from child activities
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        timber.log.Timber.d("onActivityResult: " + requestCode + " -- " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the location activity this fragment starts, so returning from it refreshes the
        // list. 1004 is started through the activity and does not arrive here.
        if (requestCode == 1003) {
            refreshWifis();
        }
    }

    /**
     * Shows the connect dialog filled with the saved wifi credentials, if any
     */
    private void showSavedWifi() {
        // A null saved SSID means nothing is stored, and no dialog is shown.
        if(DeviceManager.getInstance().getSavedSsid() != null) {
            showConnectDialog(DeviceManager.getInstance().getSavedSsid(), DeviceManager.getInstance().getSavedPassword());
        }
    }

    private void showBadCredentialsDialog() {
        // Positive reopens the connect dialog with the saved credentials, negative asks whether to
        // skip, and neutral does nothing.
        ConfirmationDialog.create(false,
                getString(R.string.wifi_bad_credentials_message),
                getString(R.string.btn_skip),
                getString(R.string.ok),
                getString(R.string.btn_cancel),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        showSavedWifi();
                    }

                    @Override
                    public void onNegative() {
                        showSkipDialog();
                    }

                    @Override
                    public void onNeutral() {

                    }
                }).build().show(getFragmentManager(), "BadCredentialsDialog");
    }

    private void showWifiErrorDialog() {
        // Built the same way as the bad-credentials dialog and shown under the same tag, with only
        // the message and positive label changed.
        ConfirmationDialog.create(false,
                getString(R.string.wifi_error_message),
                getString(R.string.btn_skip),
                getString(R.string.try_again),
                getString(R.string.btn_cancel),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        showSavedWifi();

                    }

                    @Override
                    public void onNegative() {
                        showSkipDialog();
                    }

                    @Override
                    public void onNeutral() {

                    }
                }).build().show(getFragmentManager(), "BadCredentialsDialog");
    }

    private void showSkipDialog() {
        ConfirmationDialog.create(
                getString(R.string.wifi_skip_message),
                getString(R.string.btn_cancel),
                getString(R.string.ok),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        // Skipping continues as if the connection had succeeded: to the next
                        // pairing step when pairing, or to the finished event otherwise.
                        viewModel.onConnectionFinished();
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                }).build().show(getFragmentManager(), "SkipWifiDialog");
    }

    /**
     * Hides exactly the four views that showViews restores.
     */
    private void hideViews() {
        binding.rvMain.setVisibility(View.INVISIBLE);
        binding.btnRefreshContainer.setVisibility(View.INVISIBLE);
        binding.btnOther.setVisibility(View.INVISIBLE);
        binding.toolbarConnectToWifi.skipButton.setVisibility(View.INVISIBLE);
    }

    private void showViews() {
        binding.rvMain.setVisibility(View.VISIBLE);
        binding.btnRefreshContainer.setVisibility(View.VISIBLE);
        binding.btnOther.setVisibility(View.VISIBLE);
        binding.toolbarConnectToWifi.skipButton.setVisibility(View.VISIBLE);
    }

    /**
     * Example: retryCountdown goes to 10. Ticks show "Refreshing...10" down to "Refreshing...0"
     * about once a second, then endRefresh runs, so the lockout lasts about 10 seconds.
     */
    private void startRefreshCountdown() {
        try {
            binding.btnRefreshContainer.setEnabled(false);
            binding.btnRefreshImage.setEnabled(false);
            binding.btnRefreshButton.setEnabled(false);
            binding.btnRefreshImage.setVisibility(View.GONE);

            //This will show text indicating we're refreshing
            binding.btnRefreshButton.setText("Refreshing...");
        } catch (Exception e) {
            retryCountdown = 0;
        }

        final int SECONDS_TO_WAIT = 10;
        retryCountdown = SECONDS_TO_WAIT;
        tickRefreshCountdown();
    }

    private void endRefresh() {
        try {
            binding.btnRefreshContainer.setEnabled(true);
            binding.btnRefreshImage.setEnabled(true);
            binding.btnRefreshButton.setEnabled(true);
            binding.btnRefreshImage.setVisibility(View.VISIBLE);
            binding.btnRefreshButton.setText(getString(R.string.refresh_list));
        } catch (Exception e) {
            retryCountdown = 0;
        }
    }

    private void tickRefreshCountdown() {
        try {
            binding.btnRefreshButton.setText("Refreshing..." + retryCountdown);
            // While the count is positive, it is lowered and another tick is posted one second
            // later. At zero the refresh UI ends only if the fragment is visible, and clearing
            // scanInProgress then allows the next scanWifis.
            if (retryCountdown > 0) {
                retryCountdown--;
                // A new Handler uses the looper of the calling thread, so when started from the
                // UI, each tick runs on the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        tickRefreshCountdown();
                    }
                }, 1000);

            } else if(isVisible()) {
                //After the countdown has finished, make sure the refresh UI is stopped
                viewModel.scanInProgress = false;
                endRefresh();
            }
        } catch (Exception e) {
            retryCountdown = 0;
        }
    }

    private void openLocationActivity() {
        final Intent locationIntent = new Intent(getContext(), SelectLocationActivity.class);
        locationIntent.putExtra("bundle.pair.device", true);
        locationIntent.putExtra("bundle.device.id", viewModel.deviceId.getValue());
        // Expects the device LiveData to hold a value. The showLocation event comes only after the
        // device has emitted and a connection step has finished.
        locationIntent.putExtra("bundle.device.type", viewModel.device.getValue().getSettings().getDeviceType().toString());
        // Started from the fragment, so the 1003 result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(locationIntent, 1003);
    }

    private void openOtaActivity() {
        final Intent otaIntent = new Intent(getContext(), OtaUpdateActivity.class);
        otaIntent.putExtra("bundle.pair.device", true);
        otaIntent.putExtra("bundle.device.id", viewModel.deviceId.getValue());
        // Started on the activity, so request 1004 is delivered to ConnectToWifiActivity and not
        // to this fragment.
        getActivity().startActivityForResult(otaIntent, 1004);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_connect_to_wifi;
    }
}
