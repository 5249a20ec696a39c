/*
 * Exposes a toolbar with a title and a done button as typed fields. It serves as the child toolbar
 * binding of the camera positioning screen, which forwards invalidation and execution to it. The
 * constructor maps 3 slots: the Toolbar root at slot 0, found by its tag, and the title and button
 * ids at slots 1 and 2.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class ToolbarDoneBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Only two ids are mapped, so the array length of 3 in the constructor covers the root plus
     * these.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar_title, 1);
        sViewsWithIds.put(R.id.toolbar_btn_done, 2);
    }
    // views
    public final Button doneButton;
    public final TextView titleText;
    /**
     * Private root; callers reach only the title and the done button.
     */
    private final Toolbar toolbar;

    public ToolbarDoneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.toolbar = (Toolbar) bindings[0];
        this.toolbar.setTag(null);
        this.doneButton = (Button) bindings[2];
        this.titleText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Set to 0x1 by invalidateAll; the parent's hasPendingBindings also reads this mask through
     * this binding's hasPendingBindings.
     */
    private long dirtyFlags = -1;
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        return variableSet;
    }

    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Runs when the parent calls executeBindingsOn on this binding or when this binding
            // rebinds on its own; in both cases it only clears the mask.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
