/*
 * Binds devices to grid rows that show reachability, name, room, icon and a selection checkmark.
 * It keeps the selected device ids in a SingleLiveEvent, which the fragment observes and reads
 * when saving. A row tap toggles its id, while selectDevice only adds, so the fragment can
 * preselect existing associations without undoing any. A shared enabled flag, switched by
 * disableSelection and enableSelection, is applied to every row when rows are rebound.
 */
package com.TalbeTra.SimplySmartHome.ui.deviceassociations.associatedevice;

import android.view.View;

import com.TalbeTra.SimplySmartHome.databinding.ListItemAssociatedDevicesBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.ui.base.BaseRecyclerAdapter;
import com.TalbeTra.SimplySmartHome.ui.base.BindingViewHolder;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;

import java.util.ArrayList;

public class AssociatedDevicesAdapter extends BaseRecyclerAdapter<DeviceBase, ListItemAssociatedDevicesBinding> {
    /**
     * Starts as an empty list set in the constructor; that one ArrayList is changed in place and
     * set again on each change.
     */
    private final SingleLiveEvent<ArrayList<String>> selectedDevices = new SingleLiveEvent<>();

    private Callbacks.ValueCallback<DeviceBase> clickListener;
    private Boolean buttonsEnabled = true;

    public AssociatedDevicesAdapter() {
        selectedDevices.setValue(new ArrayList<String>());
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<ListItemAssociatedDevicesBinding> holder, int position) {
        final DeviceBase device = getItem(position);
        ArrayList<String> deviceIds = selectedDevices.getValue();

        // A disabled root does not deliver taps to its click listener, which is how
        // disableSelection stops toggles during a save.
        holder.getBinding().getRoot().setEnabled(buttonsEnabled);

        holder.getBinding().getRoot().setOnClickListener(view -> {
            toggleDevice(device.getDeviceId());
            notifyDataSetChanged();
        });

        if (device.isReachable()) {
            holder.getBinding().iconImageView.setIsConnectedOn(true);
            holder.getBinding().circleBackgroundImageView.setIsConnectedOn(true);
        }
        else {
            holder.getBinding().iconImageView.setIsDisconnected(true);
            holder.getBinding().circleBackgroundImageView.setIsDisconnected(true);
        }

        // Example: with selection [B], rows A and B show the checkmark only on B. The null check
        // covers a selection value that was never set.
        if( deviceIds == null || !deviceIds.contains(device.getDeviceId())) {
            holder.getBinding().checkmarkImage.setVisibility(View.INVISIBLE);
        } else {
            holder.getBinding().checkmarkImage.setVisibility(View.VISIBLE);
        }

        // The name and room labels show the device's name and room.
        holder.getBinding().deviceNameText.setText(device.getDeviceName());
        holder.getBinding().roomNameText.setText(device.getRoomName());
        holder.getBinding().iconImageView.setImageResource(device.getSettings().getIconResId());
    }

    void setClickListener(Callbacks.ValueCallback<DeviceBase> accept) {
        clickListener = accept;
    }


    public SingleLiveEvent<ArrayList<String>>  getSelectedDevices() {
        return selectedDevices;
    }


    /**
     * Example: from selection [A], toggling B gives [A, B], and toggling A then gives [B]. Setting
     * the list again lets observers of selectedDevices react, and the full rebind refreshes every
     * checkmark.
     */
    public void toggleDevice(String deviceId) {
        ArrayList<String> deviceIds = selectedDevices.getValue();

        if(deviceIds.contains(deviceId)) {
            deviceIds.remove(deviceId);
        } else {
            deviceIds.add(deviceId);
        }

        selectedDevices.setValue(deviceIds);
        notifyDataSetChanged();
    }


    /**
     * Selecting an id that is already present leaves the list unchanged but still sets it again
     * and rebinds all rows.
     */
    public void selectDevice(String deviceId) {
        ArrayList<String> deviceIds = selectedDevices.getValue();

        if(!deviceIds.contains(deviceId)) {
            deviceIds.add(deviceId);
        }

        selectedDevices.setValue(deviceIds);
        notifyDataSetChanged();
    }

    public void disableSelection() {
        buttonsEnabled = false;
        notifyDataSetChanged();
    }

    public void enableSelection() {
        buttonsEnabled = true;
        notifyDataSetChanged();
    }

}
