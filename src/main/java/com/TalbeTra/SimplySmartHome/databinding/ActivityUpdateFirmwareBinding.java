/*
 * Binds a layout whose app bar includes the toolbar_home layout as a nested binding, next to a
 * FrameLayout container found by id. The constructor links the nested toolbar binding to this one.
 * invalidateAll, setLifecycleOwner and executeBindings also act on the toolbar, and
 * hasPendingBindings checks the toolbar whenever this binding's own flags are clear.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.TalbeTra.SimplySmartHome.R;

public class ActivityUpdateFirmwareBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    public final AppBarLayout appBar;

    public final FrameLayout container;

    public final ToolbarHomeBinding toolbar;

    private final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 marks a change reported by the toolbar binding, and 0x2 a full rebind.
     */
    private long dirtyFlags = -1;
    static {
        // Four slots: 0 is the root, 1 the app bar, 2 the included toolbar and 3 the container
        // found by id.
        sIncludes = new IncludedLayouts(4);
        // The app bar in slot 1 includes toolbar_home into slot 2.
        sIncludes.setIncludes(1, new String[]{"toolbar_home"}, new int[]{2}, new int[]{R.layout.toolbar_home});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 3);
    }

    public ActivityUpdateFirmwareBinding(DataBindingComponent bindingComponent, View root) {
        // Registers one local field id, which onFieldChange uses for the toolbar.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[1];
        this.appBar.setTag(null);
        this.container = (FrameLayout) bindings[3];
        this.toolbar = (ToolbarHomeBinding) bindings[2];
        // Links the nested binding to this one, so its rebind requests are handled through this
        // binding.
        setContainedBinding(this.toolbar);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The toolbar keeps its own flags, so it must be invalidated separately or its views would
        // not refresh.
        this.toolbar.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeToolbar((ToolbarHomeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarHomeBinding Toolbar, int fieldId) {
        // Only fieldId 0 sets a bit; for example, flags at 0x2 become 0x3 and true is returned.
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
        // Runs the toolbar's pending work after this binding's flags have been taken and cleared.
        executeBindingsOn(this.toolbar);
    }
}
