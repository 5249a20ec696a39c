/*
 * Holds typed references to the views of one discovered-device list row: the device icon, a
 * connected indicator made of a circle background and checkmark, and the device and room name
 * texts. The constructor resolves an 8-slot array, where slot 0 is the LinearLayout root found by
 * tag and slots 1 to 7 come from the id table. It then casts each slot to its field. No variables
 * or observed fields exist, so the dirty mask only records whether the initial pass has run.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.views.DeviceIconImageView;
import com.TalbeTra.SimplySmartHome.views.DeviceSettingsBackgroundImageView;

public class ListItemDiscoveredDevicesBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Each id's value is its array slot. Adding a view means a new entry here, a larger slot count
     * in the constructor and a matching cast.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.listitem_discovered_devices_layout_root, 1);
        sViewsWithIds.put(R.id.listitem_discovered_devices_image_icon, 2);
        sViewsWithIds.put(R.id.listitem_discovered_devices_fl_connectedContainer, 3);
        sViewsWithIds.put(R.id.listitem_discovered_devices_connected_image_circleBackground, 4);
        sViewsWithIds.put(R.id.listitem_discovered_devices_connected_image_checkmark, 5);
        sViewsWithIds.put(R.id.listitem_discovered_devices_textDeviceName, 6);
        sViewsWithIds.put(R.id.listitem_discovered_devices_textRoomName, 7);
    }
    // views
    public final ImageView checkmarkImage;
    public final DeviceSettingsBackgroundImageView circleBackground;
    public final FrameLayout connectedContainer;
    public final DeviceIconImageView iconImage;
    public final FrameLayout iconContainer;
    public final TextView deviceNameText;
    public final TextView roomNameText;
    private final LinearLayout rootLayout;

    public ListItemDiscoveredDevicesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 8 must be the highest slot plus one; a smaller count would leave slot 7 out of
        // the array the casts read.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // Each cast must match the view type the layout declares for that id, or construction
        // throws ClassCastException.
        this.checkmarkImage = (ImageView) bindings[5];
        this.circleBackground = (DeviceSettingsBackgroundImageView) bindings[4];
        this.connectedContainer = (FrameLayout) bindings[3];
        this.iconImage = (DeviceIconImageView) bindings[2];
        // The FrameLayout in slot 1 has the id named layout_root, while the real root is the
        // LinearLayout in slot 0, which stays private.
        this.iconContainer = (FrameLayout) bindings[1];
        this.deviceNameText = (TextView) bindings[6];
        this.roomNameText = (TextView) bindings[7];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Starts as -1 and becomes 0x1 once invalidateAll runs at the end of the constructor.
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
            // A pass binds nothing and only resets the mask, which makes hasPendingBindings return
            // false afterwards.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
