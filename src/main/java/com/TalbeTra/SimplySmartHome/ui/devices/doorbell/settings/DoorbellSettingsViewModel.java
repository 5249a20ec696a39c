/*
 * Holds the editable doorbell settings as live values between the settings fragment and the device
 * cache. loadSettings copies the name, battery level, room, motion sensitivity and chime state
 * from the cached DoorbellDevice and resets deleted. Rename, location, sensitivity and chime edits
 * change only those values, and onSaveClick writes them back to the device's settings, stores it
 * and leaves the screen. Dialogs and resources come from the activity that ApplicationData reports
 * as current. Fragment transactions use the manager the fragment passes in, so setFragmentManager
 * must come before any dialog or navigation call.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.doorbell.settings;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DoorbellDevice;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.deviceassociations.SelectAssociationsActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.doorbell.deviceinfo.DoorbellDeviceInfoFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.settings.WindowSensorSettingsFragment;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.NameDialog;

public class DoorbellSettingsViewModel extends AndroidViewModel {

    private FragmentManager fragmentManager;
    /**
     * Filled by getDevice on first use and then reused; onSaveClick does its own lookup instead.
     */
    private DoorbellDevice device;
    private String deviceId;
    private ConstraintSet constraintSet;

    //region -- Live Data --
    final SingleLiveEvent<String> deviceName = new SingleLiveEvent<>();
    final SingleLiveEvent<String> batteryLevel = new SingleLiveEvent<>();
    final SingleLiveEvent<String> location = new SingleLiveEvent<>();
    /**
     * Reset to false by loadSettings and set to true by either removal choice in onUnpairClick;
     * the fragment backs out when it sees true.
     */
    final SingleLiveEvent<Boolean> deleted = new SingleLiveEvent<>();
    final SingleLiveEvent<MotionSensitivity> sensitivity = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> chimeEnabled = new SingleLiveEvent<>();
    //endregion

    public DoorbellSettingsViewModel(Application application) {
        super(application);
    }

    /**
     * Each read goes through getDevice, so setDeviceId must come first; a battery level of 80
     * shows as "80%".
     */
    public void loadSettings() {
        deviceName.setValue(getDevice().getDeviceName());
        batteryLevel.setValue(getDevice().getBatteryLevel() + "%");
        location.setValue(getDevice().getRoomName());
        sensitivity.setValue(getDevice().getDoorbellSettings().getMotionSensitivity());
        deleted.setValue(false);
        chimeEnabled.setValue(getDevice().getDoorbellSettings().isEnabled());
    }

    //region -- Properties --
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceType getTransport() {
        return getDevice().getDoorbellSettings().getDeviceType();
    }

    /**
     * The lookup runs only while the field is null, so a later setDeviceId does not change the
     * device. The cast requires the cached device for this id to be a DoorbellDevice.
     */
    private DoorbellDevice getDevice() {
        if (device == null) {
            device = (DoorbellDevice) DeviceCache.getInstance().findDevice(getDeviceId());
        }

        return device;
    }
    //endregion

    //region -- OnClick Handlers --
    public void onSaveClick(View view) {
        // A null lookup changes nothing and only shows the error toast. On success the four live
        // values are copied into the doorbell settings, and then the device is refreshed,
        // persisted and updated locally. The cache then registers its devices in the cloud.
        // Finally back is pressed on the current activity, which for DoorbellActivity with only
        // the settings page on its back stack closes it.
        DoorbellDevice keyobj = (DoorbellDevice) DeviceCache.getInstance().findDevice(deviceId);
        if (keyobj != null) {
            keyobj.getDoorbellSettings().setDeviceName(deviceName.getValue());
            keyobj.getDoorbellSettings().setRoomName(location.getValue());
            keyobj.getDoorbellSettings().setMotionSensitivity(sensitivity.getValue());
            keyobj.getDoorbellSettings().setEnabled(chimeEnabled.getValue());
            timber.log.Timber.d("saveDevice: " + keyobj.toString());
            // Refresh settings for device
            keyobj.refresh();
            // Save to local cache
            keyobj.persistDevice();
            keyobj.updateDeviceLocally();
            // Register all devices with cloud
            DeviceCache.getInstance().registerDevicesInCloud();
            // Notifications.
            Toaster.show("Settings Saved", 3000, true);
            // Back out
            ApplicationData.getInstance().getCurrentActivity().onBackPressed();
        } else {
            // Notifications.
            Toaster.show("Error saving Settings", 3000, true);
        }
    }

    private void setDeviceName(String name) {
        deviceName.setValue(name);
    }

    /**
     * The dialog starts from the current name. Saving sets only the live name and echoes it in a
     * toast, cancelling changes nothing, and the device is not touched until onSaveClick.
     */
    public void onRenameClick(View view) {
        android.support.v4.app.FragmentManager fm = fragmentManager;
        NameDialog.newInstanceWithDeviceName(deviceName.getValue(), new NameDialog.TextInputListener() {
            @Override
            public void onSaved(String value) {
                setDeviceName(value);
                Toaster.show(
                        value,
                        3000,
                        true);
            }

            @Override
            public void onCancelled() {
            }
        }).build().show(fm, NameDialog.TAG);
    }

    /**
     * Called with the picker's result from the fragment's onActivityResult.
     */
    public void setLocation(String location) {
        this.location.setValue(location);
    }

    /**
     * The id goes under the key DoorbellDeviceInfoFragment reads. Adding the replace to the back
     * stack lets back, or the info page's back button, pop to this settings page.
     */
    public void openDeviceInfo(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle.device.id", deviceId);
        DoorbellDeviceInfoFragment deviceInfoFragment = new DoorbellDeviceInfoFragment();
        deviceInfoFragment.setArguments(bundle);
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, deviceInfoFragment)
                .addToBackStack(DoorbellSettingsFragment.TAG)
                .commit();
    }

    /**
     * The positive callback removes the device through removeDevice and the neutral one through
     * removeDeviceLocally. Each looks the device up by id again and then sets deleted to true; the
     * negative callback only shows a toast.
     */
    public void onUnpairClick(View view) {
        ConfirmationDialog.create(
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.title_delete_or_unlink),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_delete_or_unlink_switchmate_device),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_cancel),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_unpair),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_unlink),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        DeviceCache.getInstance().removeDevice(DeviceCache.getInstance().findDevice(deviceId));
                        deleted.setValue(true);
                    }

                    @Override
                    public void onNegative() {
                        Toaster.show("CANCEL", 3000, true);
                    }

                    @Override
                    public void onNeutral() {
                        DeviceCache.getInstance().removeDeviceLocally(DeviceCache.getInstance().findDevice(deviceId));
                        deleted.setValue(true);
                    }
                }).build().show(fragmentManager, WindowSensorSettingsFragment.SETTINGS_TAG);
    }
    //endregion

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Clones the layout's current constraints and applies them back unchanged, keeping the set in
     * a field.
     */
    public void applyLayout(ConstraintLayout layout) {
        constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.applyTo(layout);
    }

    /**
     * Starts the associations screen with the device id and expects no result.
     */
    public void openAssociations(FragmentActivity activity, View view) {
        Intent myIntent = new Intent(activity, SelectAssociationsActivity.class);
        myIntent.putExtra("bundle.device.id", deviceId);
        activity.startActivity(myIntent);
    }

    public void onSensitivityClick(View view) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder =
                new android.support.v7.app.AlertDialog.Builder(ApplicationData.getInstance().getCurrentActivity());

        LayoutInflater layoutInflater = ApplicationData.getInstance().getCurrentActivity().getLayoutInflater();
        View view1 = layoutInflater.inflate(R.layout.dialog_select_motion_sensitivity, null);
        RadioGroup radioGroup = (RadioGroup) view1.findViewById(R.id.dialog_select_motion_sensitivity_radioGroup_buttonContainer);

        // The switch needs a sensitivity value, which loadSettings provides; switching on null
        // throws. A value other than these three leaves no button checked.
        switch (sensitivity.getValue()) {
            case LOW:
                radioGroup.check(R.id.dialog_select_motion_sensitivity_radioButton_lowSensitivity);
                break;
            case MEDIUM:
                radioGroup.check(R.id.dialog_select_motion_sensitivity_radioButton_mediumSensitivity);
                break;
            case HIGH:
                radioGroup.check(R.id.dialog_select_motion_sensitivity_radioButton_highSensitivity);
                break;
        }


        alertDialogBuilder
                .setView(view1)
                .setPositiveButton("SAVE", (dialog, which) -> {
                    // The checked button is mapped back to a level only on SAVE. With none checked
                    // the value stays as it was, and nothing reaches the device before
                    // onSaveClick.
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.dialog_select_motion_sensitivity_radioButton_highSensitivity:
                            sensitivity.setValue(MotionSensitivity.HIGH);
                            break;
                        case R.id.dialog_select_motion_sensitivity_radioButton_lowSensitivity:
                            sensitivity.setValue(MotionSensitivity.LOW);
                            break;
                        case R.id.dialog_select_motion_sensitivity_radioButton_mediumSensitivity:
                            sensitivity.setValue(MotionSensitivity.MEDIUM);
                            break;
                    }
                })
                .setNegativeButton("CANCEL", (dialogInterface, i) -> {
                })
                .create();

        alertDialogBuilder.show();
    }

    /**
     * The view is not used; only the new state is stored.
     */
    public void setChimeEnabled(View view, Boolean isEnabled) {
        chimeEnabled.setValue(isEnabled);
    }
}
