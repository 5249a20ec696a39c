/*
 * Holds typed references to every view of an inflated device-info layout and to one included
 * toolbar binding. Two static tables tell mapBindings which view ID and which included layout
 * belong in each slot of a 30-element array, and the constructor casts each slot into its field.
 * One dirty-flag word records pending work and is read and written only under this object's lock:
 * invalidateAll and onChangeToolbar set bits, hasPendingBindings reads them, and executeBindings
 * clears them before running the toolbar's bindings. Invalidation, pending-work checks and the
 * lifecycle owner are each passed on to the toolbar so parent and child stay in step.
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

public class FragmentPowerDeviceInfoBinding extends ViewDataBinding {
    public final Button factoryResetButton;
    /**
     * Records that the view in slot 1 contains one included layout, whose binding goes into slot
     * 2; it is filled once in the static block and only read afterwards.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view IDs to array slots 3 through 29. Slots 0 and 1 are not listed, so
     * mapBindings finds them by their binding tags, and slot 2 is filled through sIncludes
     * instead.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView showUpdateFirmImage;
    public final RelativeLayout appVersionContainer;
    public final TextView appVersionText;
    public final TextView appVersionTitle;
    public final RelativeLayout bootLoadContainer;
    public final TextView bootLoadText;
    public final TextView bootLoadTitle;
    public final RelativeLayout btFirmContainer;
    public final TextView btFirmText;
    public final TextView btFirmTitle;
    public final RelativeLayout btMacContainer;
    public final TextView btMacText;
    public final TextView btMacTitle;
    public final ConstraintLayout mainContainer;
    public final LinearLayout deviceInfoContainer;
    public final RelativeLayout modelContainer;
    public final TextView modelText;
    public final TextView modelTitle;
    /**
     * Bit 0x1 marks a toolbar change, bit 0x2 marks a full invalidation, and zero means nothing is
     * pending.
     */
    private long mDirtyFlags;
    public final RelativeLayout updateFirmContainer;
    public final TextView updateFirmTitle;
    public final ToolbarDeviceSettingsBinding toolbar;
    public final RelativeLayout wifiFirmContainer;
    public final TextView wifiFirmText;
    public final TextView wifiFirmTitle;
    public final RelativeLayout wifiMacContainer;
    public final TextView wifiMacText;
    public final TextView wifiMacTitle;
    private final NestedScrollView scrollView;
    private final ConstraintLayout containerLayout;

    static {
        // Sized 30 to match the slot count passed to mapBindings, one past the highest slot (29);
        // adding a view means raising both numbers together.
        sIncludes = new ViewDataBinding.IncludedLayouts(30);
        sIncludes.setIncludes(1, new String[]{"toolbar_device_settings"}, new int[]{2}, new int[]{R.layout.toolbar_device_settings});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_power_device_info_cl_mainContainer, 3);
        sViewsWithIds.put(R.id.fragment_power_device_info_ll_deviceInfoContainer, 4);
        sViewsWithIds.put(R.id.fragment_power_device_info_rl_appVerContainer, 5);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_appVersionTitle, 6);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_appVersion, 7);
        sViewsWithIds.put(R.id.fragment_power_device_info_rl_modelContainer, 8);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_modelTitle, 9);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_model, 10);
        sViewsWithIds.put(R.id.fragment_power_device_info_rl_btFirmContainer, 11);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_btFirmTitle, 12);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_btFirm, 13);
        sViewsWithIds.put(R.id.fragment_power_device_info_rl_btMacContainer, 14);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_btMacTitle, 15);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_btMac, 16);
        sViewsWithIds.put(R.id.fragment_power_device_info_rl_wifiFirmContainer, 17);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_wifiFirmTitle, 18);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_wifiFirm, 19);
        sViewsWithIds.put(R.id.fragment_power_device_info_rl_wifiMacContainer, 20);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_wifiMacTitle, 21);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_wifiMac, 22);
        sViewsWithIds.put(R.id.fragment_power_device_info_rl_bootLoadContainer, 23);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_bootLoadTitle, 24);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_bootLoad, 25);
        sViewsWithIds.put(R.id.fragment_power_device_info_rl_updateFirmContainer, 26);
        sViewsWithIds.put(R.id.fragment_power_device_info_text_updateFirmTitle, 27);
        sViewsWithIds.put(R.id.fragment_power_device_info_image_showUpdateFirm, 28);
        sViewsWithIds.put(R.id.fragment_power_device_info_button_factoryReset, 29);
    }

    public FragmentPowerDeviceInfoBinding(final DataBindingComponent bindingComponent, final View root) {
        // The 1 is the number of locally observed objects; the toolbar, as localFieldId 0, is the
        // only one onFieldChange handles.
        super(bindingComponent, root, 1);
        // Starts with every bit set; the invalidateAll call at the end of the constructor then
        // replaces this with 0x2.
        this.mDirtyFlags = -1L;
        // Walks the view tree once and returns the 30 slots. Each index read below must agree with
        // the static tables, otherwise a cast throws ClassCastException or a field gets the wrong
        // view.
        final Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        this.factoryResetButton = (Button)bindings[29];
        this.mainContainer = (ConstraintLayout)bindings[3];
        this.showUpdateFirmImage = (ImageView)bindings[28];
        this.deviceInfoContainer = (LinearLayout)bindings[4];
        this.appVersionContainer = (RelativeLayout)bindings[5];
        this.bootLoadContainer = (RelativeLayout)bindings[23];
        this.btFirmContainer = (RelativeLayout)bindings[11];
        this.btMacContainer = (RelativeLayout)bindings[14];
        this.modelContainer = (RelativeLayout)bindings[8];
        this.updateFirmContainer = (RelativeLayout)bindings[26];
        this.wifiFirmContainer = (RelativeLayout)bindings[17];
        this.wifiMacContainer = (RelativeLayout)bindings[20];
        this.appVersionText = (TextView)bindings[7];
        this.appVersionTitle = (TextView)bindings[6];
        this.bootLoadText = (TextView)bindings[25];
        this.bootLoadTitle = (TextView)bindings[24];
        this.btFirmText = (TextView)bindings[13];
        this.btFirmTitle = (TextView)bindings[12];
        this.btMacText = (TextView)bindings[16];
        this.btMacTitle = (TextView)bindings[15];
        this.modelText = (TextView)bindings[10];
        this.modelTitle = (TextView)bindings[9];
        this.updateFirmTitle = (TextView)bindings[27];
        this.wifiFirmText = (TextView)bindings[19];
        this.wifiFirmTitle = (TextView)bindings[18];
        this.wifiMacText = (TextView)bindings[22];
        this.wifiMacTitle = (TextView)bindings[21];
        this.toolbar = (ToolbarDeviceSettingsBinding)bindings[2];
        // Makes this binding the toolbar's container, so rebind requests from the toolbar are
        // handled through this binding.
        this.setContainedBinding(this.toolbar);
        (this.scrollView = (NestedScrollView)bindings[0]).setTag(null);
        this.containerLayout = (ConstraintLayout)bindings[1];
        this.containerLayout.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        this.setRootTag(root);
        // Marks this binding and the toolbar dirty and schedules the first binding pass.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value is assigned rather than OR-ed, so a pending 0x1 toolbar bit is replaced by
            // 0x2; the full-invalidation bit already covers that work.
            this.mDirtyFlags = 2L;
        }
        // The toolbar is invalidated before requestRebind, so it is already dirty when the
        // scheduled pass reaches executeBindingsOn.
        this.toolbar.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's own flags are checked first under its lock. The toolbar is asked only
            // after that lock is released, so the toolbar's locking never nests inside this one.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the same owner down lets any data the toolbar observes follow this screen's
        // lifecycle.
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId picks the observed object. Returning true tells the base class a rebind is
        // needed, and returning false ignores the change.
        switch (localFieldId) {
            case 0: {
                return this.onChangeToolbar((ToolbarDeviceSettingsBinding)object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeToolbar(final ToolbarDeviceSettingsBinding object, final int fieldId) {
        // Only fieldId 0 is acted on, and any other ID returns false and schedules nothing. For
        // example, fieldId 0 arriving while the flags are 0 leaves them at 0x1, and
        // hasPendingBindings then returns true.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are read and zeroed in one locked step, so a change that arrives
            // afterwards sets fresh bits for the next pass and is not lost.
            final long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Runs the toolbar's pending bindings as part of this pass.
        this.executeBindingsOn(this.toolbar);
    }
}
