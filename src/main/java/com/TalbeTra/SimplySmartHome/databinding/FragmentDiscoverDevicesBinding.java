/*
 * Binds the discover-devices layout. On construction it maps the inflated view tree into an array
 * indexed by slot number, then exposes the device list and the included device-settings toolbar
 * binding. It binds no expressions of its own: a rebind reads and clears the dirty bits under a
 * lock, then re-runs the toolbar's bindings. Invalidation, pending checks and the lifecycle owner
 * are all passed on to the toolbar, so parent and child refresh together.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentDiscoverDevicesBinding extends ViewDataBinding {
    /**
     * Three slots: 0 is the root RelativeLayout that declares the include, 1 is the toolbar
     * binding and 2 is the RecyclerView.
     */
    private static final ViewDataBinding.IncludedLayouts includes =
            new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray viewsWithIds;

    static {
        includes.setIncludes(
                0,
                new String[]{"toolbar_device_settings"},
                new int[]{1},
                new int[]{R.layout.toolbar_device_settings});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.fragment_discover_devices_recycler_view_deviceList, 2);
    }

    public final RecyclerView deviceList;
    public final ToolbarDeviceSettingsBinding toolbar;
    private final RelativeLayout rootLayout;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll sets it to 2; a toolbar change ORs in 0x1.
     */
    private long dirtyFlags = -1;

    public FragmentDiscoverDevicesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        deviceList = (RecyclerView) bindings[2];
        toolbar = (ToolbarDeviceSettingsBinding) bindings[1];
        // Makes the toolbar a binding contained in this one, so its rebinds are driven through
        // this parent.
        setContainedBinding(toolbar);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Must come after the toolbar is assigned, because invalidateAll calls
        // toolbar.invalidateAll.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarDeviceSettingsBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbar(ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
        // field id 0 stands for a change of the whole included binding
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed in one locked step, so a toolbar change made on another
        // thread is not lost between the read and the reset.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // This is all a rebind does here, since the layout has no bound expressions outside the
        // toolbar.
        executeBindingsOn(toolbar);
    }
}
