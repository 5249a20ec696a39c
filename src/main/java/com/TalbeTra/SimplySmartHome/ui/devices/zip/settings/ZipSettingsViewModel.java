/*
 * Holds the edit state of the Zip settings screen and carries out its actions. The fragment must
 * call setDeviceId and setFragmentManager first. refresh then looks up the device in DeviceCache,
 * caches it, and fills the name, location, Wi-Fi and connection values the fragment observes.
 * Rename and location picks change only these values, and saveDevice copies them into the device
 * data and persists it. Delete asks for confirmation, removes the device in one of two ways and
 * sets shouldClose.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zip.settings;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceDataZip;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.ZipDevice;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
import com.TalbeTra.SimplySmartHome.ui.devicediscovery.DiscoveredDevicesActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.doorbell.settings.DoorbellSettingsFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.zip.deviceinfo.ZipDeviceInfoFragment;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.NameDialog;

public class ZipSettingsViewModel extends AndroidViewModel {

    /**
     * Filled lazily by getSettings and kept; saveDevice does its own lookup instead of using this
     * field.
     */
    private ZipDevice device;

    private String deviceId;

    private FragmentManager fragmentManager;


    final SingleLiveEvent<String> deviceName = new SingleLiveEvent<>();
    final SingleLiveEvent<String> location = new SingleLiveEvent<>();
    final SingleLiveEvent<String> connectionStatus = new SingleLiveEvent<>();
    /**
     * Starts as an empty string, while the other values stay unset until refresh.
     */
    final SingleLiveEvent<String> ssid = new SingleLiveEvent<>("");
    final SingleLiveEvent<Boolean> shouldClose = new SingleLiveEvent<>();

    public ZipSettingsViewModel(Application application) {
        super(application);

    }

    /**
     * While the device is not found, the lookup repeats on each call and null is returned; once
     * found, later calls reuse the cached device even if the id changes.
     */
    private DeviceDataZip getSettings(){
        if(device==null) {
            device = (ZipDevice) DeviceCache.getInstance().findDevice(getDeviceId());
        }
        return device!=null?device.getSettings():null;
    }

    public void openDeviceInfo(){

        Bundle args = new Bundle();
        args.putString("bundle.device.id", deviceId);

        ZipDeviceInfoFragment fragment = new ZipDeviceInfoFragment();
        fragment.setArguments(args);
        // Uses the manager from setFragmentManager, so that must already have been called; the
        // info fragment replaces this one in the same container and back returns here.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(ZipDeviceInfoFragment.TAG);
        transaction.replace(R.id.container, fragment).commit();
    }

    public void setFragmentManager(FragmentManager manager){
        fragmentManager = manager;
    }

    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Assumes the device is cached; with no device, getSettings returns null and this call throws.
     */
    public DeviceType getTransport() {
        return getSettings().getDeviceType();
    }

    public void openWifiSetup(View v){
        Intent intent = new Intent(ApplicationData.getAppContext(), ConnectToWifiActivity.class);
        intent.putExtra("bundle.pair.device", false);
        // The Wi-Fi setup screen gets the Bluetooth MAC address under the device id key, not the
        // cache id held here.
        intent.putExtra("bundle.device.id", getSettings().getBleMacAddress());
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationData.getAppContext().startActivity(intent);
    }

    private boolean isConnected(){
        // Reads only the cached field, so it reports not connected until getSettings has found the
        // device; refresh calls getSettings first.
        return device != null && device.isReachable();
    }

    private void updateName(String name){
        deviceName.setValue(name);
    }

    public void saveDevice(View v){

        // Looks the device up again by id; if it is missing, nothing is saved and an error toast
        // is shown.
        ZipDevice device = (ZipDevice)DeviceCache.getInstance().findDevice( this.deviceId ) ;
        if(device!=null){

            // The observed values hold any unsaved rename or location pick; if refresh never set
            // them, null is written.
            device.getDeviceData().setDeviceName( deviceName.getValue() );
            device.getDeviceData().setRoomName( location.getValue() );

            timber.log.Timber.d("saveDevice: " + device.toString() );

            // The device is refreshed, persisted and updated locally in that order, then the
            // screen closes through the current activity's back handling.
            device.refresh( );
            device.persistDevice();
            device.updateDeviceLocally();

            Toaster.show("Settings Saved", 3000, true);
            ApplicationData.getInstance().getCurrentActivity().onBackPressed();
        }else{

            Toaster.show("Error saving Settings", 3000, true);
        }

    }

    public void onRenameClick(View v) {
        NameDialog.newInstanceWithDeviceName(deviceName.getValue(), new NameDialog.TextInputListener() {
            @Override
            public void onSaved(String text) {
                // Only updates the observed name; nothing is stored until saveDevice runs.
                updateName(text);
            }

            @Override
            public void onCancelled() {

            }
        }).build().show(fragmentManager, ZipSettingsFragment.TAG);
    }

    public void updateLocation(String location){
        // Takes the picker's result; like a rename, it is stored only on save.
        this.location.setValue(location);
    }


    public void onDeleteClick(View v) {
        ConfirmationDialog.create(ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.title_delete_or_unlink),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_delete_or_unlink_switchmate_device),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_cancel),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_unpair),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_unlink),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        // Positive unpairs the device; neutral unlinks it from this phone only.
                        // Both then ask the screen to close.
                        DeviceCache.getInstance().removeDevice(DeviceCache.getInstance().findDevice(deviceId));
                        shouldClose.setValue(true);
                    }

                    @Override
                    public void onNegative() {
                        // Cancel only shows a toast; the device and the screen stay as they are.
                        Toaster.show("CANCEL",3000, true);
                    }

                    @Override
                    public void onNeutral() {
                        DeviceCache.getInstance().removeDeviceLocally(DeviceCache.getInstance().findDevice(deviceId));
                        shouldClose.setValue(true);
                    }
                }).build().show(fragmentManager, DoorbellSettingsFragment.TAG);
    }

    public void refresh(){

        DeviceDataZip deviceData = getSettings();

        if(deviceData != null) {
            // Name and location come from the device only while they are empty, so if refresh runs
            // again on the same view model, a pending rename or location pick is kept rather than
            // reset to the stored value.
            if (TextUtils.isEmpty(deviceName.getValue()))
                deviceName.setValue(deviceData.getDeviceName());
            if (TextUtils.isEmpty(location.getValue()))
                location.setValue(deviceData.getRoomName());

            // The Wi-Fi name value is always replaced with the device's status info.
            ssid.setValue(deviceData.getStatusInfo());

        }
        connectionStatus.setValue(isConnected() ? ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_connected) : ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_not_connected));
        // Leaves shouldClose false after each refresh, so an earlier true from a delete does not
        // stay as its latest value.
        shouldClose.setValue(false);


    }

    public void openDiscovery(FragmentActivity activity, View v){
        Intent intent = new Intent(activity, DiscoveredDevicesActivity.class);
        // Discovery gets the cache id, unlike Wi-Fi setup, which gets the Bluetooth MAC address.
        intent.putExtra("bundle.device.id",this.deviceId);
        activity.startActivity(intent);
    }
}
