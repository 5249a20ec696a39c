/*
 * Scans for a device of the type passed in the arguments, picks the most likely match, registers
 * it locally and then hands control to whichever activity the next pairing step needs. Two
 * observers set up in onCreate drive the flow: the scan observer picks the device and calls
 * startAuth, and the pairing-status observer reacts to the success or error that follows. The
 * fields pairingDevice, authStarted and cancelOnExit are shared between these callbacks, the
 * dialogs and the lifecycle methods. onStart begins a device search, and onStop ends it and
 * cancels the pairing unless a follow-on activity was just launched.
 */
package com.TalbeTra.SimplySmartHome.ui.adddevices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceScanner;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.model.AuthEvent;
import com.TalbeTra.SimplySmartHome.model.PairStep;
import com.TalbeTra.SimplySmartHome.devices.DeviceFactory;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.localstorage.UserAccount;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.manager.DeviceSearcher;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
import com.TalbeTra.SimplySmartHome.ui.dfu.DfuActivity;
import com.TalbeTra.SimplySmartHome.ui.dfu.FirmwareUpdateManager;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuTargetInfo;
import com.TalbeTra.SimplySmartHome.ui.selectlocation.SelectLocationActivity;
import com.TalbeTra.SimplySmartHome.util.Callback;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;
import timber.log.Timber;

/**
 * Fragment that scans for a device of the requested type and walks it
 * through the pairing steps.
 */

public class PairDeviceFragment extends Fragment {

    public static final String TAG = PairDeviceFragment.class.getSimpleName() + ".TAG";

    // UI
    private TextView headerText = null;
    private TextView deviceTypeText = null;
    private TextView pairingStep1Text = null;
    private TextView pairingStep2Text = null;
    private TextView pairingStep3Text = null;
    private ImageView deviceTypeImage = null;
    private Toolbar toolbar = null;
    private TextView toolbarTitle = null;
    private ProgressBar progressBar;

    /**
     * Scanner-state event returned by startScan; the scan observer reads it again through getValue
     * when a scan completes.
     */
    SingleLiveEvent<DeviceScanner> deviceBehavior = null;
    /**
     * Pairing-status event; the state of the ScannedDevice it carries decides between the success
     * path and the auth-error dialog.
     */
    SingleLiveEvent<ScannedDevice> pairStatusBehavior = null;
    /**
     * Stays NONE until onCreate reads the type from the arguments; NONE matches no case in
     * setupViews, so the layout text and image are left as they are.
     */
    private DeviceType deviceType = DeviceType.NONE;
    /**
     * Set only when a scan reaches COMPLETED, and may be set to null there if nothing matched;
     * cancelPairing resets DeviceManager only when it is non-null.
     */
    ScannedDevice pairingDevice = null;
    /**
     * Lets startAuth register a device once per search; startSearchForDevices clears it, so each
     * onStart or retry allows one more registration.
     */
    boolean authStarted = false;
    /**
     * While true, onStop cancels the pairing; each start*Activity method clears it just before
     * launching, so the pairing survives while that activity covers this screen.
     */
    boolean cancelOnExit = true;

