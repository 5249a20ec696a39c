package com.TalbeTra.SimplySmartHome.ui.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base recycler adapter.
 *
 * @param <T>  the type parameter stored in the recycler data items
 * @param <VT> the DataBinding type parameter
 */
public abstract class BaseRecyclerAdapter<T, VT extends ViewDataBinding>
        extends RecyclerView.Adapter<BindingViewHolder<VT>>
{

    /**
     * Recycler view data items list.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * Set through setItemLayout; every row inflates this one layout.
     */
    private int itemLayoutId;

    @Override
    public BindingViewHolder<VT> onCreateViewHolder(ViewGroup parent,
                                                       int viewType)
    {
        return createBindingViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Rows are always inflated from the itemLayoutId field set by setItemLayout, not from the
     * argument of the same name.
     */
    public BindingViewHolder<VT> createBindingViewHolder(ViewGroup parent,
                                                                       int itemLayoutId)
    {
        final LayoutInflater inflater = getInflater(parent.getContext());
        return new BindingViewHolder<>(inflater.inflate(this.itemLayoutId, parent, false));
    }

    /**
     * Gets item.
     *
     * @param pos the item index
     * @return the item or null if the item index doesn't exist in the list
     */
    public T getItem(int pos)
    {
        // Returns null for an index at or past the end, or when items is null.
        if (items == null || pos >= items.size()) {
            return null;
        }

        return items.get(pos);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Keeps the given list itself, so later changes to it show up in the adapter.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected LayoutInflater getInflater(Context context)
    {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItemLayout(int layout) {
        this.itemLayoutId = layout;
    }
}
