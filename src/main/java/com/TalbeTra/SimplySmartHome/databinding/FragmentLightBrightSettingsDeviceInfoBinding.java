/*
 * Binds the device information screen layout to typed fields: a toolbar include, rows of title and
 * value text views, an update-firmware row and a factory-reset button. The constructor fills a
 * 30-slot array through mapBindings, copies each slot into a field, then registers the toolbar as
 * a contained binding. One dirtyFlags word guarded by this tracks a toolbar change (0x1) and a
 * full invalidation (0x2). Rebind requests, pending checks and lifecycle owners are all forwarded
 * to the toolbar, the only nested binding.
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

public class FragmentLightBrightSettingsDeviceInfoBinding extends ViewDataBinding {

  /**
   * The only include is the toolbar, placed inside slot 1 (rootLayout) with its binding in slot 2.
   */
  private static final ViewDataBinding.IncludedLayouts INCLUDES;

  private static final SparseIntArray VIEW_IDS;

  static {
    // 30 slots: 0 and 1 for the scroll view and root layout, 2 for the toolbar binding, 3 to 29
    // for the views in VIEW_IDS.
    INCLUDES = new ViewDataBinding.IncludedLayouts(30);
    INCLUDES.setIncludes(1, new String[] {"toolbar_device_settings"},
        new int[] {2}, new int[] {R.layout.toolbar_device_settings});
    VIEW_IDS = new SparseIntArray();
    // Here the main container is found by id, so it takes slot 3 and its tag is left alone.
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_cl_mainContainer, 3);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_ll_deviceInfoContainer, 4);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_rl_appVerContainer, 5);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_appVersionTitle, 6);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_appVersion, 7);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_rl_modelContainer, 8);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_modelTitle, 9);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_model, 10);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_rl_btFirmContainer, 11);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_btFirmTitle, 12);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_btFirm, 13);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_rl_btMacContainer, 14);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_btMacTitle, 15);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_btMac, 16);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_rl_wifiFirmContainer, 17);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_wifiFirmTitle, 18);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_wifiFirm, 19);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_rl_wifiMacContainer, 20);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_wifiMacTitle, 21);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_wifiMac, 22);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_rl_bootLoadContainer, 23);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_bootLoadTitle, 24);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_bootLoad, 25);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_rl_updateFirmContainer, 26);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_text_updateFirmTitle, 27);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_image_showUpdateFirm, 28);
    VIEW_IDS.put(R.id.fragment_light_bright_settings_device_info_button_factoryReset, 29);
  }
  // views
  public final Button factoryResetButton;
  public final ConstraintLayout mainContainer;
  public final ImageView showUpdateFirmImage;
  public final LinearLayout deviceInfoContainer;
  public final RelativeLayout appVersionContainer;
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
  // include
  public final ToolbarDeviceSettingsBinding toolbar;
  private final NestedScrollView scrollView;
  private final ConstraintLayout rootLayout;
  // holder
  private long dirtyFlags = -1L;

  public FragmentLightBrightSettingsDeviceInfoBinding(DataBindingComponent bindingComponent, View root) {
    // One local field id, used by the toolbar in onFieldChange.
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 30, INCLUDES, VIEW_IDS);
    this.factoryResetButton = (Button) bindings[29];
    this.mainContainer = (ConstraintLayout) bindings[3];
    this.showUpdateFirmImage = (ImageView) bindings[28];
    this.deviceInfoContainer = (LinearLayout) bindings[4];
    this.appVersionContainer = (RelativeLayout) bindings[5];
    this.bootLoadContainer = (RelativeLayout) bindings[23];
    this.btFirmContainer = (RelativeLayout) bindings[11];
    this.btMacContainer = (RelativeLayout) bindings[14];
    this.modelContainer = (RelativeLayout) bindings[8];
    this.updateFirmContainer = (RelativeLayout) bindings[26];
    this.wifiFirmContainer = (RelativeLayout) bindings[17];
    this.wifiMacContainer = (RelativeLayout) bindings[20];
    // Each row has a title view and a value view in adjacent slots, title first: app version 6 and
    // 7, model 9 and 10, up to wifi MAC 21 and 22; the update-firmware row has only a title (27)
    // and an image (28).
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
    setContainedBinding(this.toolbar);
    this.scrollView = (NestedScrollView) bindings[0];
    // Only slots 0 and 1 get their tags cleared.
    this.scrollView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[1];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Must run after the toolbar field is assigned, since invalidateAll calls into it.
    invalidateAll();
  }
  public void invalidateAll() {
    // bit 0 tracks the toolbar binding, bit 1 this binding itself
    synchronized(this) {
        // Overwrites rather than ORs, dropping a pending toolbar bit, because the toolbar is
        // invalidated directly on the next line.
        dirtyFlags = 0x2L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // The own flags are checked under the lock first; the toolbar is asked only when no local bit
    // is set.
    synchronized(this) {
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
    // Passes the same owner to the toolbar so its observable data follows this binding's
    // lifecycle.
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0, the toolbar, is handled; any other id returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeToolbar((ToolbarDeviceSettingsBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbar(ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
    // Only field id 0 sets bit 0x1; for example a toolbar change after invalidateAll leaves the
    // word at 0x2 | 0x1 = 0x3 until the next pass clears it.
    if (fieldId == 0) {
        synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing in one locked step means a change arriving during the pass sets a new
    // bit and triggers another pass.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    // The toolbar's pending bindings run on every pass, regardless of which bits were set.
    executeBindingsOn(toolbar);
  }
}
