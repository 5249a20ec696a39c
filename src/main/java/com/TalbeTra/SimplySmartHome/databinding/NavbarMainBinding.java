/*
 * Exposes the views of the main navigation bar as typed fields. These are four guidelines, the
 * home, settings, account and add-device buttons, an arm/disarm button with its progress bar and
 * text, and three containers each holding an arm-mode button. The constructor resolves a 20-slot
 * array: slot 0 is the RelativeLayout root found by its tag, and slots 1 to 19 come from the id
 * table. No variables or observed fields exist, so rebind passes only clear the dirty mask and
 * callers drive these views directly.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class NavbarMainBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots follow layout order: each guideline id sits in the slot after the button it follows,
     * and each arm container id sits in the slot before its button.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.navbar_main, 1);
        sViewsWithIds.put(R.id.navbar_main_button_home, 2);
        sViewsWithIds.put(R.id.guide1, 3);
        sViewsWithIds.put(R.id.navbar_main_button_settings, 4);
        sViewsWithIds.put(R.id.guide2, 5);
        sViewsWithIds.put(R.id.navbar_main_button_arm_disarm, 6);
        sViewsWithIds.put(R.id.navbar_main_progress_arm_disarm, 7);
        sViewsWithIds.put(R.id.navbar_main_button_arm_disarm_text, 8);
        sViewsWithIds.put(R.id.guide3, 9);
        sViewsWithIds.put(R.id.navbar_main_button_account_profile, 10);
        sViewsWithIds.put(R.id.guide4, 11);
        sViewsWithIds.put(R.id.navbar_main_button_add_device, 12);
        sViewsWithIds.put(R.id.navbar_main_arm_layout, 13);
        sViewsWithIds.put(R.id.navbar_main_rl_armDisabledContainer, 14);
        sViewsWithIds.put(R.id.navbar_main_button_arm_disabled, 15);
        sViewsWithIds.put(R.id.navbar_main_rl_armHomeContainer, 16);
        sViewsWithIds.put(R.id.navbar_main_button_arm_home, 17);
        sViewsWithIds.put(R.id.navbar_main_rl_armAwayContainer, 18);
        sViewsWithIds.put(R.id.navbar_main_button_arm_away, 19);
    }
    // views
    public final Guideline guideline1;
    public final Guideline guideline2;
    public final Guideline guideline3;
    public final Guideline guideline4;
    private final RelativeLayout rootLayout;
    public final View navbarMain;
    public final LinearLayout armLayout;
    public final ImageButton accountProfileButton;
    public final ImageButton addDeviceButton;
    public final ImageButton armAwayButton;
    public final ImageButton armDisabledButton;
    public final ImageButton armDisarmButton;
    public final TextView armDisarmText;
    public final ImageButton armHomeButton;
    public final ImageButton homeButton;
    public final ImageButton settingsButton;
    public final ProgressBar armDisarmProgress;
    public final RelativeLayout armAwayContainer;
    public final RelativeLayout armDisabledContainer;
    public final RelativeLayout armHomeContainer;

    public NavbarMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 20 must equal the highest slot, 19, plus one; adding an id here requires
        // raising it.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        // Guidelines occupy odd slots 3, 5, 9 and 11, between the buttons that precede them.
        this.guideline1 = (Guideline) bindings[3];
        this.guideline2 = (Guideline) bindings[5];
        this.guideline3 = (Guideline) bindings[9];
        this.guideline4 = (Guideline) bindings[11];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Typed as a plain View, so only View methods are available on this field without a
        // further cast.
        this.navbarMain = (View) bindings[1];
        this.armLayout = (LinearLayout) bindings[13];
        this.accountProfileButton = (ImageButton) bindings[10];
        this.addDeviceButton = (ImageButton) bindings[12];
        this.armAwayButton = (ImageButton) bindings[19];
        this.armDisabledButton = (ImageButton) bindings[15];
        // Slots 6, 7 and 8 form the arm/disarm group: the button, its progress bar and its label.
        this.armDisarmButton = (ImageButton) bindings[6];
        this.armDisarmText = (TextView) bindings[8];
        this.armHomeButton = (ImageButton) bindings[17];
        this.homeButton = (ImageButton) bindings[2];
        this.settingsButton = (ImageButton) bindings[4];
        this.armDisarmProgress = (ProgressBar) bindings[7];
        // Each container's button is in the next slot: away 18 and 19, disabled 14 and 15, home 16
        // and 17.
        this.armAwayContainer = (RelativeLayout) bindings[18];
        this.armDisabledContainer = (RelativeLayout) bindings[14];
        this.armHomeContainer = (RelativeLayout) bindings[16];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The -1 start means pending until the constructor's invalidateAll sets the mask to 0x1 and a
     * pass clears it.
     */
    private long dirtyFlags = -1;
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        return variableSet;
    }

    /**
     * Sets the mask to 0x1 and schedules a pass, which binds nothing and only clears the mask
     * again.
     */
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
