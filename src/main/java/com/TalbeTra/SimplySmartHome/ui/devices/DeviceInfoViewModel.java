package com.TalbeTra.SimplySmartHome.ui.devices;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.view.View;

import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.dfu.DfuActivity;
import com.TalbeTra.SimplySmartHome.util.MacAddressUtils;

/**
 * Base of the device info view models: each screen tells which device it shows, and the firmware
 * update row is shown and handled here the same way for every device type.
 */
public abstract class DeviceInfoViewModel extends ViewModel {

    /**
     * Id of the shown device, as the device cache knows it (the BLE MAC address).
     */
    public abstract String getDeviceId();

    /**
     * True when the firmware infos loaded for this device name a newer Bluetooth firmware than the
     * device runs; a device missing from the cache has none.
     */
    public boolean hasFirmwareUpdate() {
        String deviceId = getDeviceId();
        // A screen may ask before its device id is set; without an id the update row is not
        // offered.
        if (deviceId == null) {
            return false;
        }
        DeviceBase device = DeviceCache.getInstance().findDevice(deviceId);
        // A valid firmware means none newer is known, so the negation means an update exists.
        return device != null && !MacAddressUtils.isBluetoothFwValid(device);
    }

    /**
     * Opens the firmware update screen for the shown device.
     */
    public void onUpdateFirmwareClick(View view) {
        // The clicked view's context starts the activity, so this view model keeps no Activity
        // reference.
        Context context = view.getContext();
        context.startActivity(DfuActivity.createIntent(context, getDeviceId(), false, false));
    }
}
