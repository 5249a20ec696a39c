/*
 * Shows WifiSsidData items as rows of SSID text and passes a tapped row's item to the click
 * listener, which the fragment uses to open the connect dialog. Item ids are the items' hashCodes,
 * to go with setHasStableIds(true) in the fragment, so items with equal hashes get equal ids.
 */
package com.TalbeTra.SimplySmartHome.ui.connecttowifi;

import com.TalbeTra.SimplySmartHome.databinding.WifiNameBinding;
import com.TalbeTra.SimplySmartHome.models.WifiSsidData;
import com.TalbeTra.SimplySmartHome.ui.base.BaseRecyclerAdapter;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks;
import com.TalbeTra.SimplySmartHome.ui.base.BindingViewHolder;

public class WifiListAdapter extends BaseRecyclerAdapter<WifiSsidData, WifiNameBinding> {

    private Callbacks.ValueCallback<WifiSsidData> clickListener;
    private ConnectToWifiViewModel viewModel;

    @Override
    public long getItemId(int position) {
        return ((WifiSsidData) getItem(position)).hashCode();
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<WifiNameBinding> holder, int position) {
        // The position is read when the click happens, not when the row is bound, so a row that
        // has moved still reports its current item. The listener is set again on every bind.
        holder.getBinding().getRoot().setOnClickListener(v -> clickListener.accept(getItem(holder.getAdapterPosition())));

        holder.getBinding().wifiNameText.setText(((WifiSsidData) getItem(position)).getSsid());
    }

    public void setViewModel(ConnectToWifiViewModel viewModel) {
        this.viewModel = viewModel;
    }

    void setClickListener(Callbacks.ValueCallback<WifiSsidData> clickListener) {
        this.clickListener = clickListener;
    }
}
