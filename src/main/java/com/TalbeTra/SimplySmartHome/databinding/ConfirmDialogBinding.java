/*
 * Binds a dialog layout whose root LinearLayout holds a message text, a check box and negative and
 * positive buttons, found by id into slots 1 to 4. The constructor maps and casts them, then calls
 * invalidateAll to mark the binding dirty. executeBindings only takes and clears that flag.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class ConfirmDialogBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final LinearLayout buttonBar;

    public final CheckBox checkBox;

    public final Button negativeButton;

    public final Button positiveButton;

    public final TextView messageText;

    private long dirtyFlags = -1;
    static {
        // Slot 0 is kept for the root, which is why the array passed to mapBindings has 5 entries.
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(R.id.checkbox, 2);
        sViewsWithIds.put(R.id.negative, 3);
        sViewsWithIds.put(R.id.positive, 4);
    }

    public ConfirmDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A wrong size here would leave a slot out of range for the indices 1 to 4 used below.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.checkBox = (CheckBox) bindings[2];
        this.buttonBar = (LinearLayout) bindings[0];
        // Removes the root's binding tag after mapping.
        this.buttonBar.setTag(null);
        this.negativeButton = (Button) bindings[3];
        this.positiveButton = (Button) bindings[4];
        this.messageText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized (this) {
            // Resets the flags to the single bit 0x1 before scheduling a rebind.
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
        // No local field ids were registered, so every change is ignored.
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
