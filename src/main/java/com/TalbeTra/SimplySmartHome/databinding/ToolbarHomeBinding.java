/*
 * Provides typed access to the home toolbar's title TextView and its left and right action
 * ImageButtons. The constructor maps 4 slots: the Toolbar root at slot 0, found by its tag, and
 * three ids at slots 1 to 3. With no variables or observed fields, the binding's only state is the
 * dirty mask, which invalidateAll sets to 0x1 and each executeBindings pass clears.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class ToolbarHomeBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * The right action takes slot 2 and the left action slot 3, so field order and slot order
     * differ in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar_home_text_title, 1);
        sViewsWithIds.put(R.id.toolbar_home_imgBtn_rightAction, 2);
        sViewsWithIds.put(R.id.toolbar_home_imgBtn_leftAction, 3);
    }
    // views
    public final ImageButton leftActionButton;
    public final ImageButton rightActionButton;
    public final TextView titleText;
    private final Toolbar toolbar;

    public ToolbarHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the tagged root plus the three ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.toolbar = (Toolbar) bindings[0];
        this.toolbar.setTag(null);
        // Reads slot 3 for the left button and slot 2 for the right; swapping these indexes would
        // swap the two buttons.
        this.leftActionButton = (ImageButton) bindings[3];
        this.rightActionButton = (ImageButton) bindings[2];
        this.titleText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * -1 keeps every bit set until the constructor's invalidateAll assigns 0x1.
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
            // Read and cleared in one locked step, so a concurrent invalidateAll leaves its bit
            // set for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
