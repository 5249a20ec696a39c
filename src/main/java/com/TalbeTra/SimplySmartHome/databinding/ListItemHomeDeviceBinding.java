/*
 * Provides typed references to a home-device list row: icon, settings icon, and device and room
 * name texts. The constructor maps a 6-slot array from the tagged root (slot 0) and five ids
 * (slots 1 to 5), then casts each slot. With no variables or observed fields, the binding's only
 * state is the dirty mask that invalidateAll sets and executeBindings clears.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class ListItemHomeDeviceBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 1 to 5; the constructor's count of 6 and its casts depend on these numbers.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.listitem_home_device_layout_root, 1);
        sViewsWithIds.put(R.id.listitem_home_device_image_icon, 2);
        sViewsWithIds.put(R.id.listitem_home_device_settings_icon, 3);
        sViewsWithIds.put(R.id.listitem_home_device_textDeviceName, 4);
        sViewsWithIds.put(R.id.listitem_home_device_textRoomName, 5);
    }
    // views
    public final ImageView iconImage;
    public final RelativeLayout deviceLayout;
    public final LinearLayout rootLayout;
    public final ImageView settingsIcon;
    public final TextView deviceNameText;
    public final TextView roomNameText;

    public ListItemHomeDeviceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.iconImage = (ImageView) bindings[2];
        // Slot 1 holds the RelativeLayout with the layout_root id, nested inside the LinearLayout
        // root in slot 0.
        this.deviceLayout = (RelativeLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Unlike several sibling bindings, the root field here is public, so callers can reach the
        // LinearLayout directly.
        this.rootLayout.setTag(null);
        this.settingsIcon = (ImageView) bindings[3];
        this.deviceNameText = (TextView) bindings[4];
        this.roomNameText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The -1 start keeps hasPendingBindings true until the constructor sets the mask to 0x1 and a
     * pass clears it.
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
            // The mask is read and zeroed in one locked step; there are no bound expressions to
            // evaluate from it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
