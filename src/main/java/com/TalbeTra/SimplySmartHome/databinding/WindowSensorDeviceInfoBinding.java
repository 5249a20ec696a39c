/*
 * Looks up the views of a device info layout and exposes them as typed fields. The views are
 * containers of title and value text pairs (app version, model, firmware, MAC and boot load), an
 * update row and a factory reset button. An included toolbar_device_settings layout becomes the
 * child binding toolbar, observed as local field 0. Every lifecycle call is forwarded to that
 * child: invalidateAll invalidates it, hasPendingBindings reports its pending work,
 * setLifecycleOwner passes the owner on and executeBindings runs its bindings. This binding itself
 * writes no views.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.view.View;

import com.TalbeTra.SimplySmartHome.R;

public class WindowSensorDeviceInfoBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the 23 binding slots. The toolbar_device_settings include inside slot 1,
        // contentLayout, becomes slot 2 and is bound as a ToolbarDeviceSettingsBinding.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(1, new String[] {"toolbar_device_settings"}, new int[] {2}, new int[] {R.layout.toolbar_device_settings});
        // Slots 3 to 22 are found by view id. Slots 0 and 1, the root scroll view and
        // contentLayout, are found by their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_cl_mainContainer, 3);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_ll_deviceInfoContainer, 4);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_rl_appVerContainer, 5);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_appVersionTitle, 6);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_appVersion, 7);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_rl_modelContainer, 8);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_modelTitle, 9);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_model, 10);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_rl_btFirmContainer, 11);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_btFirmTitle, 12);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_btFirm, 13);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_rl_btMacContainer, 14);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_btMacTitle, 15);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_btMac, 16);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_rl_bootLoadContainer, 17);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_bootLoadTitle, 18);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_bootLoad, 19);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_rl_updateFirmContainer, 20);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_text_updateFirmTitle, 21);
        sViewsWithIds.put(R.id.fragment_window_sensor_device_info_button_factoryReset, 22);
    }
    /**
     * Bit mask held under synchronized(this). It starts with every bit set, becomes 0x2 on
     * invalidateAll, gains 0x1 when the toolbar child changes and is zeroed by executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.Button factoryResetButton;
    public final android.support.constraint.ConstraintLayout mainContainer;
    public final android.widget.LinearLayout deviceInfoContainer;
    public final android.widget.RelativeLayout appVersionContainer;
    public final android.widget.RelativeLayout bootLoadContainer;
    public final android.widget.RelativeLayout btFirmContainer;
    public final android.widget.RelativeLayout btMacContainer;
    public final android.widget.RelativeLayout modelContainer;
    public final android.widget.RelativeLayout updateFirmContainer;
    public final android.widget.TextView appVersion;
    public final android.widget.TextView appVersionTitle;
    public final android.widget.TextView bootLoad;
    public final android.widget.TextView bootLoadTitle;
    public final android.widget.TextView btFirm;
    public final android.widget.TextView btFirmTitle;
    public final android.widget.TextView btMac;
    public final android.widget.TextView btMacTitle;
    public final android.widget.TextView model;
    public final android.widget.TextView modelTitle;
    public final android.widget.TextView updateFirmTitle;
    public final com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding toolbar;
    private final android.support.v4.widget.NestedScrollView rootScrollView;
    private final android.support.constraint.ConstraintLayout contentLayout;

    public WindowSensorDeviceInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One local field, id 0, is observed for the toolbar child binding.
        super(bindingComponent, root, 1);
        // The casts below must match the classes in the layout. For example, slot 22 must be a
        // Button, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.factoryResetButton = (android.widget.Button) bindings[22];
        this.mainContainer = (android.support.constraint.ConstraintLayout) bindings[3];
        this.deviceInfoContainer = (android.widget.LinearLayout) bindings[4];
        this.appVersionContainer = (android.widget.RelativeLayout) bindings[5];
        this.bootLoadContainer = (android.widget.RelativeLayout) bindings[17];
        this.btFirmContainer = (android.widget.RelativeLayout) bindings[11];
        this.btMacContainer = (android.widget.RelativeLayout) bindings[14];
        this.modelContainer = (android.widget.RelativeLayout) bindings[8];
        this.updateFirmContainer = (android.widget.RelativeLayout) bindings[20];
        this.appVersion = (android.widget.TextView) bindings[7];
        this.appVersionTitle = (android.widget.TextView) bindings[6];
        this.bootLoad = (android.widget.TextView) bindings[19];
        this.bootLoadTitle = (android.widget.TextView) bindings[18];
        this.btFirm = (android.widget.TextView) bindings[13];
        this.btFirmTitle = (android.widget.TextView) bindings[12];
        this.btMac = (android.widget.TextView) bindings[16];
        this.btMacTitle = (android.widget.TextView) bindings[15];
        this.model = (android.widget.TextView) bindings[10];
        this.modelTitle = (android.widget.TextView) bindings[9];
        this.updateFirmTitle = (android.widget.TextView) bindings[21];
        this.toolbar = (com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding) bindings[2];
        // Makes the toolbar a contained binding, so its rebinds are run from this parent through
        // executeBindingsOn.
        setContainedBinding(this.toolbar);
        this.rootScrollView = (android.support.v4.widget.NestedScrollView) bindings[0];
        // Clears the tags that mapBindings used to locate the root and contentLayout. Neither view
        // has a field of its own that callers can reach, since both are private.
        this.rootScrollView.setTag(null);
        this.contentLayout = (android.support.constraint.ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        // Stores this binding on the root for DataBindingUtil.getBinding, then schedules the first
        // rebind after every field is set.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with the full-rebind bit 0x2; 0x1 is set only by
                // onChangeToolbar.
                mDirtyFlags = 0x2L;
        }
        // Also invalidates the toolbar, so a full rebind of this screen refreshes the included
        // layout too.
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
        // Pending work in the toolbar counts as pending here, even when this binding's own flags
        // are zero.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // Hands the same lifecycle owner to the toolbar so that both observe LiveData under one
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar binding. A return of true causes a rebind to be scheduled,
        // while any other local field id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 sets bit 0x1 and returns true; every other id leaves the flags unchanged and
     * returns false.
     */
    private boolean onChangeToolbar(com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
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
        // Copies and clears the flags under the same lock that the other methods use.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The only work is to run the toolbar's pending bindings, since no view of this layout is
        // written here.
        executeBindingsOn(toolbar);
    }
}
