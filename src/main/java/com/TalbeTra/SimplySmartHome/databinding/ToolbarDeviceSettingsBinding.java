/*
 * Holds typed references to the device settings toolbar: a back action (a RelativeLayout wrapping
 * an ImageView), a title TextView and a save Button. The constructor fills 5 slots, with the
 * Toolbar root at slot 0 found by its tag and ids at slots 1 to 4. With no variables or observed
 * fields, the dirty mask is set by invalidateAll and cleared by the next executeBindings.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class ToolbarDeviceSettingsBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here are the indexes the constructor reads from the mapped array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar_device_settings_rl_backAction, 1);
        sViewsWithIds.put(R.id.toolbar_device_settings_image_backAction, 2);
        sViewsWithIds.put(R.id.toolbar_device_settings_text_title, 3);
        sViewsWithIds.put(R.id.toolbar_device_settings_btn_saveAction, 4);
    }
    // views
    public final Button saveButton;
    public final ImageView backImage;
    public final RelativeLayout backLayout;
    public final TextView titleText;
    /**
     * Unlike the wifi and done toolbars, the root Toolbar field here is public, so callers can
     * reach it directly.
     */
    public final Toolbar toolbar;

    public ToolbarDeviceSettingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the tagged root plus the four ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.saveButton = (Button) bindings[4];
        this.backImage = (ImageView) bindings[2];
        this.backLayout = (RelativeLayout) bindings[1];
        this.titleText = (TextView) bindings[3];
        this.toolbar = (Toolbar) bindings[0];
        // Clearing the tag drops the marker the layout used for locating the root during mapping.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The -1 start counts as pending until the first pass clears it.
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
            // The local copy is never consulted; the pass only resets the shared mask.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
