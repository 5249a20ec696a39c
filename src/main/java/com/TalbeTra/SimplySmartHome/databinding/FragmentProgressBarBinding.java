/*
 * Binds a screen whose root FrameLayout holds an included progress-bar layout and a second
 * FrameLayout found by id. The constructor fills 3 slots, stores the include as a
 * FrameContainerBinding and registers it as a contained binding. Invalidation, pending checks,
 * lifecycle owner and binding execution are all forwarded to that child. The own flags use 0x2 for
 * a full invalidation and 0x1 for a change reported by the child.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentProgressBarBinding extends ViewDataBinding {
    /**
     * 3 slots: the root in slot 0, the include view_progress_bar under the root in slot 1, and the
     * container found by id in slot 2.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(3);

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final FrameLayout container;

    private final FrameLayout mboundView0;

    /**
     * Slot 1 holds the included view_progress_bar layout. The constructor's cast requires that
     * slot to be a FrameContainerBinding.
     */
    public final FrameContainerBinding progressBar;

    // Track total updates in this binding to know if hasPendingBindings() should be true
    private long mDirtyFlags = -1;

    static {
        sIncludes.setIncludes(0, new String[]{"view_progress_bar"}, new int[]{1},
                new int[]{R.layout.view_progress_bar});
        sViewsWithIds.put(R.id.container, 2);
    }

    public FragmentProgressBarBinding(DataBindingComponent bindingComponent, View root) {
        // One locally observed field, the included binding, handled as localFieldId 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar = (FrameContainerBinding) bindings[1];
        // Records this binding as the child's container. This comes before invalidateAll, which
        // dereferences progressBar.
        setContainedBinding(progressBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 sits above the child-change bit 0x1. The child is then invalidated too, so both
            // levels rebind.
            mDirtyFlags = 0x2L;
        }
        progressBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        progressBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeProgressBar((FrameContainerBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeProgressBar(FrameContainerBinding ProgressBar, int fieldId) {
        // Only fieldId 0 is treated as a change. It sets 0x1 and returns true to request a rebind,
        // and other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The pass only runs the child's pending bindings, since no expressions target this
        // layout's own views.
        executeBindingsOn(progressBar);
    }
}
