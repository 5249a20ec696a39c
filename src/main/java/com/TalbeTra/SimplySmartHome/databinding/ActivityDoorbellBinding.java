/*
 * Binds a layout with a single root FrameLayout, exposed as container, and no other tracked views.
 * The constructor maps it and calls invalidateAll, so hasPendingBindings stays true until the
 * scheduled executeBindings clears the flag.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class ActivityDoorbellBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    public final FrameLayout container;

    /**
     * All bits are set at creation; invalidateAll in the constructor replaces this with 0x1.
     */
    private long dirtyFlags = -1;
    public ActivityDoorbellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Uses one slot for the root; sIncludes and sViewsWithIds are null because nothing is
        // included or looked up by id.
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
            // Zeroing under the lock makes hasPendingBindings return false until invalidateAll
            // runs again.
            this.dirtyFlags = 0;
        }
    }
}
