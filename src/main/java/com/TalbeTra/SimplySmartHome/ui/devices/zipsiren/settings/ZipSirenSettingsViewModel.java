package com.TalbeTra.SimplySmartHome.ui.devices.zipsiren.settings;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceDataZipSiren;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.ZipSirenDevice;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
import com.TalbeTra.SimplySmartHome.ui.devicediscovery.DiscoveredDevicesActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.zipsiren.deviceinfo.ZipSirenDeviceInfoFragment;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.NameDialog;

//View model for the zip siren settings fragment. It holds the data shown on the settings
//screen and performs the actions triggered from it.
public class ZipSirenSettingsViewModel extends AndroidViewModel {

    //This Device stores all information about the device.
    private ZipSirenDevice device;
    /**
     * These events feed the settings screen; name and address hold unsaved edits until saveDevice
     * writes them.
     */
    final SingleLiveEvent<String> nameText = new SingleLiveEvent<>();
    final SingleLiveEvent<String> addressText = new SingleLiveEvent<>();
    final SingleLiveEvent<String> statusText = new SingleLiveEvent<>();
    final SingleLiveEvent<String> locationText = new SingleLiveEvent<>("");
    final SingleLiveEvent<Boolean> shouldClose = new SingleLiveEvent<>();

    //Stores the id of the device.
    private String deviceId;


    /**
     * Set by the fragment; the dialogs and device info navigation need it before they can be
     * shown.
     */
    private FragmentManager fragmentManager;

    public ZipSirenSettingsViewModel(Application application) {
        super(application);
    }

    // Method to grab initial device information.
    private DeviceDataZipSiren loadDeviceSettings() {
        //Load the device into memory.
        device = (ZipSirenDevice) DeviceCache.getInstance().findDevice(getDeviceId());
        //Return the settings from the device if possible. If not, return null.
        return device != null ? device.getSettings() : null;
    }

    //Starts the Device Info Fragment
    public void openDeviceInfo() {
        // The device info fragment reads its id from this bundle under the same key the activity
        // uses.
        Bundle bundle = new Bundle();
        bundle.putString("bundle.device.id", this.deviceId);
        ZipSirenDeviceInfoFragment fragment = new ZipSirenDeviceInfoFragment();
        fragment.setArguments(bundle);
        // Added to the back stack so back returns to the settings screen.
        this.fragmentManager.beginTransaction().addToBackStack(ZipSirenDeviceInfoFragment.TAG)
                .replace(R.id.container, fragment).commit();
    }


    //Method to set the Fragment Manager for the Fragment. Used for fragment navigation
    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    //Set the device ID
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    //Grab the deviceId
    public String getDeviceId() {
        return this.deviceId;
    }

    //Grab the device type.
    public DeviceType getConnectionType() {
        // Reloads the device on each call and fails if the cache has no device for the id.
        return this.loadDeviceSettings().getDeviceType();
    }

    public String getBleFwVersion() {
        return this.loadDeviceSettings().getBleFwVersion();
    }

    //Opens the ConnectToWifiActivity for this device.
    public void openConnectToWifi(View clickedView) {
        Intent intent = new Intent(ApplicationData.getAppContext(), ConnectToWifiActivity.class);
        intent.putExtra("bundle.pair.device", false);
        // The wifi screen is given the BLE MAC address under the device id key, not the stored
        // deviceId.
        intent.putExtra("bundle.device.id", loadDeviceSettings().getBleMacAddress());
        // Started from the application context, which has no task of its own, so a new task flag
        // is needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationData.getAppContext().startActivity(intent);
    }

    //Determine if device has an active Wifi connection.
    private boolean isConnected() {
        // Relies on device being loaded first by loadDeviceSettings; refreshState calls that
        // before this.
        return device.hasWifiConnection();
    }

    //Send in new name for the Device and set it.
    private void setName(String name) {
        // Only updates the shown value; nothing reaches the device until saveDevice.
        nameText.setValue(name);
    }

