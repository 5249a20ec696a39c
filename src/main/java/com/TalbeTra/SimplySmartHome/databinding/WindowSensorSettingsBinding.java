/*
 * Looks up the views of a device settings layout and exposes them as typed fields. The views are a
 * device header with an asset image, a firmware text, name and location texts with edit icons,
 * battery texts, device info and association rows, and a delete button made of a container, an
 * image and a text. An included toolbar_device_settings layout sits directly under the root and
 * becomes the child binding toolbar at local field 0. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings all forward to that child, because this binding binds no
 * expressions of its own.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.view.View;

import com.TalbeTra.SimplySmartHome.R;

public class WindowSensorSettingsBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to 23 slots. Here the toolbar_device_settings include sits directly in slot 0, the
        // root layout, and becomes slot 1.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(0, new String[] {"toolbar_device_settings"}, new int[] {1}, new int[] {R.layout.toolbar_device_settings});
        // Slots 2 to 22 are found by view id, while slot 0, the root, is found by its layout tag.
        // The last three ids are the container, image and text of the delete button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_rl_deviceContainer, 2);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_image_asset, 3);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_text_firmware, 4);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_text_deviceName, 5);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_image_editDeviceName, 6);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_text_deviceLocation, 7);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_image_editDeviceLocation, 8);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_cl_mainContent, 9);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_ll_wifiSwitchmateDeviceContainer, 10);
        sViewsWithIds.put(R.id.fragment_windows_sensor_settings_rl_batteryContainer, 11);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_text_battery, 12);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_text_batteryRemaining, 13);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_rl_deviceInfoContainer, 14);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_text_deviceInfo, 15);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_image_showDeviceInfo, 16);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_rl_deviceAssociationContainer, 17);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_text_deviceAssociation, 18);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_image_showDeviceAssociation, 19);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_button_deleteDevice, 20);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_button_deleteDevice_image, 21);
        sViewsWithIds.put(R.id.fragment_window_sensor_settings_button_deleteDevice_text, 22);
    }
    /**
     * Bit mask under synchronized(this). It starts with every bit set, is reset to 0x2 by
     * invalidateAll, gains 0x1 from onChangeToolbar and is zeroed by executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.RelativeLayout deleteDeviceButton;
    public final android.widget.ImageView deleteDeviceImage;
    public final android.widget.TextView deleteDeviceText;
    public final android.support.constraint.ConstraintLayout mainContent;
    public final android.widget.ImageView assetImage;
    public final android.widget.ImageView editLocationImage;
    public final android.widget.ImageView editNameImage;
    public final android.widget.ImageView showAssociationImage;
    public final android.widget.ImageView showInfoImage;
    public final android.widget.LinearLayout wifiContainer;
    public final android.widget.RelativeLayout associationContainer;
    public final android.widget.RelativeLayout deviceContainer;
    public final android.widget.RelativeLayout deviceInfoContainer;
    public final android.widget.TextView batteryText;
    public final android.widget.TextView batteryRemaining;
    public final android.widget.TextView associationText;
    public final android.widget.TextView deviceInfoText;
    public final android.widget.TextView locationText;
    public final android.widget.TextView nameText;
    public final android.widget.TextView firmwareText;
    public final com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding toolbar;
    public final android.widget.RelativeLayout batteryContainer;
    private final android.support.constraint.ConstraintLayout rootLayout;

    public WindowSensorSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One local field, id 0, tracks the toolbar child binding.
        super(bindingComponent, root, 1);
        // Each cast below must match the view's class in the layout. For example, slot 9 must be a
        // ConstraintLayout, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.deleteDeviceButton = (android.widget.RelativeLayout) bindings[20];
        this.deleteDeviceImage = (android.widget.ImageView) bindings[21];
        this.deleteDeviceText = (android.widget.TextView) bindings[22];
        this.mainContent = (android.support.constraint.ConstraintLayout) bindings[9];
        this.assetImage = (android.widget.ImageView) bindings[3];
        this.editLocationImage = (android.widget.ImageView) bindings[8];
        this.editNameImage = (android.widget.ImageView) bindings[6];
        this.showAssociationImage = (android.widget.ImageView) bindings[19];
        this.showInfoImage = (android.widget.ImageView) bindings[16];
        this.wifiContainer = (android.widget.LinearLayout) bindings[10];
        this.associationContainer = (android.widget.RelativeLayout) bindings[17];
        this.deviceContainer = (android.widget.RelativeLayout) bindings[2];
        this.deviceInfoContainer = (android.widget.RelativeLayout) bindings[14];
        this.batteryText = (android.widget.TextView) bindings[12];
        this.batteryRemaining = (android.widget.TextView) bindings[13];
        this.associationText = (android.widget.TextView) bindings[18];
        this.deviceInfoText = (android.widget.TextView) bindings[15];
        this.locationText = (android.widget.TextView) bindings[7];
        this.nameText = (android.widget.TextView) bindings[5];
        this.firmwareText = (android.widget.TextView) bindings[4];
        this.toolbar = (com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding) bindings[1];
        // Registers the toolbar as a contained binding, so this parent drives its rebinds through
        // executeBindingsOn.
        setContainedBinding(this.toolbar);
        this.batteryContainer = (android.widget.RelativeLayout) bindings[11];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root layout.
        this.rootLayout.setTag(null);
        // Lets DataBindingUtil.getBinding find this binding from the root view. The first rebind
        // is then scheduled only after every field is set.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // The full-rebind bit is 0x2; 0x1 is set only when the toolbar reports a change.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the toolbar too, so a full rebind reaches the included layout.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar makes this binding report pending as well.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner to the toolbar, so both observe LiveData under one
        // lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the toolbar, is observed. Any other id returns false and schedules
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
        // Field id 0 sets bit 0x1 and returns true, which lets the framework schedule a rebind.
        // Other ids return false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the same lock as invalidateAll and onChangeToolbar.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No views of this layout are written, so the only work is to run the toolbar's pending
        // bindings.
        executeBindingsOn(toolbar);
    }
}
