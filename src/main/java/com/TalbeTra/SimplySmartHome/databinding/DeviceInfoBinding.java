/*
 * Binds a scrollable device-information screen. Its root is a NestedScrollView wrapping a
 * ConstraintLayout that includes a device-settings toolbar layout and holds rows of title and
 * value TextViews plus a factory-reset Button. The constructor calls mapBindings once to fill a
 * 29-slot array, casts each slot to a public field, registers the toolbar as a contained binding
 * and invalidates everything. The toolbar is the one observed local field: a change reported for
 * it sets bit 0 of mDirtyFlags, while invalidateAll sets bit 1. executeBindings clears the flags
 * and then runs the toolbar's pending bindings, so parent and toolbar refresh in one pass.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class DeviceInfoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final Button factoryResetButton;
    public final ConstraintLayout mainContainer;
    public final LinearLayout deviceInfoContainer;
    public final RelativeLayout appVersionContainer;
    public final RelativeLayout bootLoadContainer;
    public final RelativeLayout btFirmContainer;
    public final RelativeLayout btMacContainer;
    public final RelativeLayout modelContainer;
    public final RelativeLayout updateFirmContainer;
    public final RelativeLayout wifiFirmContainer;
    public final RelativeLayout wifiMacContainer;
    public final TextView appVersionText;
    public final TextView appVersionTitle;
    public final TextView bootLoadText;
    public final TextView bootLoadTitle;
    public final TextView btFirmText;
    public final TextView btFirmTitle;
    public final TextView btMacText;
    public final TextView btMacTitle;
    public final TextView modelText;
    public final TextView modelTitle;
    public final TextView updateFirmTitle;
    public final TextView wifiFirmText;
    public final TextView wifiFirmTitle;
    public final TextView wifiMacText;
    public final TextView wifiMacTitle;
    private final ConstraintLayout rootLayout;
    /**
     * Binding of the included toolbar layout, not a plain view; it keeps its own dirty state,
     * which is why several methods forward to it.
     */
    public final ToolbarDeviceSettingsBinding toolbar;
    private final NestedScrollView scrollRoot;
    /**
     * -1 sets all 64 bits, so the binding counts as dirty from the moment it exists.
     */
    private long mDirtyFlags = -1L;

    static {
        // 29 matches the slot count given to mapBindings: slots 0 and 1 hold the two root views,
        // slot 2 the toolbar, and slots 3 to 28 the id lookups below.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        // Declares that the view in slot 1 contains one include of toolbar_device_settings and
        // that its binding goes to slot 2, which is why the toolbar field reads bindings[2].
        sIncludes.setIncludes(1, new String[]{"toolbar_device_settings"}, new int[]{2}, new int[]{R.layout.toolbar_device_settings});
        sViewsWithIds = new SparseIntArray();
        // Each put maps a view id to its array slot; the slot numbers must agree with the casts in
        // the constructor, or a cast fails or picks up the wrong view.
        sViewsWithIds.put(R.id.fragment_device_info_cl_mainContainer, 3);
        sViewsWithIds.put(R.id.fragment_device_info_ll_deviceInfoContainer, 4);
        sViewsWithIds.put(R.id.fragment_device_info_rl_appVerContainer, 5);
        sViewsWithIds.put(R.id.fragment_device_info_text_appVersionTitle, 6);
        sViewsWithIds.put(R.id.fragment_device_info_text_appVersion, 7);
        sViewsWithIds.put(R.id.fragment_device_info_rl_modelContainer, 8);
        sViewsWithIds.put(R.id.fragment_device_info_text_modelTitle, 9);
        sViewsWithIds.put(R.id.fragment_device_info_text_model, 10);
        sViewsWithIds.put(R.id.fragment_device_info_rl_btFirmContainer, 11);
        sViewsWithIds.put(R.id.fragment_device_info_text_btFirmTitle, 12);
        sViewsWithIds.put(R.id.fragment_device_info_text_btFirm, 13);
        sViewsWithIds.put(R.id.fragment_device_info_rl_btMacContainer, 14);
        sViewsWithIds.put(R.id.fragment_device_info_text_btMacTitle, 15);
        sViewsWithIds.put(R.id.fragment_device_info_text_btMac, 16);
        sViewsWithIds.put(R.id.fragment_device_info_rl_wifiFirmContainer, 17);
        sViewsWithIds.put(R.id.fragment_device_info_text_wifiFirmTitle, 18);
        sViewsWithIds.put(R.id.fragment_device_info_text_wifiFirm, 19);
        sViewsWithIds.put(R.id.fragment_device_info_rl_wifiMacContainer, 20);
        sViewsWithIds.put(R.id.fragment_device_info_text_wifiMacTitle, 21);
        sViewsWithIds.put(R.id.fragment_device_info_text_wifiMac, 22);
        sViewsWithIds.put(R.id.fragment_device_info_rl_bootLoadContainer, 23);
        sViewsWithIds.put(R.id.fragment_device_info_text_bootLoadTitle, 24);
        sViewsWithIds.put(R.id.fragment_device_info_text_bootLoad, 25);
        sViewsWithIds.put(R.id.fragment_device_info_rl_updateFirmContainer, 26);
        sViewsWithIds.put(R.id.fragment_device_info_text_updateFirmTitle, 27);
        sViewsWithIds.put(R.id.fragment_device_info_button_factoryReset, 28);
    }

    public DeviceInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; field 0 is the toolbar, handled in
        // onFieldChange.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds);
        this.factoryResetButton = (Button) bindings[28];
        this.mainContainer = (ConstraintLayout) bindings[3];
        this.deviceInfoContainer = (LinearLayout) bindings[4];
        this.appVersionContainer = (RelativeLayout) bindings[5];
        this.bootLoadContainer = (RelativeLayout) bindings[23];
        this.btFirmContainer = (RelativeLayout) bindings[11];
        this.btMacContainer = (RelativeLayout) bindings[14];
        this.modelContainer = (RelativeLayout) bindings[8];
        this.updateFirmContainer = (RelativeLayout) bindings[26];
        this.wifiFirmContainer = (RelativeLayout) bindings[17];
        this.wifiMacContainer = (RelativeLayout) bindings[20];
        this.appVersionText = (TextView) bindings[7];
        this.appVersionTitle = (TextView) bindings[6];
        this.bootLoadText = (TextView) bindings[25];
        this.bootLoadTitle = (TextView) bindings[24];
        this.btFirmText = (TextView) bindings[13];
        this.btFirmTitle = (TextView) bindings[12];
        this.btMacText = (TextView) bindings[16];
        this.btMacTitle = (TextView) bindings[15];
        this.modelText = (TextView) bindings[10];
        this.modelTitle = (TextView) bindings[9];
        this.updateFirmTitle = (TextView) bindings[27];
        this.wifiFirmText = (TextView) bindings[19];
        this.wifiFirmTitle = (TextView) bindings[18];
        this.wifiMacText = (TextView) bindings[22];
        this.wifiMacTitle = (TextView) bindings[21];
        this.toolbar = (ToolbarDeviceSettingsBinding) bindings[2];
        // Ties the toolbar to this binding, so a rebind the toolbar requests is handled through
        // this parent and run by executeBindingsOn below.
        setContainedBinding(this.toolbar);
        this.scrollRoot = (NestedScrollView) bindings[0];
        // Both root views are cleared of the tags mapBindings used to find them.
        this.scrollRoot.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        // Tags the root view with this binding, so the binding can be found again from the view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 (binary 10) sets only the invalidate-all bit, and bit 0 stays free for a toolbar
            // change. If a toolbar change arrives before the rebind, the word becomes 2 | 1 = 3.
            this.mDirtyFlags = 2L;
        }
        // The toolbar keeps its own flags, so it must be invalidated separately or it would report
        // nothing pending.
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // The toolbar is asked only when this binding's own flags are zero; either one being dirty
        // is enough to return true.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the toolbar, so the contained binding runs under the same
        // lifecycle as this one.
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar. Any other id returns false, which asks for no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarDeviceSettingsBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeToolbar(ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
        // Only field id 0 is acted on: it sets bit 0 and returns true, which lets the base class
        // schedule a rebind. Every other id returns false and changes nothing.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Reading and zeroing the flags under one lock means a change flagged after this point
            // survives for the next pass.
            this.mDirtyFlags = 0;
        }
        // The toolbar's bindings run after this binding's flags are cleared, so a toolbar change
        // flagged before the rebind is applied in the same pass.
        executeBindingsOn(this.toolbar);
    }
}
