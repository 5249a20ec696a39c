/*
 * Shows a list of device kinds and starts pairing for the one the user taps, after a prerequisite
 * check. A tap maps the view's id to a DeviceType, records it on the DeviceManager singleton and
 * asks the manager which PairStep follows device selection. That step either opens
 * PairDeviceFragment for the type, launches the account screen, or shows a dialog whose confirm
 * button restarts the same decision for another type, such as a ZIP before a doorbell. The type
 * waiting on the account screen is kept in pendingDeviceType across fragment recreation and
 * resumed from onActivityResult.
 */
package com.TalbeTra.SimplySmartHome.ui.adddevices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.model.PairStep;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.ui.account.AccountActivity;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.logging.Logger;

/**
 * Created through newInstance with no arguments; all per-screen state is the pending type and the
 * bound containers.
 */
public class AddDevicesFragment extends Fragment{

    public static AddDevicesFragment newInstance(){
        AddDevicesFragment fragment = new AddDevicesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so pendingDeviceType keeps its null default.
        if (savedInstanceState != null) {
            // Restores a type saved while the account screen was open, so a result delivered after
            // recreation can still resume pairing; DeviceType is an enum and therefore
            // Serializable.
            pendingDeviceType = (DeviceType) savedInstanceState.getSerializable("pendingDeviceType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null; the same key is read back in onCreate.
        outState.putSerializable("pendingDeviceType", pendingDeviceType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_devices, container, false);
        // The listener must exist before bindViews runs, because bindViews passes the current
        // field value to every container; swapping these two lines would register null and make
        // taps do nothing.
        initClickListener();
        bindViews(view);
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

    private void bindViews(View view)
    {
        // Looked up in the hosting activity's layout, not in the inflated fragment view.
        Toolbar toolbar  = (Toolbar)getActivity().findViewById(R.id.activity_add_devices_toolBar);

        // Each container is registered with the one shared listener, which tells them apart by
        // view id in its switch.
        lightDeviceContainer    = (LinearLayout)view.findViewById(R.id.fragment_add_devices_ll_lightDeviceContainer);
        lightDeviceContainer.setOnClickListener(deviceClickListener);
        powerDeviceContainer    = (LinearLayout)view.findViewById( R.id.fragment_add_devices_ll_powerDeviceContainer);
        powerDeviceContainer.setOnClickListener(deviceClickListener);

        cubeDeviceContainer =  (LinearLayout)view.findViewById( R.id.fragment_add_devices_ll_cubeDeviceContainer);
        cubeDeviceContainer.setOnClickListener(deviceClickListener);

        zipDeviceContainer = (LinearLayout)view.findViewById( R.id.fragment_add_devices_ll_zipDeviceContainer);
        zipDeviceContainer.setOnClickListener(deviceClickListener);

        doorBellDeviceContainer =  (LinearLayout)view.findViewById( R.id.fragment_add_devices_ll_doorBellDeviceContainer);
        doorBellDeviceContainer.setOnClickListener(deviceClickListener);

        securitySensorDeviceContainer =  (LinearLayout)view.findViewById( R.id.fragment_add_devices_ll_securitySensorDeviceContainer);
        securitySensorDeviceContainer.setOnClickListener(deviceClickListener);

        securityCameraDeviceContainer = (LinearLayout)view.findViewById(R.id.fragment_add_devices_llSecurityCameraDeviceContainer);
        securityCameraDeviceContainer.setOnClickListener(deviceClickListener);

        zipSirenDeviceContainer = (LinearLayout)view.findViewById(R.id.fragment_add_devices_llZipSirenDeviceContainer);
        zipSirenDeviceContainer.setOnClickListener(deviceClickListener);
    }

    private void initClickListener()
    {
        this.deviceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pairing continues only when the prerequisite check returns true; otherwise the
                // tap does nothing further here.
                if (checkPrerequisites()) {
                    // Stays NONE for a view id not listed below, and NONE is then still stored and
                    // passed on.
                    DeviceType deviceType = DeviceType.NONE;

                    switch (v.getId()) {
                     case R.id.fragment_add_devices_ll_lightDeviceContainer:
                         deviceType = DeviceType.LIGHT;
                         break;

                     case R.id.fragment_add_devices_ll_powerDeviceContainer:
                         deviceType = DeviceType.RECEPTACLE;
                         break;

                     // The cube entry pairs as IP_CAMERA, matching the cube texts the dialogs show
                     // for IP_CAMERA.
                     case R.id.fragment_add_devices_ll_cubeDeviceContainer:
                         deviceType = DeviceType.IP_CAMERA;
                         break;

                     case R.id.fragment_add_devices_ll_zipDeviceContainer:
                         deviceType = DeviceType.ZIP;
                         break;

                     case R.id.fragment_add_devices_ll_doorBellDeviceContainer:
                         deviceType = DeviceType.DOORBELL;
                         break;

                     case R.id.fragment_add_devices_ll_securitySensorDeviceContainer:
                         deviceType = DeviceType.SECURITY_WINDOW_SENSOR;
                         break;

                         case R.id.fragment_add_devices_llSecurityCameraDeviceContainer:
                             deviceType = DeviceType.SECURITY_CAMERA;
                         break;

                         case R.id.fragment_add_devices_llZipSirenDeviceContainer:
                             deviceType = DeviceType.ZIP_SIREN;
                             break;
                 }

                 // The manager is given the type before the next step is asked for, so getNextStep
                 // can take the chosen type into account.
                 DeviceManager.getInstance().setPairingDeviceType(deviceType);
                 proceedToNextStep(deviceType);
             }
            }
        };
    }

    private boolean checkPrerequisites() {
        // Passes the activity and fragment manager so the helper can show its own prompt; its
        // boolean result is the whole check.
        return ByteUtils.showEnableBluetoothPrompt(getActivity(), getFragmentManager());
    }

    private void proceedToNextStep(DeviceType deviceType) {
        // Always asks from SELECT_DEVICE_TYPE, so each call, including the ones from dialog
        // buttons, restarts the decision for whatever type the manager now holds.
        final PairStep nextStep = DeviceManager.getInstance().getNextStep(PairStep.SELECT_DEVICE_TYPE);

        Logger.debug("nextStep: " + nextStep.name() + " for: " + deviceType.name());
        if (nextStep == PairStep.CLOUD_ACCOUNT_REQUIRED) {
            final Intent intent = new Intent(getContext(), AccountActivity.class);
            intent.putExtra("PAIRING_DEVICE", true);

            // Request code 999 must match the check in onActivityResult; the pending type is
            // stored in this same call, before any result can be delivered.
            startActivityForResult(intent, 999);

            // kept so the pairing can continue once the account screen returns
            this.pendingDeviceType = deviceType;

        } else if (nextStep == PairStep.ZIP_REQUIRED) {
            // The dialog's confirm button calls back into this method with a new type, so the flow
            // can loop through several requirement dialogs.
            showZipRequiredDialog(deviceType);

        } else if (nextStep == PairStep.SIREN_REQUIRED) {
            showSirenRequiredDialog(deviceType);

        } else if (nextStep == PairStep.CAMERA_REQUIRED) {
            // Only doorbells and security sensors get a dialog for this step; for any other type
            // nothing is shown and the tap ends here.
            if (deviceType.isDoorbell()) {
                showIpCameraRequiredDialog();

            } else if (deviceType.isSecuritySensor()){
                showSecurityCameraRequiredDialog();
            }

        } else {
            // Any step not matched above counts as ready to pair.
            showDeviceFragment(deviceType);
        }
    }

    private void showDeviceFragment(DeviceType type) {
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // The type travels as its ordinal, so the receiver must read it back by position in
        // DeviceType, and reordering the enum's constants would change which type arrives.
        final Fragment fragment = PairDeviceFragment.newInstance();
        final Bundle bundle = new Bundle();
        bundle.putInt("bundle.device.type", type.ordinal());
        fragment.setArguments(bundle);

        // Added over this list rather than replacing it, so this fragment stays underneath the
        // pairing screen.
        transaction.add(R.id.activity_add_devices_fl_fragment_container, fragment);
        // fade transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The back stack entry lets Back remove the pairing fragment and show this list again.
        transaction.addToBackStack(TAG);
        transaction.commit();
    }

    private void showZipRequiredDialog(DeviceType type)
    {
        // The defaults fit a doorbell: title and text about a missing ZIP, confirm pairs a ZIP.
        int stringIdTitle = R.string.title_no_zip;
        int stringIdText = R.string.text_no_zip_for_doorbell;
        int stringIdPositive = R.string.btn_pair_zip;
        int stringIdNegative = R.string.btn_pair_doorbell_later;
        DeviceType positiveDeviceType = DeviceType.ZIP;

        // For example IP_CAMERA gives cube texts with ZIP as target, SECURITY_CAMERA gives siren
        // texts with ZIP_SIREN, and any other non-doorbell type such as LIGHT takes the last
        // branch with ZIP_SIREN.
        if (type == DeviceType.IP_CAMERA) {
            stringIdText = R.string.text_no_zip_for_cube;
            stringIdPositive = R.string.btn_pair_zip;
            stringIdNegative = R.string.btn_pair_cube_later;
            positiveDeviceType = DeviceType.ZIP;

        } else if (type == DeviceType.SECURITY_CAMERA) {
            stringIdTitle = R.string.title_no_siren;
            stringIdText = R.string.text_no_siren_for_camera;
            stringIdPositive = R.string.btn_pair_siren;
            stringIdNegative = R.string.btn_pair_sec_cam_later;
            positiveDeviceType = DeviceType.ZIP_SIREN;

        } else if (type != DeviceType.DOORBELL) {
            // In this branch the confirm label reads btn_pair_doorbell_later and the cancel label
            // btn_pair_zip, while confirming still pairs ZIP_SIREN.
            stringIdTitle = R.string.title_no_siren;
            stringIdText = R.string.text_no_zip_for_cube;
            stringIdPositive = R.string.btn_pair_doorbell_later;
            stringIdNegative = R.string.btn_pair_zip;
            positiveDeviceType = DeviceType.ZIP_SIREN;
        }


        final String title = getString(stringIdTitle);
        final String msg = getString(stringIdText);
        final String positive = getString(stringIdPositive);
        final String negative = getString(stringIdNegative);

        // Copied into a final local so the anonymous callback can capture the chosen type.
        final DeviceType target = positiveDeviceType;
        // Labels are passed negative first, then positive.
        ConfirmationDialog.create(title, msg, negative, positive, false, new ConfirmationDialog.Callback() {
            @Override
            public void onPositive() {
                // Confirming switches pairing to the required device and re-runs step selection,
                // which may show another dialog or open the pairing fragment.
                DeviceManager.getInstance().setPairingDeviceType(target);
                proceedToNextStep(target);
            }

            @Override
            public void onNegative() {
                // Declining does not pair anything; it triggers the activity's back handling
                // instead.
                getActivity().onBackPressed();
            }

            @Override
            public void onNeutral() {

            }
        }).build().show(getFragmentManager(), "ZipRequiredDialog");
    }

    private void showSirenRequiredDialog(DeviceType type)
    {
        // The defaults fit a security window sensor, which is why that case below changes nothing.
        int stringIdTitle = R.string.title_no_siren;
        int stringIdText = R.string.text_no_siren_for_window_sensor;
        int stringIdPositive = R.string.btn_pair_siren;
        int stringIdNegative = R.string.btn_pair_window_sensor_later;
        // ZIP_SIREN stays the confirm target unless a branch below changes it.
        DeviceType positiveDeviceType = DeviceType.ZIP_SIREN;

        if (type == DeviceType.SECURITY_WINDOW_SENSOR) {
            // uses the texts set above
        } else if (type == DeviceType.IP_CAMERA) {
            // IP_CAMERA and DOORBELL get the same ZIP texts and target as in the ZIP dialog.
            stringIdTitle = R.string.title_no_zip;
            stringIdText = R.string.text_no_zip_for_cube;
            stringIdPositive = R.string.btn_pair_zip;
            stringIdNegative = R.string.btn_pair_cube_later;
            positiveDeviceType = DeviceType.ZIP;

        } else if (type == DeviceType.DOORBELL) {
            stringIdTitle = R.string.title_no_zip;
            stringIdText = R.string.text_no_zip_for_doorbell;
            stringIdPositive = R.string.btn_pair_zip;
            stringIdNegative = R.string.btn_pair_doorbell_later;
            positiveDeviceType = DeviceType.ZIP;


        } else if (type == DeviceType.SECURITY_CAMERA) {
            // Keeps the siren title from the defaults and swaps only the text and buttons.
            stringIdText = R.string.text_no_siren_for_camera;
            stringIdPositive = R.string.btn_pair_siren;
            stringIdNegative = R.string.btn_pair_sec_cam_later;
            positiveDeviceType = DeviceType.ZIP_SIREN;

        } else {
            // For other types only the button labels change; title, text and the ZIP_SIREN target
            // stay those of the window-sensor default.
            stringIdPositive = R.string.btn_pair_window_sensor_later;
            stringIdNegative = R.string.btn_pair_zip;
        }


        final String title = getString(stringIdTitle);
        final String msg = getString(stringIdText);
        final String positive = getString(stringIdPositive);
        final String negative = getString(stringIdNegative);

        final DeviceType target = positiveDeviceType;
        // Shown under the same fragment tag as the ZIP dialog.
        ConfirmationDialog.create(title, msg, negative, positive, false, new ConfirmationDialog.Callback() {
            @Override
            public void onPositive() {
                DeviceManager.getInstance().setPairingDeviceType(target);
                proceedToNextStep(target);
            }

            @Override
            public void onNegative() {
                getActivity().onBackPressed();
            }

            @Override
            public void onNeutral() {

            }
        }).build().show(getFragmentManager(), "ZipRequiredDialog");
    }

    private void showIpCameraRequiredDialog()
    {
        // Used when a doorbell needs a camera; confirming pairs an IP_CAMERA, the device the cube
        // entry selects.
        final String title = getString(R.string.title_no_camera);
        final String msg = getString(R.string.text_no_camera);
        final String negative = getString(R.string.btn_pair_doorbell_later);
        final String positive = getString(R.string.btn_pair_cube);

        ConfirmationDialog.create(title, msg, negative, positive, false, new ConfirmationDialog.Callback() {
            @Override
            public void onPositive() {
                // After the camera step the manager is asked again, so the camera may in turn need
                // a ZIP before its pairing fragment opens.
                DeviceManager.getInstance().setPairingDeviceType(DeviceType.IP_CAMERA);
                proceedToNextStep(DeviceType.IP_CAMERA);
            }

            @Override
            public void onNegative() {
                getActivity().onBackPressed();
            }

            @Override
            public void onNeutral() {

            }
        }).build().show(getFragmentManager(), "CameraRequiredDialog");
    }

    private void showSecurityCameraRequiredDialog()
    {
        // Used when a security sensor needs a camera; confirming pairs a SECURITY_CAMERA.
        final String title = getString(R.string.title_no_camera);
        final String msg = getString(R.string.text_no_camera_for_sensor);
        final String negative = getString(R.string.btn_pair_window_sensor_later);
        final String positive = getString(R.string.btn_pair_camera);

        ConfirmationDialog.create(title, msg, negative, positive, false, new ConfirmationDialog.Callback() {
            @Override
            public void onPositive() {
                // A security camera may then lead to the siren dialog, depending on what the
                // manager reports next.
                DeviceManager.getInstance().setPairingDeviceType(DeviceType.SECURITY_CAMERA);
                proceedToNextStep(DeviceType.SECURITY_CAMERA);
            }

            @Override
            public void onNegative() {
                getActivity().onBackPressed();
            }

            @Override
            public void onNeutral() {

            }
        }).build().show(getFragmentManager(), "CameraRequiredDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests are ignored here.
        if (requestCode == 999) {
            // Any result code other than 0, the value of Activity.RESULT_CANCELED, resumes
            // pairing; a cancel leaves the pending type stored.
            if (resultCode != 0) {
                // Resumes from SELECT_DEVICE_TYPE with the saved type, so the manager decides
                // again whether the account requirement is now met.
                proceedToNextStep(pendingDeviceType);
                // Cleared after resuming so a later result for the same request code does not
                // restart this pairing.
                pendingDeviceType = null;
            }
        }
    }

    /**
     * Names the back stack entry added for each pairing fragment.
     */
    private static final String TAG = AddDevicesFragment.class.getSimpleName() + ".TAG";

    /**
     * Set only when the account screen is launched, and persisted through onSaveInstanceState.
     */
    private DeviceType pendingDeviceType;

    // View References
    private LinearLayout lightDeviceContainer = null;
    /**
     * Each container is assigned in bindViews from the fragment layout and is not read elsewhere
     * in this class.
     */
    private LinearLayout powerDeviceContainer = null;
    private LinearLayout cubeDeviceContainer = null;
    private LinearLayout zipDeviceContainer = null;
    private LinearLayout doorBellDeviceContainer = null;
    private LinearLayout securitySensorDeviceContainer = null;
    private LinearLayout zipSirenDeviceContainer = null;

    /**
     * Bound like the others and mapped to SECURITY_CAMERA by the shared listener.
     */
    private LinearLayout securityCameraDeviceContainer = null;

    // Callbacks
    private View.OnClickListener deviceClickListener = null;
}
