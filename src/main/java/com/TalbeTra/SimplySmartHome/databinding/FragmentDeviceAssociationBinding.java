/*
 * Binds the device association screen: a root RelativeLayout that contains a toolbar include, a
 * title and subtitle TextView, and a RecyclerView. The constructor fills 5 slots, casts them to
 * fields and registers the toolbar include as a contained binding. The remaining methods keep one
 * own flag (0x2) and one child-change flag (0x1), and forward invalidation, pending checks,
 * lifecycle owner and binding execution to the toolbar.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentDeviceAssociationBinding extends ViewDataBinding {
    /**
     * 5 slots: slot 0 is the root, slot 1 is the toolbar included directly under the root, and
     * slots 2 to 4 are found by id.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(5);

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final RecyclerView deviceList;

    public final TextView subTitleText;

    public final TextView titleText;

    public final ToolbarDeviceSettingsBinding toolbarDeviceSettings;

    private final RelativeLayout mboundView0;

    // Track total updates in this binding to know if hasPendingBindings() should be true
    private long mDirtyFlags = -1;

    static {
        sIncludes.setIncludes(0, new String[]{"toolbar_device_settings"}, new int[]{1},
                new int[]{R.layout.toolbar_device_settings});
        sViewsWithIds.put(R.id.fragment_device_association_text_Title, 2);
        sViewsWithIds.put(R.id.fragment_device_association_text_SubTitle, 3);
        sViewsWithIds.put(R.id.fragment_device_association_recycler_view_deviceList, 4);
    }

    public FragmentDeviceAssociationBinding(DataBindingComponent bindingComponent, View root) {
        // One locally observed field, the toolbar binding, which is localFieldId 0 in
        // onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.deviceList = (RecyclerView) bindings[4];
        this.subTitleText = (TextView) bindings[3];
        this.titleText = (TextView) bindings[2];
        this.toolbarDeviceSettings = (ToolbarDeviceSettingsBinding) bindings[1];
        setContainedBinding(toolbarDeviceSettings);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last because it calls toolbarDeviceSettings.invalidateAll(), which needs that field
        // to be assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 sits above the toolbar's 0x1 bit. After construction the flags hold 0x2 until
            // the first executeBindings.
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
        if (toolbarDeviceSettings.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarDeviceSettings.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbarDeviceSettings((ToolbarDeviceSettingsBinding) object,
                        fieldId);
        }
        return false;
    }

    private boolean onChangeToolbarDeviceSettings(
            ToolbarDeviceSettingsBinding ToolbarDeviceSettings, int fieldId) {
        // Only fieldId 0 marks the toolbar as changed and returns true. Any other id is ignored.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Nothing is bound to this layout's own views, so the pass consists of the toolbar's
        // pending bindings.
        executeBindingsOn(toolbarDeviceSettings);
    }
}
