/*
 * Binds a device-information screen built from the same view ids as DeviceInfoBinding. A
 * NestedScrollView root wraps a ConstraintLayout that includes a device-settings toolbar and lists
 * title and value TextViews with a factory-reset Button. Construction maps 29 slots in one
 * mapBindings call, casts them into public fields, links the toolbar as a contained binding and
 * then invalidates. mDirtyFlags uses bit 1 for invalidate-all and bit 0 for a change reported by
 * the toolbar, which is the single observed local field. A rebind clears those bits and then
 * executes the toolbar's pending bindings.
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

public class DeviceInfoFragmentBinding extends ViewDataBinding {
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
     * Binding object for the included toolbar; its dirty state is separate, so invalidation,
     * pending checks, lifecycle and rebinds are all forwarded to it.
     */
    public final ToolbarDeviceSettingsBinding toolbar;
    private final NestedScrollView scrollRoot;
    /**
     * Begins at -1 (every bit set), so the binding reports pending work from the start.
     */
    private long mDirtyFlags = -1L;

    static {
        // The 29 entries cover slot 0 (scroll root), slot 1 (ConstraintLayout), slot 2 (toolbar)
        // and slots 3 to 28 from the id table.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        // The view in slot 1 holds the toolbar_device_settings include, and its binding is stored
        // in slot 2.
        sIncludes.setIncludes(1, new String[]{"toolbar_device_settings"}, new int[]{2}, new int[]{R.layout.toolbar_device_settings});
        sViewsWithIds = new SparseIntArray();
        // Id-to-slot pairs used by mapBindings; changing a slot number here requires the matching
        // cast in the constructor to change too.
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

    public DeviceInfoFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, the toolbar, which onFieldChange handles as id 0.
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
        // Registers this binding as the toolbar's container, so toolbar rebinds are driven from
        // this parent through executeBindingsOn.
        setContainedBinding(this.toolbar);
        this.scrollRoot = (NestedScrollView) bindings[0];
        // Clears the lookup tags left on the two root views by mapBindings.
        this.scrollRoot.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        // Tags the root view with this binding, so the binding can be found again from the view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 1 (value 2). A later toolbar change ORs in bit 0, giving 3, and
            // executeBindings resets the word to 0.
            this.mDirtyFlags = 2L;
        }
        // Without this call the toolbar's own flags would stay clear and its views would not be
        // refreshed.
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
        // Reached only when this binding's flags are 0; a dirty toolbar still makes the whole
        // binding pending.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar receives the same lifecycle owner as this binding.
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the toolbar, is observed; other ids report no change.
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarDeviceSettingsBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeToolbar(ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
        // Field id 0 marks bit 0 dirty and returns true to request a rebind; any other field id is
        // ignored.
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
            // The flags are swapped to 0 inside the lock, so a change flagged after this point is
            // kept for the next pass.
            this.mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings as part of this pass, after the parent's flags are
        // reset.
        executeBindingsOn(this.toolbar);
    }
}