    /**
     * Writes the edited name and room into the cached device, persists it, pushes it to the device
     * locally, then leaves the screen. A device no longer in the cache only gets an error toast.
     */
    public void saveDevice(View clickedView) {
        //Save device locally
        ZipSirenDevice eData = (ZipSirenDevice) DeviceCache.getInstance().findDevice(this.deviceId);
        if (eData != null) {
            //Enter changes from UI into element
            eData.getSettings().setDeviceName(nameText.getValue());
            eData.getSettings().setRoomName(addressText.getValue());
            timber.log.Timber.d("saveDevice: " + eData.toString());
            eData.refresh();
            //Store changes to device data cache
            eData.persistDevice();

            eData.updateDeviceLocally();
            Toaster.show("Settings Saved", 3000, true);
            //Exit out to the parent view.
            ApplicationData.getInstance().getCurrentActivity().onBackPressed();
        } else {
            Toaster.show("Error saving Settings", 3000, true);
        }
    }

    //When you click on the name edit icon, pop a dialog box with text.
    public void renameDevice(View view) {
        NameDialog.newInstanceWithDeviceName(nameText.getValue(), new NameDialog.TextInputListener() {
            @Override
            public void onSaved(String name) {
                setName(name);
            }

            @Override
            public void onCancelled() {

            }
        }).build().show(fragmentManager, ZipSirenSettingsFragment.TAG);
    }

    //Set the address of the device with the UI element.
    public void setAddress(String address) {
        addressText.setValue(address);
    }

    /**
     * Positive unpairs, neutral unlinks, and both then close the screen through shouldClose;
     * negative only shows a toast.
     */
    public void deleteOrUnlinkDevice(View clickedView) {
        ConfirmationDialog.create(((ApplicationData.getInstance().getCurrentActivity().getResources()).getString(R.string.title_delete_or_unlink)),
                ((ApplicationData.getInstance().getCurrentActivity().getResources()).getString(R.string.text_delete_or_unlink_switchmate_device)),
                ((ApplicationData.getInstance().getCurrentActivity().getResources()).getString(R.string.btn_cancel)),
                ((ApplicationData.getInstance().getCurrentActivity().getResources()).getString(R.string.btn_unpair)),
                ((ApplicationData.getInstance().getCurrentActivity().getResources()).getString(R.string.btn_unlink)),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        DeviceCache.getInstance().removeDevice(DeviceCache.getInstance().findDevice(deviceId));
                        shouldClose.setValue(true);
                    }

                    @Override
                    public void onNegative() {
                        Toaster.show("CANCEL", 3000, true);
                    }

                    @Override
                    public void onNeutral() {
                        DeviceCache.getInstance().removeDeviceLocally(DeviceCache.getInstance().findDevice(deviceId));
                        shouldClose.setValue(true);
                    }
                }).build().show(fragmentManager, ZipSirenSettingsFragment.TAG);
    }

    public void openDiscoveredDevices(FragmentActivity activity, View clickedView) {
        Intent intent = new Intent(activity, DiscoveredDevicesActivity.class);
        intent.putExtra("bundle.device.id", this.deviceId);
        activity.startActivity(intent);
    }

    //Refreshes the displayed values from the stored device data.
    public void refreshState() {
        // Stored values fill the name and address only while empty, so unsaved edits survive a
        // resume.
        if (TextUtils.isEmpty(nameText.getValue())) {
            nameText.setValue(loadDeviceSettings().getDeviceName());
        }

        if (TextUtils.isEmpty(addressText.getValue())) {
            addressText.setValue(loadDeviceSettings().getRoomName());
        }

        statusText.setValue(isConnected() ? ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_connected) : ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_not_connected));
        locationText.setValue(loadDeviceSettings().getStatusInfo());
        // Reset to false so a stale close request does not close the screen again on return.
        shouldClose.setValue(false);
    }

}
