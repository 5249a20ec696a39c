/*
 * Binds a screen with two RecyclerViews, connections and devices, each followed by a LinearLayout,
 * plus back-button parts and an app info text, all under a FrameLayout root. The id table starts
 * directly with the back-button ids at slots 1 to 3 and has no toolbar container entry. Views are
 * resolved once in the constructor. After that the only state is the dirty flag, which
 * invalidateAll sets and executeBindings clears without writing to any view.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentConnectionsDevicesBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 and 7 hold the two RecyclerViews, and 6 and 8 hold the LinearLayouts
     * empty_connections_view and empty_list_view. The length of 9 covers slots 0 to 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tb_back_button, 1);
        sViewsWithIds.put(R.id.tb_back_image, 2);
        sViewsWithIds.put(R.id.tb_back_text, 3);
        sViewsWithIds.put(R.id.app_info_text, 4);
        sViewsWithIds.put(R.id.connections, 5);
        sViewsWithIds.put(R.id.empty_connections_view, 6);
        sViewsWithIds.put(R.id.devices, 7);
        sViewsWithIds.put(R.id.empty_list_view, 8);
    }

    public final TextView appInfoText;
    public final RecyclerView connections;
    public final RecyclerView devices;
    public final LinearLayout emptyConnectionsView;
    public final LinearLayout emptyListView;
    public final RelativeLayout tbBackButton;
    public final ImageView tbBackImage;
    public final TextView tbBackText;
    private final FrameLayout rootView;
    private long dirtyFlags = 0xffffffffffffffffL;

    public FragmentConnectionsDevicesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.appInfoText = (TextView) bindings[4];
        this.connections = (RecyclerView) bindings[5];
        this.devices = (RecyclerView) bindings[7];
        this.emptyConnectionsView = (LinearLayout) bindings[6];
        this.emptyListView = (LinearLayout) bindings[8];
        this.rootView = (FrameLayout) bindings[0];
        // Clears the root's plain tag, and setRootTag below then attaches this binding to the
        // root.
        this.rootView.setTag(null);
        this.tbBackButton = (RelativeLayout) bindings[1];
        this.tbBackImage = (ImageView) bindings[2];
        this.tbBackText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets 0x1 and drops any earlier value. requestRebind then schedules executeBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding was built with 0 observable fields, so there is never a field change to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
