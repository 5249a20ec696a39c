/*
 * Binds a list of connection address strings to rows, showing each address and passing a tapped
 * row's address to the click listener set by the owning fragment.
 */
package com.TalbeTra.SimplySmartHome.ui.test.blescan;

import com.TalbeTra.SimplySmartHome.databinding.BleDeviceAddressBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseRecyclerAdapter;
import com.TalbeTra.SimplySmartHome.ui.base.BindingViewHolder;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks;

public class BleConnectionAdapter extends BaseRecyclerAdapter<String, BleDeviceAddressBinding> {

    private BleScanViewModel viewModel;
    private Callbacks.ValueCallback<String> listener;

    @Override
    public void onBindViewHolder(BindingViewHolder<BleDeviceAddressBinding> holder, int position) {
        holder.getBinding().getRoot().setOnClickListener((v) -> {
            // The position is read when the row is tapped, not when it was bound, so a row that
            // moved since binding still reports its current item; a listener must be set before
            // any tap.
            listener.accept(getItem(holder.getAdapterPosition()));
        });
        holder.getBinding().addressText.setText(getItem(position));
    }

    public void setViewModel(BleScanViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    void setItemClickListener(Callbacks.ValueCallback<String> listener) {
        this.listener = listener;
    }
}