    /**
     * The instance has no arguments of its own; onCreate reads "bundle.device.type" from
     * getArguments(), so the caller must set a bundle holding that key before the fragment is
     * created.
     */
    public static PairDeviceFragment newInstance() {
        return new PairDeviceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is an enum ordinal: 0 picks the first declared DeviceType constant, and a
        // value at or past values().length throws ArrayIndexOutOfBoundsException. Bundle.getInt
        // returns 0 when the key is absent.
        deviceType = DeviceType.values()[getArguments().getInt("bundle.device.type")];
        // Called from onCreate, so the scan starts once per fragment instance and not again each
        // time the view is recreated.
        observePairingStates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view; the container
        // only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_pair_device, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Scan states map to actions: SCANNING and COMPLETED show a toast, COMPLETED also picks a
     * device, NO_RESULTS and TIMEOUT offer a retry, and ERROR opens the generic error dialog.
     * Pairing states map to AUTH_SUCCESSFUL, which moves on to the next step, and ERROR, which
     * opens the auth error dialog; both observers use this fragment as their lifecycle owner.
     */
    private void observePairingStates() {
        deviceBehavior = DevicePairingManager.getInstance().startScan();
        deviceBehavior.observeWithLastValue(this, scanner -> {
            if (scanner != null) {
                Timber.d("observeBehavior: " + scanner.getScanState());
                switch (scanner.getScanState()) {
                    case SCANNING:
                        Toast.makeText(getContext(), getString(R.string.pair_message_scanning_for_device), Toast.LENGTH_LONG).show();
                        break;
                    case COMPLETED:
                        Toast.makeText(getContext(), getString(R.string.pair_message_pairing_device), Toast.LENGTH_SHORT).show();
                        // The choice is made by the scanner for the requested deviceType; a null
                        // result means no candidate fit and is handled the same way as NO_RESULTS.
                        pairingDevice = deviceBehavior.getValue().findMostLikelyDevice(deviceType);
                        if (pairingDevice == null) {
                            showScanRetryDialog();
                        } else {
                            showDeviceFound();
                            // startAuth is guarded by authStarted, so a replayed COMPLETED value
                            // does not register the device twice.
                            startAuth();
                            // Success is shown by the pairing observer when the AUTH_SUCCESSFUL
                            // posted by startAuth reaches it, so the next step is launched once.
                        }
                        break;
                    case NO_RESULTS:
                        showScanRetryDialog();
                        break;
                    case TIMEOUT:
                        Toast.makeText(getContext(), "TIMEOUT", Toast.LENGTH_SHORT).show();
                        showScanRetryDialog();
                        break;
                    case ERROR:
                        Toast.makeText(getContext(), "ERROR", Toast.LENGTH_SHORT).show();
                        showErrorDialog();
                        break;
                    // Any other scan state is logged and otherwise ignored.
                    default:
                }
            }
        });
        pairStatusBehavior = DevicePairingManager.getInstance().getPairingDevice();
        pairStatusBehavior.observeWithLastValue(this, state -> {
            if (state != null) {
                Timber.d("device pair status: " + state.getState().name());
                switch (state.getState()) {
                    case AUTH_SUCCESSFUL:
                        // Hides the progress bar that startAuth showed; the ERROR branch below
                        // does the same, so the bar goes away on either final state.
                        progressBar.setVisibility(View.GONE);
                        showPairingSuccess();
                        break;
                    case ERROR:
                        progressBar.setVisibility(View.GONE);
                        showAuthErrorDialog();
                        break;
                    // Other pairing states only produce the log line above.
                    default:
                }
            }
        });
    }

    /**
     * Binds the host activity's toolbar and this view's widgets, then sets the header,
     * instructions and image for deviceType. Every listed type gets the same scanning header,
     * LIGHT and BRIGHT share one branch, and IP_CAMERA and SECURITY_CAMERA use the same cube
     * image. Only SECURITY_WINDOW_SENSOR shows a third step.
     */
    private void setupViews(View view) {
        // Toolbar Items
        toolbar = getActivity().findViewById(R.id.activity_add_devices_toolBar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_add_device_text_title);
        toolbarTitle.setText("Connect Device");

        // Device Items
        headerText = view.findViewById(R.id.fragment_pair_device_text_Header);
        deviceTypeText = view.findViewById(R.id.fragment_pair_device_text_deviceType);
        pairingStep1Text = view.findViewById(R.id.fragment_pair_device_text_pairingStep1);
        pairingStep2Text = view.findViewById(R.id.fragment_pair_device_text_pairingStep2);
        pairingStep3Text = view.findViewById(R.id.fragment_pair_device_text_pairingStep3);
        deviceTypeImage = view.findViewById(R.id.fragment_pair_device_image_deviceType);
        progressBar = view.findViewById(R.id.fragment_pair_device_progress);

        switch (deviceType) {
            case LIGHT:
            case BRIGHT:
                headerText.setText(getResources().getString(R.string.title_scanning));
                deviceTypeText.setText(getResources().getString(R.string.text_scanning_device_type,
                        getResources().getString(R.string.text_device_type_light_bright)));
                pairingStep1Text.setText(R.string.text_install_bright_step_1);
                pairingStep2Text.setText(R.string.text_install_bright_step_2);
                pairingStep3Text.setVisibility(View.GONE);
                deviceTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.new_pairing_bright));
                break;
            case RECEPTACLE:
                headerText.setText(getResources().getString(R.string.title_scanning));
                deviceTypeText.setText(getResources().getString(R.string.text_scanning_device_type,
                        getResources().getString(R.string.text_device_type_power)));
                pairingStep1Text.setText(R.string.text_install_receptacle_step_1);
                pairingStep2Text.setText(R.string.text_install_receptacle_step_2);
                pairingStep3Text.setVisibility(View.GONE);
                deviceTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.new_pairing_power));
                break;
            case IP_CAMERA:
                headerText.setText(getResources().getString(R.string.title_scanning));
                deviceTypeText.setText(getResources().getString(R.string.text_scanning_device_type,
                        getResources().getString(R.string.text_device_type_cube)));
                pairingStep1Text.setText(R.string.text_install_camera_step_1);
                pairingStep2Text.setText(R.string.text_install_camera_step_2);
                pairingStep3Text.setVisibility(View.GONE);
                deviceTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.new_pairing_cube));
                break;
            case ZIP:
                headerText.setText(getResources().getString(R.string.title_scanning));
                deviceTypeText.setText(getResources().getString(R.string.text_scanning_device_type,
                        getResources().getString(R.string.text_device_type_zip)));
                pairingStep1Text.setText(R.string.text_install_zip_step_1);
                pairingStep2Text.setText(R.string.text_install_zip_step_2);
                pairingStep3Text.setVisibility(View.GONE);
                deviceTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.new_pairing_zip));
                break;
            case DOORBELL:
                headerText.setText(getResources().getString(R.string.title_scanning));
                deviceTypeText.setText(getResources().getString(R.string.text_scanning_device_type,
                        getResources().getString(R.string.text_device_type_doorbell)));
                pairingStep1Text.setText(R.string.text_install_doorbell_step_1);
                pairingStep2Text.setText(R.string.text_install_doorbell_step_2);
                pairingStep3Text.setVisibility(View.GONE);
                deviceTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.new_pairing_doorbell));

                break;
            case SECURITY_CAMERA:
                headerText.setText(getResources().getString(R.string.title_scanning));
                deviceTypeText.setText(getResources().getString(R.string.text_scanning_device_type,
                        getResources().getString(R.string.text_device_type_security_camera)));
                pairingStep1Text.setText(R.string.text_install_security_camera_step_1);
                pairingStep2Text.setText(R.string.text_install_security_camera_step_2);
                pairingStep3Text.setVisibility(View.GONE);
                deviceTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.new_pairing_cube));
                break;
            case ZIP_SIREN:
                headerText.setText(getResources().getString(R.string.title_scanning));
                deviceTypeText.setText(getResources().getString(R.string.text_scanning_device_type,
                        getResources().getString(R.string.text_device_type_siren)));
                pairingStep1Text.setText(R.string.text_install_zip_siren_step_1);
                pairingStep2Text.setText(R.string.text_install_zip_siren_step_2);
                pairingStep3Text.setVisibility(View.GONE);
                deviceTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.new_pairing_zip_siren));
                break;
            case SECURITY_WINDOW_SENSOR:
                headerText.setText(getResources().getString(R.string.title_scanning));
                deviceTypeText.setText(getResources().getString(R.string.text_scanning_device_type,
                        getResources().getString(R.string.text_device_type_window_sensors)));
                pairingStep1Text.setText(R.string.text_install_window_sensor_step_1);
                pairingStep2Text.setText(R.string.text_install_window_sensor_step_2);
                pairingStep3Text.setText(R.string.text_install_window_sensor_step_3);
                // Made visible explicitly because every other branch hides the third step.
                pairingStep3Text.setVisibility(View.VISIBLE);
                deviceTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.new_pairing_security_sensor));
                break;
            // NONE and any other unlisted type keep the layout's default text and image.
            default:
                break;

        }
    }

    /**
     * Cancels the pairing before leaving, then pops the top back-stack entry to return to the
     * previous screen.
     */
    private void resetToAddDevice() {
        cancelPairing();
        toolbarTitle.setText(R.string.title_add_device);
        getFragmentManager().popBackStack();
    }

    /**
     * Only the header changes; the instructions and image stay as setupViews left them.
     */
    private void showDeviceFound() {
        Timber.d("showDeviceFound");
        headerText.setText("Found Your Device");
    }

    /**
     * DeviceManager decides the order of steps: given the step just finished, it returns the next
     * one, and only PERFORM_DFU, CONNECT_TO_WIFI and SELECT_LOCATION lead to an action here. For
     * example, after a scan succeeds this is called with SCAN_FOR_DEVICE; if the answer is
     * PERFORM_DFU, checkForDfu runs, and when the firmware is valid it calls this again with
     * PERFORM_DFU to reach the step after that.
     */
    private void performNextPairStep(PairStep currentStep) {
        Timber.d("performNextPairStep");
        PairStep nextPairStep = DeviceManager.getInstance().getNextStep(currentStep);
        Timber.d("nextStep: " + nextPairStep.name());
        if (nextPairStep == PairStep.PERFORM_DFU) {
            checkForDfu();
        } else if (nextPairStep == PairStep.CONNECT_TO_WIFI) {
            startConnectToWifi();
        } else if (nextPairStep == PairStep.SELECT_LOCATION) {
            startSelectLocation();
        }
    }

    /**
     * Looks up the device that createCacheDevice put in the cache under the short address and
     * loads its update info asynchronously. The DfuTargetInfo result itself is not read:
     * MacAddressUtils.isBluetoothFwValid on the cached device decides whether to skip to the next
     * step or open DfuActivity.
     */
    private void checkForDfu() {
        Timber.d("checkForDfu");
        Toaster.show("Verifying device firmware", 2000, false);

        FirmwareUpdateManager.getInstance().loadUpdateInfosAsync(
                DeviceCache.getInstance().findDevice(
                        pairingDevice.getShortAddress()),
                new Callback<DfuTargetInfo>() {
                    @Override
                    public void onResult(DfuTargetInfo result) {
                        // The callback can arrive after the fragment has left its activity; in
                        // that case nothing happens.
                        if (getActivity() != null) {
                            if (MacAddressUtils.isBluetoothFwValid(
                                    DeviceCache.getInstance()
                                            .findDevice(pairingDevice.getShortAddress()))) {
                                Timber.d("checkForDfu BT FW valid");
                                performNextPairStep(PairStep.PERFORM_DFU);
                            } else {
                                // The DFU launch is posted to the UI thread, while the
                                // valid-firmware branch above calls performNextPairStep directly
                                // on the callback's thread.
                                getActivity().runOnUiThread(() -> startDfuActivity());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The dialog needs getString and getFragmentManager, which require the
                        // fragment to be attached; if it is not, the error is dropped silently.
                        if (isAdded()) {
                            ConfirmationDialog.create(
                                    getString(R.string.error_verify_version),
                                    getString(R.string.cancel),
                                    getString(R.string.try_again),
                                    new ConfirmationDialog.Callback() {
                                        @Override
                                        public void onPositive() {
                                            // Retrying runs the whole lookup and load again with a
                                            // new callback.
                                            checkForDfu();
                                        }

                                        @Override
                                        public void onNegative() {
                                            // Cancel gives up the pairing and returns to the
                                            // previous screen.
                                            resetToAddDevice();
                                        }

                                        @Override
                                        public void onNeutral() {
                                        }
                                    })
                                    .build()
                                    .show(getFragmentManager(), "Verify_error");
                            // The exception message appears as a toast next to the dialog.
                            Toaster.show(throwable.getMessage(), 3000, true);
                        }
                    }
                });
    }

    /**
     * Launched from the activity with request code 1002, so the result goes to the host activity's
     * onActivityResult and not to this fragment. Unlike the Wi-Fi and location steps, it passes
     * the full address rather than the short address.
     */
    private void startDfuActivity() {
        cancelOnExit = false; // turn off cancel just for DFU intent
        getActivity().startActivityForResult(DfuActivity.createIntent(getContext(), pairingDevice.getAddress(), true, false), 1002);
    }

    /**
     * Tells ConnectToWifiActivity that it is part of a pairing and which device it is for,
     * identified by short address; the request code is 1001 and the result goes to the host
     * activity.
     */
    private void startConnectToWifi() {
        cancelOnExit = false; // turn off cancel just for Connect To Wifi intent
        Intent intent = new Intent(getContext(), ConnectToWifiActivity.class);
        intent.putExtra("bundle.pair.device", true);
        intent.putExtra("bundle.device.id", pairingDevice.getShortAddress());
        getActivity().startActivityForResult(intent, 1001);
    }

    /**
     * Also passes the device type as its toString value; the request code is 1003.
     */
    private void startSelectLocation() {
        cancelOnExit = false; // turn off cancel just for Select Location intent
        Intent intent = new Intent(getContext(), SelectLocationActivity.class);
        intent.putExtra("bundle.pair.device", true);
        intent.putExtra("bundle.device.id", pairingDevice.getShortAddress());
        intent.putExtra("bundle.device.type", deviceType.toString());
        getActivity().startActivityForResult(intent, 1003);
    }

    /**
     * Runs each time the fragment becomes visible, including after a launched activity returns, so
     * the search restarts and authStarted is cleared.
     */
    @Override
    public void onStart() {
        super.onStart();
        startSearchForDevices();
    }

    /**
     * Stops the search first, then cancels the pairing unless a follow-on activity was launched;
     * the toolbar title is restored in both cases.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopSearchForDevices();
        if (cancelOnExit) {
            cancelPairing();
        }
        toolbarTitle.setText(R.string.title_add_device);
    }

    /**
     * Clearing authStarted here is what lets a retry register a newly found device.
     */
    private void startSearchForDevices() {
        authStarted = false;
        Timber.d("startSearchForDevices");
        // This DeviceSearcher search runs separately from the DevicePairingManager scan started in
        // onCreate, and restarting it does not start a new scan.
        DeviceSearcher.getInstance().startSearch(deviceType);
    }

    private void stopSearchForDevices() {
        Timber.d("stopSearchForDevices");
        DeviceSearcher.getInstance().stopSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shown for NO_RESULTS, TIMEOUT and a completed scan with no match. The buttons act only while
     * the fragment is resumed, so a tap that arrives after it was paused is ignored.
     */
    private void showScanRetryDialog() {
        if (isAdded()) {
            ConfirmationDialog.create(
                    getString(R.string.error_device_auth_any),
                    getString(R.string.btn_cancel),
                    getString(R.string.btn_retry),
                    false,
                    new ConfirmationDialog.Callback() {
                        @Override
                        public void onPositive() {
                            if (isResumed()) {
                                startSearchForDevices();
                            }
                        }

                        @Override
                        public void onNegative() {
                            if (isResumed()) {
                                resetToAddDevice();
                            }
                        }

                        @Override
                        public void onNeutral() {
                        }
                    })
                    .build()
                    .show(getFragmentManager(), "ryh_retry_dialog");
        }
    }

    /**
     * Same buttons and resume checks as the scan retry dialog, but with the generic error message;
     * shown for the ERROR scan state.
     */
    private void showErrorDialog() {
        if (isAdded()) {
            ConfirmationDialog.create(
                    getString(R.string.error_some),
                    getString(R.string.btn_cancel),
                    getString(R.string.btn_retry),
                    false,
                    new ConfirmationDialog.Callback() {
                        @Override
                        public void onPositive() {
                            if (isResumed()) {
                                startSearchForDevices();
                            }
                        }

                        @Override
                        public void onNegative() {
                            if (isResumed()) {
                                resetToAddDevice();
                            }
                        }

                        @Override
                        public void onNeutral() {
                        }
                    })
                    .build()
                    .show(getFragmentManager(), "ryh_error_dialog");
        }
    }

    /**
     * Uses a title and body text; only the cancel button takes the flow anywhere, resetting to the
     * add-device screen when the fragment is resumed.
     */
    private void showAuthErrorDialog() {
        if (isAdded()) {
            ConfirmationDialog.create(
                    getString(R.string.failed_authorize_title),
                    getString(R.string.faild_auth_text),
                    getString(R.string.btn_cancel),
                    getString(R.string.btn_retry),
                    false,
                    new ConfirmationDialog.Callback() {

                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {
                            if (isResumed()) {
                                resetToAddDevice();
                            }
                        }

                        @Override
                        public void onNeutral() {
                        }
                    })
                    .build()
                    .show(getFragmentManager(), "auth_error_dialog");
        }
    }

    /**
     * Does not talk to the device: it registers the chosen device locally and then posts
     * AUTH_SUCCESSFUL to the pairing manager itself. The flag is set before that work, so calling
     * again during the same search does nothing.
     */
    private void startAuth() {
        Timber.d("startAuth mHasStartedAuth: " + authStarted);
        if (!authStarted) {
            authStarted = true;
            // The pairing observer hides this again on AUTH_SUCCESSFUL or ERROR.
            progressBar.setVisibility(View.VISIBLE);
            createCacheDevice();
            DevicePairingManager.getInstance().updatePairingStatus(AuthEvent.AUTH_SUCCESSFUL);
        }
    }

    /**
     * Records the chosen device in three places: the user account under its short address and
     * type, the searcher, and the device cache as an object made by DeviceFactory with "temp" for
     * both strings and marked as not attached to the account. checkForDfu later finds it in the
     * cache by short address, so this must run before any DFU check.
     */
    private void createCacheDevice() {
        Timber.d("createCacheDevice: " + pairingDevice.getAddress());
        UserAccount.getInstance().addRyhDevice(pairingDevice.getShortAddress(), pairingDevice.getDeviceType());
        DeviceSearcher.getInstance().addDevice(pairingDevice);
        DeviceBase device = DeviceFactory.createDevice(pairingDevice, "temp", "temp");
        device.setAttachedToAccount(false);
        DeviceCache.getInstance().addDeviceToCache(device);
    }

    /**
     * Goes ahead only while DeviceManager still reports SCAN_FOR_DEVICE, and then asks for the
     * step that follows the scan.
     */
    private void showPairingSuccess() {
        // Acted on once per pairing: a later Bluetooth session with the device posts its own
        // success once the pairing has moved past the scan.
        if (DeviceManager.getInstance().getPairStep() != PairStep.SCAN_FOR_DEVICE) {
            return;
        }
        Toast.makeText(getContext(), getString(R.string.pair_message_pairing_successful), Toast.LENGTH_SHORT).show();
        performNextPairStep(PairStep.SCAN_FOR_DEVICE);
    }

    /**
     * DeviceManager is reset only once a device has been chosen, but the pairing manager is always
     * reset, so leaving before a scan completes still clears its state. It runs from both
     * resetToAddDevice and onStop, so on the cancel path it can run twice.
     */
    private void cancelPairing() {
        Timber.d("cancelPairing");
        if (pairingDevice != null) {
            DeviceManager.getInstance().reset();
        }
        DevicePairingManager.getInstance().resetPairing();
    }
}
