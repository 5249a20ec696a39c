/*
 * Binds the Wi-Fi selection screen under a ConstraintLayout root and nests the toolbar's own
 * binding, so this class coordinates two bindings. The toolbar comes from an include at slot 1 and
 * is held as a ToolbarConnectToWifiBinding, watched as local field 0. A refresh button group, a
 * RecyclerView, an other-network button and a progress bar fill slots 2 to 7. Invalidation,
 * pending checks, the lifecycle owner and binding passes are each forwarded to the toolbar
 * binding, so both stay in step.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentConnectToWifiBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The root at slot 0 contains one include, toolbar_connect_to_wifi, whose binding is
        // placed in slot 1. The IncludedLayouts size of 8 matches the array length passed to
        // mapBindings.
        sIncludes.setIncludes(0, new String[]{"toolbar_connect_to_wifi"}, new int[]{1}, new int[]{R.layout.toolbar_connect_to_wifi});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_connect_to_wifi_btnRefresh, 2);
        sViewsWithIds.put(R.id.fragment_connect_to_wifi_btnRefresh_Image, 3);
        sViewsWithIds.put(R.id.fragment_connect_to_wifi_btnRefresh_Button, 4);
        sViewsWithIds.put(R.id.fragment_connect_to_wifi_rv_main, 5);
        sViewsWithIds.put(R.id.fragment_connect_to_wifi_btnOther, 6);
        sViewsWithIds.put(R.id.fragment_connnect_to_wifi_progress, 7);
    }

    public final Button btnOther;
    public final RelativeLayout btnRefreshContainer;
    public final Button btnRefreshButton;
    public final ImageView btnRefreshImage;
    public final RecyclerView rvMain;
    public final ToolbarConnectToWifiBinding toolbarConnectToWifi;
    public final ProgressBar progress;
    private final ConstraintLayout rootView;
    /**
     * Two bits are used: 0x1 is set when the toolbar binding reports a change, and 0x2 is set by
     * invalidateAll.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public FragmentConnectToWifiBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable local field, id 0, for the included toolbar binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnOther = (Button) bindings[6];
        this.btnRefreshContainer = (RelativeLayout) bindings[2];
        this.btnRefreshButton = (Button) bindings[4];
        this.btnRefreshImage = (ImageView) bindings[3];
        this.rvMain = (RecyclerView) bindings[5];
        this.toolbarConnectToWifi = (ToolbarConnectToWifiBinding) bindings[1];
        // registers the included toolbar layout as a contained binding
        setContainedBinding(this.toolbarConnectToWifi);
        this.progress = (ProgressBar) bindings[7];
        this.rootView = (ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, so a pending 0x1 bit is dropped. The flag stays nonzero
            // either way, and that is all hasPendingBindings checks.
            dirtyFlags = 0x2L;
        }
        // The toolbar is invalidated as well, so a full rebind also refreshes the included layout.
        toolbarConnectToWifi.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding's own flag is clear, it still reports pending work while the
        // toolbar binding has unexecuted changes.
        if (toolbarConnectToWifi.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the toolbar binding so both bindings use one lifecycle.
        toolbarConnectToWifi.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the toolbar binding registered at construction. Any other id falls
            // through to false.
            case 0:
                return onChangeToolbarConnectToWifi((ToolbarConnectToWifiBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbarConnectToWifi(ToolbarConnectToWifiBinding ToolbarConnectToWifi, int fieldId) {
        // Only fieldId 0 marks this binding dirty with 0x1 and returns true. Any other field id is
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and cleared under the lock before the toolbar pass, so a change
            // that arrives during that pass sets a fresh bit for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // runs the pending bindings of the included toolbar
        executeBindingsOn(toolbarConnectToWifi);
    }
}
