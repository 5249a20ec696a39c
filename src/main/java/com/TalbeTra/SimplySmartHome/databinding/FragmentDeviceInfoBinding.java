/*
 * Binds the device info screen: a root NestedScrollView with a ConstraintLayout that holds a
 * toolbar include, and a list of labeled rows ending in a factory reset button. Each row is a
 * RelativeLayout container followed by a title TextView and, in most rows, a value TextView, and
 * they are all found by id. The constructor fills 32 slots through mapBindings, casts them to
 * fields and registers the toolbar as a contained binding. Flag handling matches the other
 * single-include screens: 0x2 means invalidate everything and 0x1 means the toolbar changed. Each
 * method forwards to the toolbar binding so the whole tree stays in step.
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

public class FragmentDeviceInfoBinding extends ViewDataBinding {
    /**
     * 32 slots. The include toolbar_device_settings inside the view in slot 1 is placed in slot 2.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(32);

    /**
     * Maps 29 view ids to slots 3 through 31. Slots 0 to 2 are the root, the tagged
     * ConstraintLayout and the toolbar include.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final Button factoryResetButton;

    /**
     * Slot 4, the LinearLayout that holds all the info rows inside mainContainer (slot 3).
     */
    public final LinearLayout llDeviceInfoContainer;

    public final ConstraintLayout mainContainer;

    public final RelativeLayout rlAppVerContainer;

    public final RelativeLayout rlBootLoadContainer;

    public final RelativeLayout rlBtFirmContainer;

    public final RelativeLayout rlBtMacContainer;

    public final RelativeLayout rlModelContainer;

    public final RelativeLayout rlSerialContainer;

    public final RelativeLayout rlUpdateFirmContainer;

    public final RelativeLayout rlWifiFirmContainer;

    public final RelativeLayout rlWifiMacContainer;

    /**
     * Rows take three consecutive slots: container, title, value. For example, rlAppVerContainer
     * is 5, textAppVersionTitle is 6 and textAppVersion is 7. The update-firmware row breaks the
     * pattern: container 29 and title 30, with slot 31 being factoryResetButton.
     */
    public final TextView textAppVersion;

    public final TextView textAppVersionTitle;

    public final TextView textBootLoad;

    public final TextView textBootLoadTitle;

    public final TextView textBtFirm;

    public final TextView textBtFirmTitle;

    public final TextView textBtMac;

    public final TextView textBtMacTitle;

    public final TextView textModel;

    public final TextView textModelTitle;

    public final TextView textSerial;

    public final TextView textSerialTitle;

    public final TextView textUpdateFirmTitle;

    public final TextView textWifiFirm;

    public final TextView textWifiFirmTitle;

    public final TextView textWifiMac;

    public final TextView textWifiMacTitle;

    public final ToolbarDeviceSettingsBinding toolbarDeviceSettings;

    /**
     * Slot 0, the scrolling root of the inflated tree.
     */
    private final NestedScrollView mboundView0;

    /**
     * Slot 1, the tagged container whose include is the toolbar in slot 2.
     */
    private final ConstraintLayout mboundView1;

    // Track total updates in this binding to know if hasPendingBindings() should be true
    private long mDirtyFlags = -1;

    static {
        sIncludes.setIncludes(1, new String[]{"toolbar_device_settings"}, new int[]{2},
                new int[]{R.layout.toolbar_device_settings});
        sViewsWithIds.put(R.id.fragment_device_info_cl_mainContainer, 3);
        sViewsWithIds.put(R.id.fragment_device_info_ll_deviceInfoContainer, 4);
        sViewsWithIds.put(R.id.fragment_device_info_rl_appVerContainer, 5);
        sViewsWithIds.put(R.id.fragment_device_info_text_appVersionTitle, 6);
        sViewsWithIds.put(R.id.fragment_device_info_text_appVersion, 7);
        sViewsWithIds.put(R.id.fragment_device_info_rl_modelContainer, 8);
        sViewsWithIds.put(R.id.fragment_device_info_text_modelTitle, 9);
        sViewsWithIds.put(R.id.fragment_device_info_text_model, 10);
        sViewsWithIds.put(R.id.fragment_device_info_rl_serialContainer, 11);
        sViewsWithIds.put(R.id.fragment_device_info_text_serialTitle, 12);
        sViewsWithIds.put(R.id.fragment_device_info_text_serial, 13);
        sViewsWithIds.put(R.id.fragment_device_info_rl_btFirmContainer, 14);
        sViewsWithIds.put(R.id.fragment_device_info_text_btFirmTitle, 15);
        sViewsWithIds.put(R.id.fragment_device_info_text_btFirm, 16);
        sViewsWithIds.put(R.id.fragment_device_info_rl_btMacContainer, 17);
        sViewsWithIds.put(R.id.fragment_device_info_text_btMacTitle, 18);
        sViewsWithIds.put(R.id.fragment_device_info_text_btMac, 19);
        sViewsWithIds.put(R.id.fragment_device_info_rl_wifiFirmContainer, 20);
        sViewsWithIds.put(R.id.fragment_device_info_text_wifiFirmTitle, 21);
        sViewsWithIds.put(R.id.fragment_device_info_text_wifiFirm, 22);
        sViewsWithIds.put(R.id.fragment_device_info_rl_wifiMacContainer, 23);
        sViewsWithIds.put(R.id.fragment_device_info_text_wifiMacTitle, 24);
        sViewsWithIds.put(R.id.fragment_device_info_text_wifiMac, 25);
        sViewsWithIds.put(R.id.fragment_device_info_rl_bootLoadContainer, 26);
        sViewsWithIds.put(R.id.fragment_device_info_text_bootLoadTitle, 27);
        sViewsWithIds.put(R.id.fragment_device_info_text_bootLoad, 28);
        sViewsWithIds.put(R.id.fragment_device_info_rl_updateFirmContainer, 29);
        sViewsWithIds.put(R.id.fragment_device_info_text_updateFirmTitle, 30);
        sViewsWithIds.put(R.id.fragment_device_info_button_factoryReset, 31);
    }

    public FragmentDeviceInfoBinding(DataBindingComponent bindingComponent, View root) {
        // One locally observed field: the toolbar binding as localFieldId 0.
        super(bindingComponent, root, 1);
        // Any mismatch between a view's layout type and the cast applied to its slot below fails
        // here with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds);
        this.factoryResetButton = (Button) bindings[31];
        this.llDeviceInfoContainer = (LinearLayout) bindings[4];
        this.mainContainer = (ConstraintLayout) bindings[3];
        this.rlAppVerContainer = (RelativeLayout) bindings[5];
        this.rlBootLoadContainer = (RelativeLayout) bindings[26];
        this.rlBtFirmContainer = (RelativeLayout) bindings[14];
        this.rlBtMacContainer = (RelativeLayout) bindings[17];
        this.rlModelContainer = (RelativeLayout) bindings[8];
        this.rlSerialContainer = (RelativeLayout) bindings[11];
        this.rlUpdateFirmContainer = (RelativeLayout) bindings[29];
        this.rlWifiFirmContainer = (RelativeLayout) bindings[20];
        this.rlWifiMacContainer = (RelativeLayout) bindings[23];
        this.textAppVersion = (TextView) bindings[7];
        this.textAppVersionTitle = (TextView) bindings[6];
        this.textBootLoad = (TextView) bindings[28];
        this.textBootLoadTitle = (TextView) bindings[27];
        this.textBtFirm = (TextView) bindings[16];
        this.textBtFirmTitle = (TextView) bindings[15];
        this.textBtMac = (TextView) bindings[19];
        this.textBtMacTitle = (TextView) bindings[18];
        this.textModel = (TextView) bindings[10];
        this.textModelTitle = (TextView) bindings[9];
        this.textSerial = (TextView) bindings[13];
        this.textSerialTitle = (TextView) bindings[12];
        this.textUpdateFirmTitle = (TextView) bindings[30];
        this.textWifiFirm = (TextView) bindings[22];
        this.textWifiFirmTitle = (TextView) bindings[21];
        this.textWifiMac = (TextView) bindings[25];
        this.textWifiMacTitle = (TextView) bindings[24];
        this.toolbarDeviceSettings = (ToolbarDeviceSettingsBinding) bindings[2];
        setContainedBinding(toolbarDeviceSettings);
        this.mboundView0 = (NestedScrollView) bindings[0];
        // Clears the tag used to find the root during mapping, so app code sees a null tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Must follow the toolbar assignment, because invalidateAll dereferences that field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Example: the initial -1 becomes 0x2 here. A later toolbar change makes it 0x3, and
            // executeBindings returns it to 0.
            mDirtyFlags = 0x2L;
        }
        toolbarDeviceSettings.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when the toolbar still has bindings to run, even if this binding's
        // own flags are zero.
        if (toolbarDeviceSettings.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the toolbar the same lifecycle owner, so its observers follow this screen's
        // lifecycle.
        toolbarDeviceSettings.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only localFieldId 0 is recognised. Anything else returns false and records nothing.
        switch (localFieldId) {
            case 0:
                return onChangeToolbarDeviceSettings((ToolbarDeviceSettingsBinding) object,
                        fieldId);
        }
        return false;
    }

    private boolean onChangeToolbarDeviceSettings(
            ToolbarDeviceSettingsBinding ToolbarDeviceSettings, int fieldId) {
        // fieldId 0 sets bit 0x1 and returns true so a rebind is scheduled. Other field ids are
        // not handled.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset in one locked step, so a concurrent change is either seen
        // now or triggers the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No expressions are bound at this level. The pass runs the toolbar's pending bindings.
        executeBindingsOn(toolbarDeviceSettings);
    }
}
