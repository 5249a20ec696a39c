/*
 * Binds a layout whose root FrameLayout includes view_progress_bar as a nested binding and holds a
 * FrameLayout container found by id. Changes reported by the nested binding set bit 0x1 through
 * onFieldChange, while invalidateAll sets bit 0x2. invalidateAll, setLifecycleOwner and
 * executeBindings also pass through to the nested binding, and hasPendingBindings checks it when
 * this binding has no dirty bits.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.TalbeTra.SimplySmartHome.R;

public class ProgressContainerBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    public final FrameLayout container;

    public final FrameContainerBinding progressBar;

    private final FrameLayout rootFrame;

    private long dirtyFlags = -1;
    static {
        // Three slots: 0 is the root, 1 the included progress bar and 2 the container found by id.
        sIncludes = new IncludedLayouts(3);
        // The root in slot 0 includes view_progress_bar into slot 1.
        sIncludes.setIncludes(0, new String[]{"view_progress_bar"}, new int[]{1}, new int[]{R.layout.view_progress_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 2);
    }

    public ProgressContainerBinding(DataBindingComponent bindingComponent, View root) {
        // Registers one local field id, for the progress bar.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[2];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.progressBar = (FrameContainerBinding) bindings[1];
        // Links the nested binding to this one, so its rebind requests go through this binding.
        setContainedBinding(this.progressBar);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Invalidating the nested binding too makes its own views refresh on the next pass.
        this.progressBar.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's own flags are clear.
        if (this.progressBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.progressBar.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeProgressBar((FrameContainerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressBar(FrameContainerBinding ProgressBar, int fieldId) {
        // fieldId 0 ORs in 0x1; for example, flags at 0 become 0x1 and true is returned so that a
        // rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The nested binding's work runs after this binding's flags have been taken and cleared.
        executeBindingsOn(this.progressBar);
    }
}
