/*
 * Binds the doorbell device-info screen. It is a scrolling page of title and value rows for app
 * version, model, Bluetooth and Wi-Fi firmware and MAC, bootloader and firmware update, with a
 * factory reset button and the device-settings toolbar. The constructor resolves every view once
 * through mapBindings and keeps each in a public final field for callers to fill. The included
 * toolbar is the only observed child: a change in it sets a dirty bit, and a rebind clears the
 * bits and runs the toolbar's bindings. Invalidation, pending checks and the lifecycle owner are
 * forwarded to the toolbar.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentDoorbellDeviceInfoBinding extends ViewDataBinding {
    /**
     * Thirty slots, the same count passed to mapBindings: 0 is the NestedScrollView, 1 the
     * ConstraintLayout that holds the include, 2 the toolbar binding, and 3 to 29 the views listed
     * below.
     */
    private static final ViewDataBinding.IncludedLayouts includes =
            new ViewDataBinding.IncludedLayouts(30);
    private static final SparseIntArray viewsWithIds;

    static {
        // The include is declared on the view at slot 1, not on the root, so its binding lands in
        // slot 2; the cast of bindings[2] to ToolbarDeviceSettingsBinding depends on that pairing.
        includes.setIncludes(
                1,
                new String[]{"toolbar_device_settings"},
                new int[]{2},
                new int[]{R.layout.toolbar_device_settings});
        // Maps each layout id to a slot; mapBindings puts the view with that id at that index, and
        // the constructor reads it back by the same number.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.fragment_doorbell_device_info_cl_mainContainer, 3);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_ll_deviceInfoContainer, 4);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_rl_appVerContainer, 5);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_appVersionTitle, 6);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_appVersion, 7);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_rl_modelContainer, 8);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_modelTitle, 9);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_model, 10);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_rl_btFirmContainer, 11);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_btFirmTitle, 12);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_btFirm, 13);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_rl_btMacContainer, 14);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_btMacTitle, 15);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_btMac, 16);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_rl_wifiFirmContainer, 17);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_wifiFirmTitle, 18);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_wifiFirm, 19);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_rl_wifiMacContainer, 20);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_wifiMacTitle, 21);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_wifiMac, 22);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_rl_bootLoadContainer, 23);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_bootLoadTitle, 24);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_bootLoad, 25);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_rl_updateFirmContainer, 26);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_text_updateFirmTitle, 27);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_image_showUpdateFirm, 28);
        viewsWithIds.put(R.id.fragment_doorbell_device_info_button_factoryReset, 29);
    }

    public final Button factoryResetButton;
    public final ConstraintLayout mainContainer;
    public final ImageView showUpdateFirmImage;
    public final LinearLayout deviceInfoContainer;
    public final RelativeLayout appVerContainer;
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
    public final ToolbarDeviceSettingsBinding toolbar;
    private final NestedScrollView scrollView;
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    public FragmentDoorbellDeviceInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields, which here is only the toolbar, seen as
        // local field id 0 in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 30, includes, viewsWithIds);
        // Each cast trusts the slot numbers in viewsWithIds; if a view's type changes in the
        // layout without a matching change to its cast here, construction fails with a
        // ClassCastException.
        this.factoryResetButton = (Button) bindings[29];
        this.mainContainer = (ConstraintLayout) bindings[3];
        this.showUpdateFirmImage = (ImageView) bindings[28];
        this.deviceInfoContainer = (LinearLayout) bindings[4];
        this.appVerContainer = (RelativeLayout) bindings[5];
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
        // Registers the toolbar as contained in this binding, so requests to rebind it go through
        // this parent.
        setContainedBinding(toolbar);
        this.scrollView = (NestedScrollView) bindings[0];
        // Clears the tag this view carried so mapBindings could find it; the same is done for the
        // ConstraintLayout below.
        this.scrollView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Must stay last, because invalidateAll reaches into the toolbar field assigned above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value is assigned, not ORed in, so any earlier bits give way to the full-rebind
            // value 2.
            dirtyFlags = 2;
        }
        // Invalidating the toolbar too means one full refresh of this screen also refreshes the
        // included layout.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding has any dirty bit or the toolbar has its own work; for example,
        // flags at 0 with a dirty toolbar still return true.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the toolbar, is watched; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarDeviceSettingsBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbar(ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
        // field id 0 stands for a change of the whole included binding
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        // Other toolbar field ids are not tracked, so they leave this binding clean and return
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // For example, invalidateAll sets 2 and a toolbar change makes it 3; this block reads 3
        // and leaves 0, and a change that arrives after the lock is released is kept for the next
        // pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // This is the whole rebind, since no view outside the toolbar has a bound expression.
        executeBindingsOn(toolbar);
    }
}
