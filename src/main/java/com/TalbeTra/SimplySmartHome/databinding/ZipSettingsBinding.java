/*
 * Binds a device-settings screen whose ConstraintLayout root includes a device-settings toolbar.
 * Below the toolbar it holds a device block, a Wi-Fi block, a visible-list row, a device-info row
 * and a delete-device row, each made of RelativeLayout, ImageView and TextView parts. The
 * constructor fills a 24-slot array with one mapBindings call, casts each slot into a public
 * field, registers the toolbar as a contained binding and invalidates. The toolbar is the sole
 * observed local field and a change from it sets bit 0 of mDirtyFlags; invalidateAll sets bit 1.
 * executeBindings clears both bits and then executes the toolbar's bindings.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class ZipSettingsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView assetImage;
    public final TextView changeWifiInfoText;
    public final RelativeLayout changeWifiInfoContainer;
    /**
     * A RelativeLayout rather than a Button; it sits in slot 21, and its image and text children
     * sit in slots 22 and 23.
     */
    public final RelativeLayout deleteDeviceButton;
    public final ImageView deleteDeviceImage;
    public final TextView deleteDeviceText;
    public final RelativeLayout deviceContainer;
    public final TextView deviceInfoText;
    public final RelativeLayout deviceInfoContainer;
    public final ImageView deviceInfoIcon;
    public final TextView deviceLocationText;
    public final TextView deviceNameText;
    public final ImageView editDeviceLocationIcon;
    public final ImageView editDeviceNameIcon;
    public final TextView firmwareText;
    public final TextView showVisibleSwitchmatesText;
    public final ImageView visibleSwitchmatesIcon;
    public final RelativeLayout visibleSwitchmatesContainer;
    public final TextView wifiNameText;
    public final LinearLayout wifiSwitchmateContainer;
    public final ImageView wifiInfoIcon;
    public final TextView wifiStatusText;
    public final ConstraintLayout rootLayout;
    /**
     * Binding of the included toolbar; it is separate from the views above and keeps its own
     * flags.
     */
    public final ToolbarDeviceSettingsBinding toolbar;
    /**
     * Starts at -1, all bits set, so the binding counts as dirty before the first invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        // 24 slots: slot 0 is the root ConstraintLayout, slot 1 the toolbar, and slots 2 to 23
        // come from the id table below.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        // Unlike the device-info layouts, the include sits directly in the root (slot 0), and its
        // binding is placed in slot 1.
        sIncludes.setIncludes(0, new String[]{"toolbar_device_settings"}, new int[]{1}, new int[]{R.layout.toolbar_device_settings});
        sViewsWithIds = new SparseIntArray();
        // Id-to-slot pairs used by mapBindings; each slot number must match the cast that reads it
        // in the constructor.
        sViewsWithIds.put(R.id.fragment_zip_settings_rl_deviceContainer, 2);
        sViewsWithIds.put(R.id.fragment_zip_settings_image_asset, 3);
        sViewsWithIds.put(R.id.fragment_zip_settings_text_firmware, 4);
        sViewsWithIds.put(R.id.fragment_zip_settings_text_deviceName, 5);
        sViewsWithIds.put(R.id.fragment_zip_settings_image_editDeviceName, 6);
        sViewsWithIds.put(R.id.fragment_zip_settings_text_deviceLocation, 7);
        sViewsWithIds.put(R.id.fragment_zip_settings_image_editDeviceLocation, 8);
        sViewsWithIds.put(R.id.fragment_zip_settings_ll_wifiSwitchmateDeviceContainer, 9);
        sViewsWithIds.put(R.id.fragment_zip_settings_rl_changeWifiInfo, 10);
        sViewsWithIds.put(R.id.fragment_zip_settings_text_changeWifiInfo, 11);
        sViewsWithIds.put(R.id.fragment_zip_settings_text_wifiName, 12);
        sViewsWithIds.put(R.id.fragment_zip_settings_image_showWifiInfo, 13);
        sViewsWithIds.put(R.id.fragment_zip_settings_text_wifiStatus, 14);
        sViewsWithIds.put(R.id.fragment_zip_settings_rl_visibleSwitchmatesContainer, 15);
        sViewsWithIds.put(R.id.fragment_zip_settings_text_showVisibleSwitchmates, 16);
        sViewsWithIds.put(R.id.fragment_zip_settings_image_showVisibleSwitchmates, 17);
        sViewsWithIds.put(R.id.fragment_zip_settings_rl_deviceInfoContainer, 18);
        sViewsWithIds.put(R.id.fragment_zip_settings_text_deviceInfo, 19);
        sViewsWithIds.put(R.id.fragment_zip_settings_image_showDeviceInfo, 20);
        sViewsWithIds.put(R.id.fragment_zip_settings_button_deleteDevice, 21);
        sViewsWithIds.put(R.id.fragment_zip_settings_button_deleteDevice_image, 22);
        sViewsWithIds.put(R.id.fragment_zip_settings_button_deleteDevice_text, 23);
    }

    public ZipSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed local fields, that is the toolbar as local field 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.assetImage = (ImageView) bindings[3];
        this.changeWifiInfoText = (TextView) bindings[11];
        this.changeWifiInfoContainer = (RelativeLayout) bindings[10];
        this.deleteDeviceButton = (RelativeLayout) bindings[21];
        this.deleteDeviceImage = (ImageView) bindings[22];
        this.deleteDeviceText = (TextView) bindings[23];
        this.deviceContainer = (RelativeLayout) bindings[2];
        this.deviceInfoText = (TextView) bindings[19];
        this.deviceInfoContainer = (RelativeLayout) bindings[18];
        this.deviceInfoIcon = (ImageView) bindings[20];
        this.deviceLocationText = (TextView) bindings[7];
        this.deviceNameText = (TextView) bindings[5];
        this.editDeviceLocationIcon = (ImageView) bindings[8];
        this.editDeviceNameIcon = (ImageView) bindings[6];
        this.firmwareText = (TextView) bindings[4];
        this.showVisibleSwitchmatesText = (TextView) bindings[16];
        this.visibleSwitchmatesIcon = (ImageView) bindings[17];
        this.visibleSwitchmatesContainer = (RelativeLayout) bindings[15];
        this.wifiNameText = (TextView) bindings[12];
        this.wifiSwitchmateContainer = (LinearLayout) bindings[9];
        this.wifiInfoIcon = (ImageView) bindings[13];
        this.wifiStatusText = (TextView) bindings[14];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the root is cleared of its lookup tag; every other view is found by id.
        this.rootLayout.setTag(null);
        this.toolbar = (ToolbarDeviceSettingsBinding) bindings[1];
        // Makes this binding the toolbar's container, so rebinds the toolbar requests run from
        // here through executeBindingsOn.
        setContainedBinding(this.toolbar);
        // Tags the root view with this binding, so the binding can be found again from the view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 1 only (value 2), keeping bit 0 for toolbar changes; both set gives 3.
            this.mDirtyFlags = 2L;
        }
        // The toolbar's flags are separate and must be set as well, or its views are skipped on
        // the next pass.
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
        // Consulted only when this binding's own flags are zero; a pending toolbar alone makes
        // this return true.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the contained toolbar the same lifecycle owner as this binding.
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar; for any other id nothing is marked and false is returned.
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarDeviceSettingsBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeToolbar(ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
        // Field id 0 ORs bit 0 into the flags and returns true so a rebind gets scheduled; other
        // ids return false.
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
            // The flags are read and zeroed under the lock, so a change flagged after this point
            // is not lost but waits for the next pass.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The toolbar's bindings run after the parent's flags are cleared, inside the same rebind
        // pass.
        executeBindingsOn(this.toolbar);
    }
}
