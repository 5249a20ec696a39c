/*
 * Binds the light settings screen layout to typed view fields and keeps four nested layout
 * bindings in step with it: a toolbar, two timer panels built from the same layout, and a
 * welcome-home panel. The constructor resolves every view and include into one 33-slot array via
 * mapBindings, copies each slot into a field, and links the includes as children. One dirtyFlags
 * word, guarded by synchronizing on this, records which includes changed. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each fan out to all four includes, and
 * executeBindings applies no values of its own.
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
import android.widget.Switch;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentLightBrightSettingsBinding extends ViewDataBinding {

  /**
   * Tells mapBindings which layouts are included where: the first argument of setIncludes is the
   * slot of the parent view, and the int arrays give the slot that receives each include's binding
   * and the layout it inflates.
   */
  private static final ViewDataBinding.IncludedLayouts INCLUDES;

  /**
   * Maps view ids to binding slots for views found by id; they take slots 7 to 32, after the root
   * views (0 to 2) and the include bindings (3 to 6).
   */
  private static final SparseIntArray VIEW_IDS;

  static {
    // 33 is the total slot count; it equals the highest slot used (32) plus one and must match the
    // size passed to mapBindings.
    INCLUDES = new ViewDataBinding.IncludedLayouts(33);
    // The toolbar include sits inside the view in slot 1 (rootLayout), and its binding lands in
    // slot 3.
    INCLUDES.setIncludes(1, new String[] {"toolbar_device_settings"},
        new int[] {3}, new int[] {R.layout.toolbar_device_settings});
    // Three includes sit inside slot 2 (mainContainer); the timer layout appears twice, so slots 4
    // and 5 hold two separate SettingsTimerBinding instances of the same layout, and slot 6 holds
    // the welcome-home binding.
    INCLUDES.setIncludes(2, new String[] {"layout_settings_timer", "layout_settings_timer", "layout_settings_welcome_home"},
        new int[] {4, 5, 6}, new int[] {R.layout.layout_settings_timer, R.layout.layout_settings_timer,
            R.layout.layout_settings_welcome_home});
    VIEW_IDS = new SparseIntArray();
    VIEW_IDS.put(R.id.fragment_light_bright_settings_rl_deviceContainer, 7);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_circleBackground, 8);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_assetBackground, 9);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_asset, 10);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_editDeviceBackground, 11);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_editDevice, 12);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_text_deviceName, 13);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_rl_editDeviceName, 14);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_editDeviceNameBackground, 15);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_editDeviceName, 16);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_text_deviceLocation, 17);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_rl_editDeviceLocation, 18);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_editDeviceLocationBackground, 19);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_editDeviceLocation, 20);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_ll_reverseBatteryDeviceContainer, 21);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_rl_reverseContainer, 22);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_text_reverse, 23);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_reverse_moreInfo, 24);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_switch_reverse_activateReverse, 25);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_rl_batteryContainer, 26);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_text_battery, 27);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_text_batteryRemaining, 28);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_rl_deviceInfoContainer, 29);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_text_deviceInfo, 30);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_image_showDeviceInfo, 31);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_button_deleteDevice, 32);
  }
  // views
  public final Button deleteDeviceButton;
  public final ConstraintLayout mainContainer;
  public final ImageView assetImage;
  public final ImageView assetBackgroundImage;
  public final ImageView circleBackgroundImage;
  public final ImageView editDeviceImage;
  public final ImageView editDeviceBackgroundImage;
  public final ImageView editDeviceLocationImage;
  public final ImageView editDeviceLocationBackgroundImage;
  public final ImageView editDeviceNameImage;
  public final ImageView editDeviceNameBackgroundImage;
  public final ImageView reverseMoreInfoImage;
  public final ImageView showDeviceInfoImage;
  public final SettingsTimerBinding firstTimer;
  public final SettingsTimerBinding secondTimer;
  public final SettingsWelcomeHomeBinding welcomeHome;
  public final LinearLayout batteryReverseContainer;
  public final RelativeLayout batteryContainer;
  public final RelativeLayout deviceContainer;
  public final RelativeLayout deviceInfoContainer;
  public final RelativeLayout editDeviceLocationContainer;
  public final RelativeLayout editDeviceNameContainer;
  public final RelativeLayout reverseContainer;
  public final Switch reverseSwitch;
  public final TextView batteryText;
  public final TextView batteryRemainingText;
  public final TextView deviceInfoText;
  public final TextView deviceLocationText;
  public final TextView deviceNameText;
  public final TextView reverseText;
  // include
  public final ToolbarDeviceSettingsBinding toolbar;
  private final NestedScrollView scrollView;
  private final ConstraintLayout rootLayout;
  // holder
  private long dirtyFlags = -1L;

  public FragmentLightBrightSettingsBinding(DataBindingComponent bindingComponent, View root) {
    // The 4 is the number of local field ids, one per include, matching cases 0 to 3 in
    // onFieldChange.
    super(bindingComponent, root, 4);
    // Returns one array indexed by slot: 0 and 1 are the scroll view and root layout, 2 the main
    // container, 3 to 6 the include bindings, and 7 to 32 the views listed in VIEW_IDS.
    final Object[] bindings = mapBindings(bindingComponent, root, 33, INCLUDES, VIEW_IDS);
    this.deleteDeviceButton = (Button) bindings[32];
    this.mainContainer = (ConstraintLayout) bindings[2];
    // Only the views in slots 0 to 2 get their tag cleared; the id-mapped views keep theirs.
    this.mainContainer.setTag(null);
    this.assetImage = (ImageView) bindings[10];
    this.assetBackgroundImage = (ImageView) bindings[9];
    this.circleBackgroundImage = (ImageView) bindings[8];
    this.editDeviceImage = (ImageView) bindings[12];
    this.editDeviceBackgroundImage = (ImageView) bindings[11];
    this.editDeviceLocationImage = (ImageView) bindings[20];
    this.editDeviceLocationBackgroundImage = (ImageView) bindings[19];
    this.editDeviceNameImage = (ImageView) bindings[16];
    this.editDeviceNameBackgroundImage = (ImageView) bindings[15];
    this.reverseMoreInfoImage = (ImageView) bindings[24];
    this.showDeviceInfoImage = (ImageView) bindings[31];
    this.firstTimer = (SettingsTimerBinding) bindings[4];
    // Each include is registered as a contained binding right after its field is set, so all four
    // are attached before invalidateAll runs at the end of the constructor.
    setContainedBinding(this.firstTimer);
    this.secondTimer = (SettingsTimerBinding) bindings[5];
    setContainedBinding(this.secondTimer);
    this.welcomeHome = (SettingsWelcomeHomeBinding) bindings[6];
    setContainedBinding(this.welcomeHome);
    this.batteryReverseContainer = (LinearLayout) bindings[21];
    this.batteryContainer = (RelativeLayout) bindings[26];
    this.deviceContainer = (RelativeLayout) bindings[7];
    this.deviceInfoContainer = (RelativeLayout) bindings[29];
    this.editDeviceLocationContainer = (RelativeLayout) bindings[18];
    this.editDeviceNameContainer = (RelativeLayout) bindings[14];
    this.reverseContainer = (RelativeLayout) bindings[22];
    this.reverseSwitch = (Switch) bindings[25];
    this.batteryText = (TextView) bindings[27];
    this.batteryRemainingText = (TextView) bindings[28];
    this.deviceInfoText = (TextView) bindings[30];
    this.deviceLocationText = (TextView) bindings[17];
    this.deviceNameText = (TextView) bindings[13];
    this.reverseText = (TextView) bindings[23];
    this.toolbar = (ToolbarDeviceSettingsBinding) bindings[3];
    setContainedBinding(this.toolbar);
    this.scrollView = (NestedScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[1];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view so it can be looked up from that view later.
    setRootTag(root);
    // Must stay last: invalidateAll dereferences the four include fields, which would still be
    // null if it ran before their assignments above.
    invalidateAll();
  }
  public void invalidateAll() {
    // bits 0-3 track the included bindings, bit 4 this binding itself
    synchronized(this) {
        // Plain assignment rather than OR, so any include bits still set are dropped; that is fine
        // because each include is invalidated directly on the following lines.
        dirtyFlags = 0x10L;
    }
    toolbar.invalidateAll();
    firstTimer.invalidateAll();
    secondTimer.invalidateAll();
    welcomeHome.invalidateAll();
    // Schedules a rebind rather than running executeBindings at once.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // The own flags are read under the lock; the includes are then asked in turn outside it, and
    // the first one with pending work ends the check with true.
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    if (firstTimer.hasPendingBindings()) {
        return true;
    }
    if (secondTimer.hasPendingBindings()) {
        return true;
    }
    if (welcomeHome.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    // Forwards the owner to all four includes so any observable data in them follows the same
    // lifecycle as this binding.
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
    firstTimer.setLifecycleOwner(lifecycleOwner);
    secondTimer.setLifecycleOwner(lifecycleOwner);
    welcomeHome.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids are not in slot order: 0 toolbar, 1 welcomeHome, 2 firstTimer, 3
    // secondTimer, each mapped to its own dirty bit; any other id returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeToolbar((ToolbarDeviceSettingsBinding) object, fieldId);
      case 1 :
        return onChangeWelcomeHome((SettingsWelcomeHomeBinding) object, fieldId);
      case 2 :
        return onChangeFirstTimer((SettingsTimerBinding) object, fieldId);
      case 3 :
        return onChangeSecondTimer((SettingsTimerBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbar(ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
    // Only field id 0 marks the toolbar dirty; any other field id is reported as unhandled by
    // returning false.
    if (fieldId == 0) {
        synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
    }
    return false;
  }
  private boolean onChangeWelcomeHome(SettingsWelcomeHomeBinding WelcomeHome, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
    }
    return false;
  }
  /**
   * Both timers share a type but set different bits, so a change in the first (0x4) can be told
   * apart from one in the second (0x8).
   */
  private boolean onChangeFirstTimer(SettingsTimerBinding FirstTimer, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
    }
    return false;
  }
  private boolean onChangeSecondTimer(SettingsTimerBinding SecondTimer, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Example: after changes in both timers the word is 0x4 | 0x8 = 0xC; it is copied and reset to
    // 0 in one locked step, so a change arriving during the pass sets a fresh bit and leads to
    // another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    // Every include has its pending bindings run on each pass, whatever bits were set, in the
    // order toolbar, first timer, second timer, welcome home.
    executeBindingsOn(toolbar);
    executeBindingsOn(firstTimer);
    executeBindingsOn(secondTimer);
    executeBindingsOn(welcomeHome);
  }
}
