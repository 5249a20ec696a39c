/*
 * Binds a layout with one tracked view, the root FrameLayout exposed as container. The constructor
 * maps it, clears its tag and calls invalidateAll, which sets the dirty bit and requests a rebind.
 * That bit is what hasPendingBindings reports and what executeBindings clears.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class ActivitySecurityCameraBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    public final FrameLayout container;

    /**
     * Starts as -1, with all bits set, and is reduced to 0x1 by the constructor's invalidateAll.
     */
    private long dirtyFlags = -1;
    public ActivitySecurityCameraBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Uses one slot, for the root; passing null tables means there are no included layouts and
        // no views mapped by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Asks the base class to schedule executeBindings after the flag is set.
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
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing here, inside the lock, keeps hasPendingBindings consistent with a concurrent
            // invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
