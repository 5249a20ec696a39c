/*
 * Wraps an inflated layout whose root RelativeLayout holds a SeekBar and two TextViews, and
 * exposes them as final fields that are looked up once, at construction. The static id table tells
 * mapBindings which array slot each view goes into, and the constructor casts those slots to the
 * fields. No expressions are bound to these views, so the dirty-flag cycle only keeps
 * hasPendingBindings accurate: invalidateAll sets a flag and requestRebind schedules
 * executeBindings, which clears it.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class DfuProgressBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots. Slot 0 is the root, so ids start at 1. The highest slot plus one
     * must equal the count of 4 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final SeekBar progressBar;

    public final TextView progressText;

    public final TextView stepsText;

    private final RelativeLayout mboundView0;

    // Track total updates in this binding to know if hasPendingBindings() should be true
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.dfu_progress, 1);
        sViewsWithIds.put(R.id.steps, 2);
        sViewsWithIds.put(R.id.progress_text, 3);
    }

    public DfuProgressBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // If a view with one of these ids changes type in the layout, the matching cast below
        // throws ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.progressBar = (SeekBar) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressText = (TextView) bindings[3];
        this.stepsText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag. Any nonzero value, including the initial -1, makes
            // hasPendingBindings return true until executeBindings resets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the same lock that invalidateAll uses, so no
            // flag set between the read and the reset is lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
