/*
 * Holds typed references to every view of an inflated power-settings layout: two outlet sections,
 * LED backlight, Wi-Fi, device info, Alexa setup and a delete button. It also holds four included
 * child bindings: a toolbar, two timer layouts and a welcome-home layout. Static tables give
 * mapBindings a 56-slot layout, and the constructor casts each slot into a field and registers the
 * four children. One lock-guarded flag word gives each child its own bit plus a full-invalidation
 * bit. Invalidation, pending-work checks, lifecycle owner and binding execution all pass from this
 * binding to every child in the same order: toolbar, first timer, second timer, welcome home.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentPowerSettingsBinding extends ViewDataBinding {
    public final Button deleteDeviceButton;
    /**
     * Describes three groups of includes: the toolbar in slot 3 nested under slot 1, and the two
     * timer layouts and welcome-home layout in slots 4 to 6 nested under slot 2.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view IDs to slots 7 through 55. Slots 0 to 2 are not listed, so mapBindings
     * finds them by tag, and slots 3 to 6 are filled through sIncludes.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView alexaSetupImage;
    public final RelativeLayout alexaSetupContainer;
    public final TextView alexaSetupText;
    public final ImageView firstOutletEditLocationImage;
    public final ImageView firstOutletLocationBackground;
    public final ImageView firstOutletEditNameImage;
    public final ImageView firstOutletNameBackground;
    public final ImageView secondOutletEditLocationImage;
    public final ImageView secondOutletLocationBackground;
    public final ImageView secondOutletEditNameImage;
    public final ImageView secondOutletNameBackground;
    public final ImageView firstOutletAsset;
    public final ImageView firstOutletAssetBackground;
    public final ImageView firstOutletCircleBackground;
    public final ImageView firstOutletEditDeviceImage;
    public final ImageView firstOutletEditDeviceBackground;
    public final ImageView secondOutletAsset;
    public final ImageView secondOutletAssetBackground;
    public final ImageView secondOutletCircleBackground;
    public final ImageView secondOutletEditDeviceImage;
    public final ImageView secondOutletEditDeviceBackground;
    public final RelativeLayout changeWifiInfoContainer;
    public final TextView changeWifiInfoText;
    public final ImageView showDeviceInfoImage;
    public final RelativeLayout deviceInfoContainer;
    public final TextView deviceInfoText;
    public final RelativeLayout editFirstOutletDeviceImageContainer;
    /**
     * The first of two bindings of the same timer layout; it sits in slot 4, uses localFieldId 0
     * and sets dirty bit 0x1.
     */
    public final SettingsTimerBinding timerLayoutFirst;
    /**
     * The second timer binding, told apart from the first only by slot 5, localFieldId 1 and dirty
     * bit 0x2.
     */
    public final SettingsTimerBinding timerLayoutSecond;
    public final RelativeLayout firstOutletContainer;
    public final RelativeLayout ledBacklightContainer;
    /**
     * The included welcome-home binding: slot 6, localFieldId 2, dirty bit 0x4.
     */
    public final SettingsWelcomeHomeBinding welcomeHomeLayout;
    public final RelativeLayout firstOutletEditLocationContainer;
    public final TextView firstOutletLocationText;
    public final RelativeLayout firstOutletEditNameContainer;
    public final TextView firstOutletNameText;
    public final LinearLayout outletContainer;
    public final RelativeLayout secondOutletEditImageContainer;
    public final RelativeLayout secondOutletEditLocationContainer;
    public final RelativeLayout secondOutletEditNameContainer;
    public final RelativeLayout secondOutletContainer;
    public final RelativeLayout visibleSwitchmatesContainer;
    public final Switch ledBacklightSwitch;
    public final TextView ledBacklightText;
    public final TextView secondOutletLocationText;
    public final TextView secondOutletNameText;
    public final ImageView showVisibleSwitchmatesImage;
    public final TextView showVisibleSwitchmatesText;
    public final ImageView showWifiInfoImage;
    public final ConstraintLayout rootContainer;
    public final LinearLayout wifiSwitchmateDeviceContainer;
    public final TextView wifiStatusText;
    /**
     * Bits: 0x1 first timer, 0x2 second timer, 0x4 welcome home, 0x8 toolbar, 0x10 full
     * invalidation. For example, a toolbar change and then a second-timer change from zero leave
     * 0x8 | 0x2 = 0xA.
     */
    private long mDirtyFlags;
    /**
     * The included toolbar binding: slot 3, nested in containerLayout, localFieldId 3, dirty bit
     * 0x8.
     */
    public final ToolbarDeviceSettingsBinding toolbar;
    private final ScrollView scrollView;
    private final ConstraintLayout containerLayout;

    static {
        // 56 is one past the highest slot used (55) and must equal the count passed to
        // mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(56);
        // The include in slot 1 holds one layout, placed in slot 3.
        sIncludes.setIncludes(1, new String[]{"toolbar_device_settings"}, new int[]{3}, new int[]{R.layout.toolbar_device_settings});
        // The three arrays run in parallel, so entry i of the names, slots and resources describes
        // the same include. The two timer entries differ only in slot, 4 versus 5, which is how
        // the two SettingsTimerBinding fields end up as separate objects.
        sIncludes.setIncludes(2, new String[]{"layout_settings_timer", "layout_settings_timer", "layout_settings_welcome_home"}, new int[]{4, 5, 6}, new int[]{R.layout.layout_settings_timer, R.layout.layout_settings_timer, R.layout.layout_settings_welcome_home});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_power_settings_ll_outletContainer, 7);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_firstOutletContainer, 8);
        sViewsWithIds.put(R.id.fragment_power_settings_image_firstOutletCircleBackground, 9);
        sViewsWithIds.put(R.id.fragment_power_settings_image_firstOutletAssetBackground, 10);
        sViewsWithIds.put(R.id.fragment_power_settings_image_firstOutletAsset, 11);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_editFirstOutletDeviceImage, 12);
        sViewsWithIds.put(R.id.fragment_power_settings_image_firstOutletEditDeviceBackground, 13);
        sViewsWithIds.put(R.id.fragment_power_settings_image_firstOutletEditDevice, 14);
        sViewsWithIds.put(R.id.fragment_power_settings_text_firstOutletDeviceName, 15);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_editFirstOutletDeviceName, 16);
        sViewsWithIds.put(R.id.fragment_power_settings_image_editFirstOutletDeviceNameBackground, 17);
        sViewsWithIds.put(R.id.fragment_power_settings_image_editFirstOutletDeviceName, 18);
        sViewsWithIds.put(R.id.fragment_power_settings_text_firstOutletDeviceLocation, 19);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_editFirstOutletDeviceLocation, 20);
        sViewsWithIds.put(R.id.fragment_power_settings_image_editFirstOutletDeviceLocationBackground, 21);
        sViewsWithIds.put(R.id.fragment_power_settings_image_editFirstOutletDeviceLocation, 22);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_secondOutletContainer, 23);
        sViewsWithIds.put(R.id.fragment_power_settings_image_secondOutletCircleBackground, 24);
        sViewsWithIds.put(R.id.fragment_power_settings_image_secondOutletAssetBackground, 25);
        sViewsWithIds.put(R.id.fragment_power_settings_image_secondOutletAsset, 26);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_editSecondOutletDeviceImage, 27);
        sViewsWithIds.put(R.id.fragment_power_settings_image_secondOutletEditDeviceBackground, 28);
        sViewsWithIds.put(R.id.fragment_power_settings_image_secondOutletEditDevice, 29);
        sViewsWithIds.put(R.id.fragment_power_settings_text_secondOutletDeviceName, 30);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_editSecondOutletDeviceName, 31);
        sViewsWithIds.put(R.id.fragment_power_settings_image_editSecondOutletDeviceNameBackground, 32);
        sViewsWithIds.put(R.id.fragment_power_settings_image_editSecondOutletDeviceName, 33);
        sViewsWithIds.put(R.id.fragment_power_settings_text_secondOutletDeviceLocation, 34);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_editSecondOutletDeviceLocation, 35);
        sViewsWithIds.put(R.id.fragment_power_settings_image_editSecondOutletDeviceLocationBackground, 36);
        sViewsWithIds.put(R.id.fragment_power_settings_image_editSecondOutletDeviceLocation, 37);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_ledBacklightContainer, 38);
        sViewsWithIds.put(R.id.fragment_power_settings_text_ledBacklight, 39);
        sViewsWithIds.put(R.id.fragment_power_settings_switch_ledBacklight_activate, 40);
        sViewsWithIds.put(R.id.fragment_power_settings_ll_wifiSwitchmateDeviceContainer, 41);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_changeWifiInfo, 42);
        sViewsWithIds.put(R.id.fragment_power_settings_text_changeWifiInfo, 43);
        sViewsWithIds.put(R.id.fragment_power_settings_text_wifiStatus, 44);
        sViewsWithIds.put(R.id.fragment_power_settings_image_showWifiInfo, 45);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_visibleSwitchmatesContainer, 46);
        sViewsWithIds.put(R.id.fragment_power_settings_text_showVisibleSwitchmates, 47);
        sViewsWithIds.put(R.id.fragment_power_settings_image_showVisibleSwitchmates, 48);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_deviceInfoContainer, 49);
        sViewsWithIds.put(R.id.fragment_power_settings_text_deviceInfo, 50);
        sViewsWithIds.put(R.id.fragment_power_settings_image_showDeviceInfo, 51);
        sViewsWithIds.put(R.id.fragment_power_settings_rl_alexaSetupContainer, 52);
        sViewsWithIds.put(R.id.fragment_power_settings_text_alexaSetup, 53);
        sViewsWithIds.put(R.id.fragment_power_settings_image_alexaSetup, 54);
        sViewsWithIds.put(R.id.fragment_power_settings_button_deleteDevice, 55);
    }

    public FragmentPowerSettingsBinding(final DataBindingComponent bindingComponent, final View root) {
        // The 4 is the number of locally observed objects, matching localFieldIds 0 to 3 in
        // onFieldChange.
        super(bindingComponent, root, 4);
        // Starts with every bit set; the invalidateAll call at the end of the constructor replaces
        // this with 0x10.
        this.mDirtyFlags = -1L;
        // Returns all 56 slots in one walk of the view tree. Each index read below must match the
        // static tables, otherwise a cast fails or a field gets the wrong view.
        final Object[] bindings = mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds);
        this.deleteDeviceButton = (Button)bindings[55];
        this.rootContainer = (ConstraintLayout)bindings[2];
        // Slot 2 was located by its tag rather than an ID, so the tag is cleared once the
        // reference is kept; the same is done for slots 1 and 0 below.
        this.rootContainer.setTag(null);
        this.alexaSetupImage = (ImageView)bindings[54];
        this.alexaSetupContainer = (RelativeLayout)bindings[52];
        this.alexaSetupText = (TextView)bindings[53];
        this.firstOutletEditLocationImage = (ImageView)bindings[22];
        this.firstOutletLocationBackground = (ImageView)bindings[21];
        this.firstOutletEditNameImage = (ImageView)bindings[18];
        this.firstOutletNameBackground = (ImageView)bindings[17];
        this.secondOutletEditLocationImage = (ImageView)bindings[37];
        this.secondOutletLocationBackground = (ImageView)bindings[36];
        this.secondOutletEditNameImage = (ImageView)bindings[33];
        this.secondOutletNameBackground = (ImageView)bindings[32];
        this.firstOutletAsset = (ImageView)bindings[11];
        this.firstOutletAssetBackground = (ImageView)bindings[10];
        this.firstOutletCircleBackground = (ImageView)bindings[9];
        this.firstOutletEditDeviceImage = (ImageView)bindings[14];
        this.firstOutletEditDeviceBackground = (ImageView)bindings[13];
        this.secondOutletAsset = (ImageView)bindings[26];
        this.secondOutletAssetBackground = (ImageView)bindings[25];
        this.secondOutletCircleBackground = (ImageView)bindings[24];
        this.secondOutletEditDeviceImage = (ImageView)bindings[29];
        this.secondOutletEditDeviceBackground = (ImageView)bindings[28];
        this.changeWifiInfoContainer = (RelativeLayout)bindings[42];
        this.changeWifiInfoText = (TextView)bindings[43];
        this.showDeviceInfoImage = (ImageView)bindings[51];
        this.deviceInfoContainer = (RelativeLayout)bindings[49];
        this.deviceInfoText = (TextView)bindings[50];
        this.editFirstOutletDeviceImageContainer = (RelativeLayout)bindings[12];
        this.timerLayoutFirst = (SettingsTimerBinding)bindings[4];
        // Each included binding is made a child of this one so its rebind requests go through this
        // binding; the same call follows each include below.
        this.setContainedBinding(this.timerLayoutFirst);
        this.timerLayoutSecond = (SettingsTimerBinding)bindings[5];
        this.setContainedBinding(this.timerLayoutSecond);
        this.firstOutletContainer = (RelativeLayout)bindings[8];
        this.ledBacklightContainer = (RelativeLayout)bindings[38];
        this.welcomeHomeLayout = (SettingsWelcomeHomeBinding)bindings[6];
        this.setContainedBinding(this.welcomeHomeLayout);
        this.firstOutletEditLocationContainer = (RelativeLayout)bindings[20];
        this.firstOutletLocationText = (TextView)bindings[19];
        this.firstOutletEditNameContainer = (RelativeLayout)bindings[16];
        this.firstOutletNameText = (TextView)bindings[15];
        this.outletContainer = (LinearLayout)bindings[7];
        this.secondOutletEditImageContainer = (RelativeLayout)bindings[27];
        this.secondOutletEditLocationContainer = (RelativeLayout)bindings[35];
        this.secondOutletEditNameContainer = (RelativeLayout)bindings[31];
        this.secondOutletContainer = (RelativeLayout)bindings[23];
        this.visibleSwitchmatesContainer = (RelativeLayout)bindings[46];
        this.ledBacklightSwitch = (Switch)bindings[40];
        this.ledBacklightText = (TextView)bindings[39];
        this.secondOutletLocationText = (TextView)bindings[34];
        this.secondOutletNameText = (TextView)bindings[30];
        this.showVisibleSwitchmatesImage = (ImageView)bindings[48];
        this.showVisibleSwitchmatesText = (TextView)bindings[47];
        this.showWifiInfoImage = (ImageView)bindings[45];
        this.containerLayout = (ConstraintLayout)bindings[1];
        this.containerLayout.setTag(null);
        this.wifiSwitchmateDeviceContainer = (LinearLayout)bindings[41];
        this.wifiStatusText = (TextView)bindings[44];
        this.toolbar = (ToolbarDeviceSettingsBinding)bindings[3];
        this.setContainedBinding(this.toolbar);
        (this.scrollView = (ScrollView)bindings[0]).setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        this.setRootTag(root);
        // Marks this binding and all four children dirty and schedules the first pass.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is 0x10, the full-invalidation bit. It is assigned rather than OR-ed, so any
            // pending child bits are replaced by it.
            this.mDirtyFlags = 16L;
        }
        // Each child is invalidated before requestRebind, so all four are already dirty when the
        // scheduled pass runs executeBindingsOn on them.
        this.toolbar.invalidateAll();
        this.timerLayoutFirst.invalidateAll();
        this.timerLayoutSecond.invalidateAll();
        this.welcomeHomeLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The local flags are checked under the lock, and the children are asked only after it is
        // released.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // The checks stop at the first child reporting work. With flags at 0 and only the
        // welcome-home layout dirty, all three earlier checks run and the fourth returns true.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        if (this.timerLayoutFirst.hasPendingBindings()) {
            return true;
        }
        if (this.timerLayoutSecond.hasPendingBindings()) {
            return true;
        }
        if (this.welcomeHomeLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        // Every child gets the same owner, so data observed inside any included layout follows
        // this screen's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
        this.timerLayoutFirst.setLifecycleOwner(lifecycleOwner);
        this.timerLayoutSecond.setLifecycleOwner(lifecycleOwner);
        this.welcomeHomeLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldIds 0 to 3 map to first timer, second timer, welcome home and toolbar; each
        // handler sets a different bit. Any other ID returns false and causes no rebind.
        switch (localFieldId) {
            case 0: {
                return this.onChangeTimerFirst((SettingsTimerBinding)object, fieldId);
            }
            case 1: {
                return this.onChangeTimerSecond((SettingsTimerBinding)object, fieldId);
            }
            case 2: {
                return this.onChangeWelcomeHome((SettingsWelcomeHomeBinding)object, fieldId);
            }
            case 3: {
                return this.onChangeToolbar((ToolbarDeviceSettingsBinding)object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeTimerFirst(final SettingsTimerBinding object, final int fieldId) {
        // Only fieldId 0 sets bit 0x1; any other field ID from this timer returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTimerSecond(final SettingsTimerBinding object, final int fieldId) {
        // Same check as the first timer but sets 0x2, so the two timer instances never share a
        // bit.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeWelcomeHome(final SettingsWelcomeHomeBinding object, final int fieldId) {
        // fieldId 0 sets bit 0x4; other IDs are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeToolbar(final ToolbarDeviceSettingsBinding object, final int fieldId) {
        // fieldId 0 sets bit 0x8; other IDs are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are read and zeroed in one locked step, so any bit set after this belongs
            // to the next pass.
            final long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // The children are executed in the same order as the other forwarding methods; each call
        // runs only that child's pending bindings.
        this.executeBindingsOn(this.toolbar);
        this.executeBindingsOn(this.timerLayoutFirst);
        this.executeBindingsOn(this.timerLayoutSecond);
        this.executeBindingsOn(this.welcomeHomeLayout);
    }
}
