/*
 * Wraps a RecyclerView row view and binds it once when the holder is built, so adapters reach the
 * row's generated binding through getBinding.
 */
package com.TalbeTra.SimplySmartHome.ui.base;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Binding view holder.
 *
 * @param <VT> the DataBinding template type parameter
 */
public class BindingViewHolder<VT extends ViewDataBinding>
        extends RecyclerView.ViewHolder
{

    public BindingViewHolder(View itemView)
    {
        super(itemView);
        // The row is bound once per holder, and recycled rows keep the same binding.
        binding = DataBindingUtil.bind(itemView);
    }

    private VT binding;

    public VT getBinding()
    {
        return binding;
    }
}
