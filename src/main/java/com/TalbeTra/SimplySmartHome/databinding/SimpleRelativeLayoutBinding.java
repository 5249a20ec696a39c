/*
 * Binds a layout whose only tracked view is its root RelativeLayout, with no observed objects and
 * no values to set. It still keeps the lock-guarded dirty flag, so invalidation and pending-work
 * queries follow the same cycle as the other bindings.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

public class SimpleRelativeLayoutBinding extends ViewDataBinding {
    /**
     * Both tables are null because the layout has no includes and no ID-mapped views; mapBindings
     * is asked for just one slot, the root.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final RelativeLayout rootLayout;
    private long mDirtyFlags;

    public SimpleRelativeLayoutBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 1, SimpleRelativeLayoutBinding.sIncludes, SimpleRelativeLayoutBinding.sViewsWithIds);
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag bit used, meaning full invalidation.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The super call declares 0 observed objects, so every change report is declined.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the entire pass; hasPendingBindings then returns false until
        // invalidateAll runs again.
        synchronized (this) {
            final long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
