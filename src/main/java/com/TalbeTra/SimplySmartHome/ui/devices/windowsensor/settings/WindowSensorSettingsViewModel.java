/*
 * Holds the editable state of the window sensor settings screen and carries out its actions
 * against the device cache. Name and location edits live only in the observable fields until
 * onSaveClick writes them into the cached device's settings, persists the device and registers
 * devices in the cloud. The fragment must call setDeviceId and setHostActivity before
 * populateDeviceData or any click handler, because the device lookup, dialogs and fragment
 * transactions depend on them. Deletion is reported back through deletedData rather than by
 * navigating directly.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.settings;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.WindowSensorDevice;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.deviceassociations.SelectAssociationsActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.windowsensor.deviceinfo.WindowSensorDeviceInfoFragment;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.NameDialog;

public class WindowSensorSettingsViewModel extends AndroidViewModel {
    private FragmentManager hostActivity;
    private String deviceId;
    private DeviceBase device;
    private ConstraintSet constraintSet;

    /**
     * Observed by the fragment. nameData and locationData hold pending edits, batteryData holds a
     * display string, and deletedData holds whether the device was removed.
     */
    final SingleLiveEvent<String> nameData = new SingleLiveEvent<>();
    final SingleLiveEvent<String> batteryData = new SingleLiveEvent<>();
    final SingleLiveEvent<String> locationData = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> deletedData = new SingleLiveEvent<>();

    public WindowSensorSettingsViewModel(Application app) {
        super(app);
    }

    public void populateDeviceData() {
        // Name and location are filled only when empty, so a pending rename or location choice
        // survives a later call. The battery level is always refreshed; for example, a level of 80
        // becomes "80%".
        if (TextUtils.isEmpty(nameData.getValue())) {
            nameData.setValue(getDevice().getDeviceName());
        }

        if (TextUtils.isEmpty(locationData.getValue())) {
            locationData.setValue(getDevice().getRoomName());
        }

        batteryData.setValue(getDevice().getBatteryLevel() + "%");

        deletedData.setValue(false);
    }

    private DeviceBase getDevice() {
        // The device is looked up once and kept, so a later change of deviceId does not switch
        // devices here.
        if (device == null) {
            device = DeviceCache.getInstance().findDevice(getDeviceId());
        }
        return device;
    }

    public DeviceType getTransport() {
        return getDevice().getSettings().getDeviceType();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setHostActivity(FragmentManager hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void setupLayout(ConstraintLayout layout) {
        constraintSet = new ConstraintSet();
        // Copies the layout's current constraints into the set and applies them back unchanged.
        constraintSet.clone(layout);
        constraintSet.applyTo(layout);
    }

    public void onSaveClick(View v) {
        // Looks the device up again instead of using the kept one, and casts it to the window
        // sensor type.
        WindowSensorDevice wsDevice = (WindowSensorDevice) DeviceCache.getInstance().findDevice(deviceId);
        if (wsDevice == null) {
            Toaster.show("Error saving Settings", 3000, true);
        } else {
            wsDevice.getSettings().setDeviceName(nameData.getValue());
            wsDevice.getSettings().setRoomName(locationData.getValue());
            timber.log.Timber.d("saveDevice: " + wsDevice.toString());
            // The settings are updated first. The device is then refreshed, persisted and updated
            // locally before all devices are registered in the cloud, and the back press then
            // leaves the screen.
            wsDevice.refresh();
            wsDevice.persistDevice();
            wsDevice.updateDeviceLocally();
            DeviceCache.getInstance().registerDevicesInCloud();
            Toaster.show("Settings Saved", 3000, true);
            ApplicationData.getInstance().getCurrentActivity().onBackPressed();
        }
    }

    private void updateName(String name) {
        nameData.setValue(name);
    }

    /**
     * The dialog starts from the pending name. Saving replaces the pending name, while cancelling
     * leaves it as it was, and nothing is written to the device until save.
     */
    public void onRenameClick(View v) {
        NameDialog.newInstanceWithDeviceName(nameData.getValue(), new NameDialog.TextInputListener() {
            @Override
            public void onSaved(String name) {
                updateName(name);
            }

            @Override
            public void onCancelled() {

            }
        }).build().show(hostActivity, WindowSensorSettingsFragment.SETTINGS_TAG);
    }

    public void updateLocation(String location, int id) {
        locationData.setValue(location);
    }

    public String getBleFwVersion() {
        return getDevice().getSettings().getBleFwVersion();
    }

    public void onDeviceInfoClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle.device.id", deviceId);
        WindowSensorDeviceInfoFragment fragment = new WindowSensorDeviceInfoFragment();
        fragment.setArguments(bundle);
        // Adds device info on top of settings in the back stack, so its back action or the system
        // back returns here.
        hostActivity.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(WindowSensorSettingsFragment.SETTINGS_TAG)
                .commit();
    }

    public void onDeleteClick(View v) {
        ConfirmationDialog.create(
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.title_delete_or_unlink),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_delete_or_unlink_switchmate_device),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_cancel),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_unpair),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_unlink), new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        // Both the positive and neutral choices end by setting deletedData, which
                        // makes the fragment press back. The positive choice removes the device
                        // through removeDevice, while the neutral one uses only
                        // removeDeviceLocally.
                        DeviceCache.getInstance().removeDevice(DeviceCache.getInstance().findDevice(deviceId));
                        deletedData.setValue(true);
                    }

                    @Override
                    public void onNegative() {
                        Toaster.show("CANCEL", 3000, true);
                    }

                    @Override
                    public void onNeutral() {
                        DeviceCache.getInstance().removeDeviceLocally(DeviceCache.getInstance().findDevice(deviceId));
                        deletedData.setValue(true);
                    }
                })
                .build().show(hostActivity, WindowSensorSettingsFragment.SETTINGS_TAG);
    }

    public void onAssociateClick(FragmentActivity activity, View v) {
        // Opens the association picker for this device as a separate activity, not as a fragment
        // in this container.
        Intent intent = new Intent(activity, SelectAssociationsActivity.class);
        intent.putExtra("bundle.device.id", deviceId);
        activity.startActivity(intent);
    }
}
