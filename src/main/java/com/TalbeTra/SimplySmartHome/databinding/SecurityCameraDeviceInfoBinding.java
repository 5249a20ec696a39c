/*
 * Holds references to the views of a security camera device information screen, along with the
 * binding of an included device settings toolbar. The constructor fills every field from one
 * 32-slot array that mapBindings builds from the include table and the id table, and then
 * registers the toolbar binding as a child. invalidateAll, hasPendingBindings, setLifecycleOwner
 * and executeBindings each handle this binding's own dirty flags or state first and then pass the
 * same call on to the toolbar binding. executeBindings writes no view values itself.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.view.View;

public class SecurityCameraDeviceInfoBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot count of 32 matches the array size given to mapBindings. The entry below says
        // that the view in slot 1 contains one include of toolbar_device_settings, and that its
        // binding goes to slot 2.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(32);
        sIncludes.setIncludes(1, new String[] {"toolbar_device_settings"}, new int[] {2}, new int[] {com.TalbeTra.SimplySmartHome.R.layout.toolbar_device_settings});
        // Ids map to slots 3 to 31. Slots 0 to 2 are taken by the root scroll view, the tagged
        // root layout and the toolbar include.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_cl_mainContainer, 3);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_ll_deviceInfoContainer, 4);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_rl_appVerContainer, 5);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_appVersionTitle, 6);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_appVersion, 7);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_rl_modelContainer, 8);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_modelTitle, 9);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_model, 10);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_rl_serialContainer, 11);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_serialTitle, 12);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_serial, 13);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_rl_btFirmContainer, 14);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_btFirmTitle, 15);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_btFirm, 16);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_rl_btMacContainer, 17);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_btMacTitle, 18);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_btMac, 19);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_rl_wifiFirmContainer, 20);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_wifiFirmTitle, 21);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_wifiFirm, 22);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_rl_wifiMacContainer, 23);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_wifiMacTitle, 24);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_wifiMac, 25);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_rl_bootLoadContainer, 26);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_bootLoadTitle, 27);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_bootLoad, 28);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_rl_updateFirmContainer, 29);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_text_updateFirmTitle, 30);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_device_info_button_factoryReset, 31);
    }
    // views
    public final android.widget.Button factoryResetButton;
    /**
     * Each public field is final, is set once in the constructor, and holds the view from the slot
     * named in its cast there.
     */
    public final android.widget.RelativeLayout appVersionContainer;
    public final android.widget.TextView appVersionText;
    public final android.widget.TextView appVersionTitle;
    public final android.widget.RelativeLayout bootLoadContainer;
    public final android.widget.TextView bootLoadText;
    public final android.widget.TextView bootLoadTitle;
    public final android.widget.RelativeLayout btFirmContainer;
    public final android.widget.TextView btFirmText;
    public final android.widget.TextView btFirmTitle;
    public final android.widget.RelativeLayout btMacContainer;
    public final android.widget.TextView btMacText;
    public final android.widget.TextView btMacTitle;
    public final android.widget.LinearLayout deviceInfoContainer;
    public final android.widget.RelativeLayout modelContainer;
    public final android.widget.TextView modelText;
    public final android.widget.TextView modelTitle;
    public final android.widget.RelativeLayout serialContainer;
    public final android.widget.TextView serialText;
    public final android.widget.TextView serialTitle;
    public final android.widget.TextView updateFirmTitle;
    public final android.widget.RelativeLayout updateFirmContainer;
    public final android.widget.TextView wifiFirmText;
    public final android.widget.TextView wifiFirmTitle;
    public final android.widget.RelativeLayout wifiFirmContainer;
    public final android.widget.TextView wifiMacText;
    public final android.widget.TextView wifiMacTitle;
    public final android.widget.RelativeLayout wifiMacContainer;
    /**
     * This is the binding of the included toolbar layout, not a view. It has its own flags and
     * pending work, and this class forwards its rebind calls to it.
     */
    public final com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding toolbarBinding;

    public SecurityCameraDeviceInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; local field 0 is the toolbar binding,
        // which onFieldChange handles.
        super(bindingComponent, root, 1);
        // Slot layout: 0 is the scroll view root, 1 is the root constraint layout, 2 is the
        // toolbar binding, and 3 to 31 are the views in sViewsWithIds. A cast that no longer
        // matches the layout's view type throws ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds);
        this.factoryResetButton = ((android.widget.Button) bindings[31]);
        this.appVersionContainer = ((android.widget.RelativeLayout) bindings[5]);
        this.appVersionText = ((android.widget.TextView) bindings[7]);
        this.appVersionTitle = ((android.widget.TextView) bindings[6]);
        this.bootLoadContainer = ((android.widget.RelativeLayout) bindings[26]);
        this.bootLoadText = ((android.widget.TextView) bindings[28]);
        this.bootLoadTitle = ((android.widget.TextView) bindings[27]);
        this.btFirmContainer = ((android.widget.RelativeLayout) bindings[14]);
        this.btFirmText = ((android.widget.TextView) bindings[16]);
        this.btFirmTitle = ((android.widget.TextView) bindings[15]);
        this.btMacContainer = ((android.widget.RelativeLayout) bindings[17]);
        this.btMacText = ((android.widget.TextView) bindings[19]);
        this.btMacTitle = ((android.widget.TextView) bindings[18]);
        this.deviceInfoContainer = ((android.widget.LinearLayout) bindings[4]);
        this.modelContainer = ((android.widget.RelativeLayout) bindings[8]);
        this.modelText = ((android.widget.TextView) bindings[10]);
        this.modelTitle = ((android.widget.TextView) bindings[9]);
        this.serialContainer = ((android.widget.RelativeLayout) bindings[11]);
        this.serialText = ((android.widget.TextView) bindings[13]);
        this.serialTitle = ((android.widget.TextView) bindings[12]);
        this.updateFirmTitle = ((android.widget.TextView) bindings[30]);
        this.updateFirmContainer = ((android.widget.RelativeLayout) bindings[29]);
        this.wifiFirmText = ((android.widget.TextView) bindings[22]);
        this.wifiFirmTitle = ((android.widget.TextView) bindings[21]);
        this.wifiFirmContainer = ((android.widget.RelativeLayout) bindings[20]);
        this.wifiMacText = ((android.widget.TextView) bindings[25]);
        this.wifiMacTitle = ((android.widget.TextView) bindings[24]);
        this.wifiMacContainer = ((android.widget.RelativeLayout) bindings[23]);
        this.toolbarBinding = ((com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding) bindings[2]);
        // Makes this binding the toolbar binding's container, so the library sends the toolbar's
        // rebind requests through this binding.
        setContainedBinding(this.toolbarBinding);
        this.mainContainer = ((android.support.constraint.ConstraintLayout) bindings[3]);
        this.scrollView = ((android.support.v4.widget.NestedScrollView) bindings[0]);
        // Slots 0 and 1 were found by binding tags, so their tags are cleared after mapping. Slot
        // 3 was found by id and is left as it is.
        this.scrollView.setTag(null);
        this.rootLayout = ((android.support.constraint.ConstraintLayout) bindings[1]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This call must come after every final field is assigned, because invalidateAll
        // dereferences toolbarBinding.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full rebind and replaces any pending bits. Bit 0x1 is the toolbar
            // change bit that onChangeToolbarBinding sets.
            mDirtyFlags = 0x2L;
        }
        // The toolbar is invalidated as well, so the pass that requestRebind schedules rebinds it
        // too.
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts as pending here, because
        // executeBindings runs it as part of this binding's pass.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down, so the toolbar binding observes on this screen's lifecycle.
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        // Local field 0 is the toolbar binding, which matches the count of 1 given to the super
        // constructor. Any other id falls through and returns false.
        case 0 :
            return onChangeToolbarBinding((com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarBinding(com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding ToolbarBinding, int fieldId) {
        // Field id 0 is the id the data binding library uses for a change to the whole object. For
        // that id, the toolbar bit is set and the change is reported as handled; any other id
        // returns false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so any mark set after the clear is
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the toolbar binding's pending work inside this pass. Nothing else here writes to a
        // view.
        this.executeBindingsOn(toolbarBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * The main container comes from slot 3 and was found by id. The scroll view and root layout
     * come from slots 0 and 1 and are used only in the constructor.
     */
    public final android.support.constraint.ConstraintLayout mainContainer;
    private final android.support.v4.widget.NestedScrollView scrollView;
    private final android.support.constraint.ConstraintLayout rootLayout;
}
