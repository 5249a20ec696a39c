package com.TalbeTra.SimplySmartHome.ui.home;

import com.TalbeTra.SimplySmartHome.databinding.ListItemHomeDeviceBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.ui.base.BaseRecyclerAdapter;
import com.TalbeTra.SimplySmartHome.ui.base.BindingViewHolder;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks;

/**
 * Rows of the home screen's device list: icon, device name and room, and a settings icon.
 */
public class HomeDeviceAdapter extends BaseRecyclerAdapter<DeviceBase, ListItemHomeDeviceBinding> {

    private Callbacks.ValueCallback<DeviceBase> clickListener;
    private Callbacks.ValueCallback<DeviceBase> settingsClickListener;

    @Override
    public void onBindViewHolder(BindingViewHolder<ListItemHomeDeviceBinding> holder, int position) {
        // Captured for the click lambdas; each bind sets new listeners, so a reused row opens its
        // current device.
        final DeviceBase device = getItem(position);
        DeviceData settings = device.getSettings();

        holder.getBinding().deviceNameText.setText(settings.getDeviceName());
        holder.getBinding().roomNameText.setText(settings.getRoomName());
        holder.getBinding().iconImage.setImageResource(settings.getIconResId());
        // A device out of reach shows faded.
        holder.getBinding().iconImage.setAlpha(device.isReachable() ? 1f : 0.4f);

        // A tap on the row opens the device's screen, a tap on the settings icon its settings.
        holder.getBinding().deviceLayout.setOnClickListener(view -> {
            // Listeners are read at tap time, so one set after binding still applies; with none
            // set a tap does nothing.
            if (clickListener != null) {
                clickListener.accept(device);
            }
        });
        holder.getBinding().settingsIcon.setOnClickListener(view -> {
            if (settingsClickListener != null) {
                settingsClickListener.accept(device);
            }
        });
    }

    void setClickListener(Callbacks.ValueCallback<DeviceBase> clickListener) {
        this.clickListener = clickListener;
    }

    void setSettingsClickListener(Callbacks.ValueCallback<DeviceBase> settingsClickListener) {
        this.settingsClickListener = settingsClickListener;
    }
}
