/*
 * Lets the user pick a room for a device, either as a step of pairing or to return a location to
 * the caller. onCreate reads the device type, the object id and the required pairing flag from the
 * extras, then shows LocationListFragment. A room picked from the list, or typed into the create
 * dialog, is either returned through setResult or, during pairing, followed by a device-name
 * dialog and a save through DeviceCache. A successful save registers devices in the cloud, links
 * security devices to triggers and hubs, and moves on to window sensor positioning, camera
 * positioning or home, according to the next pair step.
 */
package com.TalbeTra.SimplySmartHome.ui.selectlocation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.manager.DeviceManager;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.model.LocationType;
import com.TalbeTra.SimplySmartHome.model.PairStep;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.DialogBuilders;
import com.TalbeTra.SimplySmartHome.util.ListUtils;
import com.TalbeTra.SimplySmartHome.util.NameDialog;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.camerapositioning.CameraPositioningActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.WindowSensorAlignmentFragment;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationActivity extends AppCompatActivity implements View.OnClickListener,
        LocationListFragment.OnRoomSelectedListener{

    public static final String TAG = SelectLocationActivity.class.getSimpleName() + ".TAG";


    private TextView titleView;
    private RelativeLayout backButtonLayout;
    private Button saveButton;
    /**
     * Echoed back unchanged by returnResult, so the caller can tell which object the location
     * belongs to; stays 0 when the extra is absent.
     */
    private int objectId;
    private ProgressBar progressBar;

    /**
     * Default list; only IP_CAMERA and DOORBELL device types override it in onCreate.
     */
    private LocationType locationType = LocationType.ALL;

    /**
     * Device name typed into the name dialog, saved together with roomName.
     */
    private String pendingName = null;
    /**
     * Set by onRoomSelected or by the create dialog before registerDevice or returnResult reads
     * it.
     */
    private String roomName = null;
    private DeviceType deviceType = null;

    /**
     * Decides whether a chosen room registers the pairing device or just returns a result.
     */
    private boolean pairingFlow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_location);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.containsKey("bundle.device.type")) {
                // valueOf throws if the string is not the name of a DeviceType constant.
                deviceType = DeviceType.valueOf(bundle.getString("bundle.device.type"));
                // For example, IP_CAMERA selects the CUBE list, DOORBELL the DOORBELL list, and
                // any other type keeps ALL.
                if (deviceType == DeviceType.IP_CAMERA) {
                    locationType = LocationType.CUBE;
                } else if (deviceType == DeviceType.DOORBELL) {
                    locationType = LocationType.DOORBELL;
                }
            }

            if (bundle.containsKey("bundle.object.id")) {
                    objectId = bundle.getInt("bundle.object.id");
            }

            // When extras exist but lack this key, creation fails; with no extras at all,
            // pairingFlow stays false and a chosen room is returned as a result.
            if(bundle.containsKey("bundle.pair.device")){
                pairingFlow = bundle.getBoolean("bundle.pair.device");
            }else{
                throw new RuntimeException("Missing Pairing Flow Intent Parameter");
            }
        }

        // The toolbar views are cached first because later steps reuse titleView, saveButton and
        // progressBar.
        initToolbar();
        showLocationFragment();
    }

    @Override
    public void onRoomSelected(String name) {
        roomName = name;

        // The text must exactly match the entry the adapter appends; that entry opens a dialog
        // instead of being used as a room.
        if(roomName.equals("+ Create Own")){
            showCreateRoomDialog();
        }else{
            if(pairingFlow) {
                registerDevice();
            } else {
                returnResult(roomName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, in initToolbar.
        switch (v.getId()) {
            case R.id.toolbar_device_settings_rl_backAction:
                onBackPressed();
                break;
        }
    }

    private void initToolbar() {
        View toolbar = findViewById(R.id.activity_select_location_toolBar);

        titleView = (TextView) toolbar.findViewById(R.id.toolbar_device_settings_text_title);
        titleView.setText(R.string.title_select_room);

        backButtonLayout = (RelativeLayout) toolbar.findViewById(R.id.toolbar_device_settings_rl_backAction);
        backButtonLayout.setOnClickListener(this);

        saveButton = (Button) toolbar.findViewById(R.id.toolbar_device_settings_btn_saveAction);
        // Save stays hidden during room selection; showWindowSensorPositioning later reuses it as
        // a Done button.
        saveButton.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.activity_select_location_progress);
    }

    private void showLocationFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment the container already holds.
        fragmentTransaction.replace(
                R.id.activity_select_location_fl_fragment_container,
                LocationListFragment.newInstance(locationType)
        );
        // fade transition
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    private void registerDevice(){
        // Asks for the device name first; cancelling saves nothing, and roomName must already be
        // set when onSaved runs.
        DialogBuilders.FragmentBuilder nameDialog = NameDialog.newInstance(new NameDialog.TextInputListener() {
            @Override
            public void onSaved(String name) {
                pendingName = name;
                progressBar.setVisibility(View.VISIBLE);

                // The device being paired is the pairing manager's current value, and its short
                // address is the id the device is saved under.
                String deviceId = DevicePairingManager.getInstance().getPairingDevice().getValue().getShortAddress();
                // observe the result of saving the device
                DeviceCache.getInstance().updateAndSaveDevice(deviceId, pendingName, roomName).observe(SelectLocationActivity.this, result1 -> {
                    if(result1 != null){
                        timber.log.Timber.d("cloud result: " + result1);
                        progressBar.setVisibility(View.GONE);
                        if (result1) {
                            Toaster.show("Device Created", 2000, true);

                            // Only after the save succeeds are devices registered in the cloud;
                            // onPairingComplete then picks the next screen.
                            DeviceCache.getInstance().registerDevicesInCloud();

                            onPairingComplete();

                        } else {
                            showRegistrationError();
                        }
                    }
                });
            }

            @Override
            public void onCancelled() {
                Log.d(TAG, "onNegative");
            }
        });

        nameDialog.build().show(getSupportFragmentManager(), LocationListFragment.TAG);
    }


    private void showCreateRoomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies its own container.
        View view = layoutInflater.inflate(R.layout.dialog_select_location_create_room, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_select_location_create_room_editText_roomName);

        final AlertDialog dialog = builder.setView(view).setPositiveButton("SAVE", (dialog1, which) -> {
            // The room name is taken as typed. The positive button is disabled while the field is
            // empty.
            roomName = editText.getText().toString();
            Toast.makeText(SelectLocationActivity.this, editText.getText().toString() + " Saved", Toast.LENGTH_SHORT).show();
            // Same branching as onRoomSelected, now applied to the typed name.
            if(pairingFlow){
                registerDevice();
            }else{
                returnResult(roomName);
            }
        }).setNegativeButton("CANCEL", (dialog12, which) -> {

        }).create();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // SAVE follows the field length, so it is disabled only while the field is empty.
                if (s.length() <= 0) {
                    dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dialog.show();
        // getButton returns the button only once the dialog is shown, so the initial disable must
        // follow show(); SAVE then stays off until text is typed.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    private void onPairingComplete() {
        if(pairingFlow){
            // The next step is requested relative to SELECT_LOCATION; any step other than FINISHED
            // or POSITION_DEVICE leaves the user on this screen.
            PairStep step = DeviceManager.getInstance().getNextStep(PairStep.SELECT_LOCATION);
            ScannedDevice scannedDevice = DevicePairingManager.getInstance().getPairingDevice().getValue();
            // Security devices are linked before any navigation, whichever screen comes next.
            if(scannedDevice.getDeviceType().isSecurityDevice()){
                linkAllDevices();
            }
            if(step == PairStep.FINISHED){
                // Uses the type from the intent extras, not the scanned device's type.
                if(deviceType == DeviceType.SECURITY_WINDOW_SENSOR){
                    showWindowSensorPositioning();
                }else {
                    navigateHome();
                }
            }else if(step == PairStep.POSITION_DEVICE){
                navigateCameraPositioning();
            }
        }
    }

    private void showWindowSensorPositioning() {
        //set toolbar
        titleView.setText(R.string.sensor_positioning);
        // Back is hidden, so Done is the only way forward, and it leads home.
        backButtonLayout.setVisibility(View.GONE);
        saveButton.setText(R.string.btn_done_bar);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(view -> navigateHome());

        //add window sensor fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Reuses the fragment container, replacing the room list with the alignment screen.
        fragmentTransaction.replace(
                R.id.activity_select_location_fl_fragment_container,
                WindowSensorAlignmentFragment.newInstance()
        );
        // fade transition
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }


    private void navigateHome(){
        Intent intent = new Intent(this, HomeActivity.class);
        // If a HomeActivity is already in the task, the activities above it, this one included,
        // are closed and that instance receives the intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void navigateCameraPositioning() {
        String deviceId = DevicePairingManager.getInstance().getPairingDevice().getValue().getShortAddress();
        Intent cameraPositioningIntent = new Intent(this, CameraPositioningActivity.class);
        // Passes the pairing device's id and the pairing flag on to the positioning screen.
        cameraPositioningIntent.putExtra("bundle.device.id", deviceId);
        cameraPositioningIntent.putExtra("bundle.pair.device", pairingFlow);
        startActivity(cameraPositioningIntent);
    }

    private void returnResult(String roomName){
        Intent intent = new Intent();
        // Carries the chosen room and the object id received in the extras; finish delivers them
        // to the caller.
        intent.putExtra("bundle.device.location", roomName);
        intent.putExtra("bundle.object.id", objectId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Derives a trigger type from the pairing device's type, collects ids of connected devices
     * into hub and trigger lists, and sends everything to the cloud in one call.
     */
    public void linkAllDevices() {
        String deviceId = DevicePairingManager.getInstance().getPairingDevice().getValue().getShortAddress();

        // This local variable holds the scanned device's type and shadows the field of the same
        // name.
        DeviceType deviceType = DevicePairingManager.getInstance().getPairingDevice().getValue().getDeviceType();
        String triggerType;

        // Both camera types share cameraTrigger; window sensors and any type not listed fall
        // through to securitySensorTrigger.
        switch (deviceType) {
            case IP_CAMERA:
            case SECURITY_CAMERA:
                triggerType = "cameraTrigger";
                break;
            case DOORBELL:
                triggerType = "doorbellTrigger";
                break;
            case SECURITY_WINDOW_SENSOR:
            default:
                triggerType = "securitySensorTrigger";
                break;
        }

        ArrayList<String> triggerIds = new ArrayList<>();
        ArrayList<String> hubIds = new ArrayList<>();

        // A device can appear in both lists: connectable devices go to hubIds, and devices
        // matching the pairing type go to triggerIds.
        List<DeviceBase> connectedDevices = DeviceCache.getInstance().getConnectedDevices();
        for (int i = 0; i < connectedDevices.size(); i++) {
            DeviceBase dev = connectedDevices.get(i);
            timber.log.Timber.d("linkAllDevices is hub device: " + dev.isConnectable());
            timber.log.Timber.d("linkAllDevices is trigerrable: " + dev.matchesDeviceType(deviceType));

            if (dev.isConnectable()) hubIds.add(dev.getDeviceId());
            if (dev.matchesDeviceType(deviceType)) triggerIds.add(dev.getDeviceId());
        }


        // For example, two connectable devices and one matching device send two hub ids and one
        // trigger id, each list joined into one string by ListUtils.join.
        CloudDeviceApi.getInstance().sendTriggerAssociations(deviceId, ListUtils.join(triggerIds), ListUtils.join(hubIds), triggerType);
    }

    private void showRegistrationError() {
        // The dialog shows only an OK button and every callback is empty, so after dismissal the
        // room list stays and picking a room again restarts registerDevice.
        ConfirmationDialog.create(getString(R.string.cloud_registration_failed_title),
                getString(R.string.cloud_registration_failed_message),
                null, getString(R.string.ok), false, new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        //nothing to do here for now
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                }).build().show(getSupportFragmentManager(), "registration_error_dialog");
    }
}
