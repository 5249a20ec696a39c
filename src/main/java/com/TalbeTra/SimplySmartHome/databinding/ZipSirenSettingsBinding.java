/*
 * Binds a siren device-settings screen with the same structure as ZipSettingsBinding but its own
 * set of view ids. A ConstraintLayout root includes a device-settings toolbar and holds rows for
 * device name and location, Wi-Fi details, a visible-list toggle, device info and deleting the
 * device. One mapBindings call fills 24 slots, which the constructor casts to public fields before
 * linking the toolbar as a contained binding and invalidating. Bit 1 of mDirtyFlags means
 * invalidate-all and bit 0 means the toolbar, the only observed local field, reported a change. A
 * rebind zeroes both bits and then runs the toolbar's pending bindings.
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

public class ZipSirenSettingsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView assetImage;
    public final TextView changeWifiInfoText;
    public final RelativeLayout changeWifiInfoContainer;
    /**
     * Held as a RelativeLayout; its image and label are the separate fields in slots 22 and 23.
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
     * Toolbar binding from the include, with its own flags, lifecycle and rebind that this class
     * forwards to.
     */
    public final ToolbarDeviceSettingsBinding toolbar;
    /**
     * -1 means every bit is set, so a pending rebind is reported right after construction.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot layout: 0 is the root ConstraintLayout, 1 the included toolbar, and 2 to 23 the ids
        // listed below, 24 in total.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        // The include lives directly in the root view at slot 0, and its binding is written to
        // slot 1, which the toolbar cast reads.
        sIncludes.setIncludes(0, new String[]{"toolbar_device_settings"}, new int[]{1}, new int[]{R.layout.toolbar_device_settings});
        sViewsWithIds = new SparseIntArray();
        // Id-to-slot map for mapBindings; reordering these numbers without updating the casts
        // would hand a field the wrong view or fail the cast.
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_rl_deviceContainer, 2);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_image_asset, 3);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_text_firmware, 4);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_text_deviceName, 5);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_image_editDeviceName, 6);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_text_deviceLocation, 7);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_image_editDeviceLocation, 8);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_ll_wifiSwitchmateDeviceContainer, 9);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_rl_changeWifiInfo, 10);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_text_changeWifiInfo, 11);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_text_wifiName, 12);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_image_showWifiInfo, 13);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_text_wifiStatus, 14);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_rl_visibleSwitchmatesContainer, 15);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_text_showVisibleSwitchmates, 16);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_image_showVisibleSwitchmates, 17);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_rl_deviceInfoContainer, 18);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_text_deviceInfo, 19);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_image_showDeviceInfo, 20);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_button_deleteDevice, 21);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_button_deleteDevice_image, 22);
        sViewsWithIds.put(R.id.fragment_zip_siren_settings_button_deleteDevice_text, 23);
    }

    public ZipSirenSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, the toolbar, numbered 0.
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
        // Removes the lookup tag from the root view once mapping is done.
        this.rootLayout.setTag(null);
        this.toolbar = (ToolbarDeviceSettingsBinding) bindings[1];
        // Links the toolbar to this binding as its container, so the toolbar's rebinds are run
        // from here.
        setContainedBinding(this.toolbar);
        // Tags the root view with this binding, so the binding can be found again from the view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 1 (value 2); a later toolbar change adds bit 0 for a value of 3, and the
            // next executeBindings resets it to 0.
            this.mDirtyFlags = 2L;
        }
        // The toolbar is invalidated too, because its dirty state is tracked apart from this
        // binding's.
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
        // If this binding's own flags are clear, the answer depends on whether the toolbar still
        // has work.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar is handed the same lifecycle owner this binding gets.
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the toolbar, is dispatched; any other id returns false and schedules
        // nothing.
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarDeviceSettingsBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeToolbar(ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
        // For field id 0 the method sets bit 0 and returns true, which requests a rebind; other
        // ids leave the flags untouched.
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
            // The flags are taken and zeroed in one locked step, so any change flagged afterwards
            // is kept for the following pass.
            this.mDirtyFlags = 0;
        }
        // Executes the toolbar's pending bindings within this same pass, after the parent's flags
        // have been reset.
        executeBindingsOn(this.toolbar);
    }
}
