package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

/**
 * Binding for the main screen. It holds three included bindings (toolbar, nav bar, progress bar)
 * and seven views found by ID under a ConstraintLayout root.
 */
public class ActivityMainBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    public final Button enableAlexaButton;

    public final Button enableGoogleAsstButton;

    public final AppBarLayout appBar;

    public final ImageView noDeviceBackgroundImage;

    public final LinearLayout noDeviceContainer;

    private final ConstraintLayout rootLayout;

    public final RecyclerView deviceList;

    public final ImageView simplySmartHomeLogo;

    public final TextView noDeviceBackgroundText;

    public final ToolbarHomeBinding toolbarHome;

    public final NavbarMainBinding navBar;

    public final FrameContainerBinding progressBar;

    // Bits 0-2 mark changes in the included bindings, bit 3 a full rebind
    private long dirtyFlags = -1;
    static {
        // There are 12 slots: 0 is the root, 1 the app bar, 2-4 the included bindings and 5-11 the
        // views with IDs.
        sIncludes = new IncludedLayouts(12);
        // Includes directly under the root (slot 0) land in slots 3 and 4. The names, slot indexes
        // and layout resources are matched by position, so their order must agree.
        sIncludes.setIncludes(0, new String[]{"navbar_main", "view_progress_bar"}, new int[]{3, 4}, new int[]{R.layout.navbar_main, R.layout.view_progress_bar});
        // The toolbar include sits inside the app bar (slot 1) and lands in slot 2.
        sIncludes.setIncludes(1, new String[]{"toolbar_home"}, new int[]{2}, new int[]{R.layout.toolbar_home});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_main_simplySmartHomeLogo, 5);
        sViewsWithIds.put(R.id.activity_home_button_enableGoogleAsst, 6);
        sViewsWithIds.put(R.id.activity_home_button_enableAlexa, 7);
        sViewsWithIds.put(R.id.activity_main_recycler_view_deviceList, 8);
        sViewsWithIds.put(R.id.activity_main_ll_noDeviceContainer, 9);
        sViewsWithIds.put(R.id.activity_main_image_noDeviceBackgroundImage, 10);
        sViewsWithIds.put(R.id.activity_main_text_noDeviceBackgroundText, 11);
    }

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 here matches local field ids 0-2 handled in onFieldChange.
        super(bindingComponent, root, 3);
        // The count must exceed the highest slot used: 11 + 1 = 12.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.enableAlexaButton = (Button) bindings[7];
        this.enableGoogleAsstButton = (Button) bindings[6];
        this.navBar = (NavbarMainBinding) bindings[3];
        setContainedBinding(this.navBar);
        this.appBar = (AppBarLayout) bindings[1];
        this.appBar.setTag(null);
        this.noDeviceBackgroundImage = (ImageView) bindings[10];
        this.noDeviceContainer = (LinearLayout) bindings[9];
        this.deviceList = (RecyclerView) bindings[8];
        this.simplySmartHomeLogo = (ImageView) bindings[5];
        this.noDeviceBackgroundText = (TextView) bindings[11];
        this.toolbarHome = (ToolbarHomeBinding) bindings[2];
        setContainedBinding(this.toolbarHome);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (FrameContainerBinding) bindings[4];
        setContainedBinding(this.progressBar);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x8 sets the full-rebind bit and clears bits 0-2 in the same step.
            dirtyFlags = 0x8L;
        }
        // Each include is reset as well, so the pending check in d also finds them dirty.
        this.toolbarHome.invalidateAll();
        this.navBar.invalidateAll();
        this.progressBar.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Children are checked only once this binding's own flags are zero. The first dirty child
        // ends the check.
        if (this.toolbarHome.hasPendingBindings()) {
            return true;
        }
        if (this.navBar.hasPendingBindings()) {
            return true;
        }
        if (this.progressBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Every include gets the same owner as this binding.
        this.toolbarHome.setLifecycleOwner(lifecycleOwner);
        this.navBar.setLifecycleOwner(lifecycleOwner);
        this.progressBar.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is toolbarHome, 1 is navBar and 2 is progressBar. Any other id marks nothing
        // and returns false.
        switch (localFieldId) {
        case 0 :
            return onChangeToolbarHome((ToolbarHomeBinding) object, fieldId);
        case 1 :
            return onChangeNavBar((NavbarMainBinding) object, fieldId);
        case 2 :
            return onChangeProgressBar((FrameContainerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarHome(ToolbarHomeBinding ToolbarHome, int fieldId) {
        // Only field id 0 sets a bit. Other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavBar(NavbarMainBinding NavBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressBar(FrameContainerBinding ProgressBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are swapped to zero under the lock, so a change that arrives later sets a
            // fresh bit.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.toolbarHome);
        executeBindingsOn(this.navBar);
        executeBindingsOn(this.progressBar);
    }
}
