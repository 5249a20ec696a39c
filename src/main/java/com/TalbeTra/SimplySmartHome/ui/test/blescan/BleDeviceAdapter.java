/*
 * Binds scanned devices to rows showing Bluetooth address, device type and protocol version, and
 * hands a tapped device to the click listener set by the owning fragment.
 */
package com.TalbeTra.SimplySmartHome.ui.test.blescan;

import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.databinding.BleDeviceBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseRecyclerAdapter;
import com.TalbeTra.SimplySmartHome.ui.base.BindingViewHolder;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks;

public class BleDeviceAdapter extends BaseRecyclerAdapter<ScannedDevice, BleDeviceBinding> {

    private BleScanViewModel viewModel;
    private Callbacks.ValueCallback<ScannedDevice> listener;

    @Override
    public void onBindViewHolder(BindingViewHolder<BleDeviceBinding> holder, int position) {
        holder.getBinding().getRoot().setOnClickListener((v) -> {
            // Looks up the item by its position at tap time, so the listener gets the device now
            // shown in that row.
            listener.accept(getItem(holder.getAdapterPosition()));
        });
        holder.getBinding().addressText.setText(getItem(position).getBluetoothDevice().getAddress());
        // Type and version are shown by their enum constant names.
        holder.getBinding().typeText.setText(getItem(position).getDeviceType().name());
        holder.getBinding().versionText.setText(getItem(position).getProtocolVersion().name());
        holder.getBinding().ryhText.setText("N");
    }

    public void setViewModel(BleScanViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public long getItemId(int position) {
        // The Bluetooth address hash serves as the stable row ID, so one device keeps its ID
        // across list updates.
        return getItem(position).getBluetoothDevice().getAddress().hashCode();
    }

    void setItemClickListener(Callbacks.ValueCallback<ScannedDevice> listener) {
        this.listener = listener;
    }
}
