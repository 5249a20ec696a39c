/*
 * Gives callers typed references to the twenty-five views of the timer settings screen: an
 * activation switch, turn-on and turn-off time rows, repeat mode buttons and one button per
 * weekday. The root ConstraintLayout is exposed as a public field. A single dirty bit, set by
 * invalidateAll and cleared by executeBindings, is all of the binding state. The constructor maps
 * views by id, copies them into fields, attaches itself to the root and requests a first rebind
 * that only clears the bit.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class SettingsTimerBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Each put fixes the array slot, 1 to 25, that its view lands in. Slot 0 is the root.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.layout_settings_timer_rl_timer, 1);
    viewsWithIds.put(R.id.layout_settings_timer_image_arrow, 2);
    viewsWithIds.put(R.id.layout_settings_timer_text_timerTitle, 3);
    viewsWithIds.put(R.id.layout_settings_timer_text_timeOn, 4);
    viewsWithIds.put(R.id.layout_settings_timer_switch_activateTimer, 5);
    viewsWithIds.put(R.id.layout_settings_timer_image_timerDivider, 6);
    viewsWithIds.put(R.id.layout_settings_timer_text_turnOnAt, 7);
    viewsWithIds.put(R.id.layout_settings_timer_image_selectTurnOnTime, 8);
    viewsWithIds.put(R.id.layout_settings_timer_text_onTimeSelected, 9);
    // imageView4 lands in slot 10 and becomes turnOnIcon.
    viewsWithIds.put(R.id.imageView4, 10);
    viewsWithIds.put(R.id.layout_settings_timer_text_turnOffAt, 11);
    viewsWithIds.put(R.id.layout_settings_timer_image_selectTurnOffTime, 12);
    viewsWithIds.put(R.id.layout_settings_timer_text_offTimeSelected, 13);
    // imageView8 lands in slot 14 and becomes turnOffIcon.
    viewsWithIds.put(R.id.imageView8, 14);
    viewsWithIds.put(R.id.layout_settings_timer_button_repeatDaily, 15);
    viewsWithIds.put(R.id.layout_settings_timer_button_repeatWeekdays, 16);
    viewsWithIds.put(R.id.layout_settings_timer_button_repeatWeekends, 17);
    viewsWithIds.put(R.id.layout_settings_timer_button_repeatCustom, 18);
    // The weekday buttons occupy slots 19 for mon through 25 for sun, in order.
    viewsWithIds.put(R.id.layout_settings_timer_button_mon, 19);
    viewsWithIds.put(R.id.layout_settings_timer_button_tue, 20);
    viewsWithIds.put(R.id.layout_settings_timer_button_wed, 21);
    viewsWithIds.put(R.id.layout_settings_timer_button_thu, 22);
    viewsWithIds.put(R.id.layout_settings_timer_button_fri, 23);
    viewsWithIds.put(R.id.layout_settings_timer_button_sat, 24);
    viewsWithIds.put(R.id.layout_settings_timer_button_sun, 25);
  }

  // views
  public final ImageView turnOnIcon;


  public final ImageView turnOffIcon;


  public final Button friButton;


  public final Button monButton;


  public final Button repeatCustomButton;


  public final Button repeatDailyButton;


  public final Button repeatWeekdaysButton;


  public final Button repeatWeekendsButton;


  public final Button satButton;


  public final Button sunButton;


  public final Button thuButton;


  public final Button tueButton;


  public final Button wedButton;


  /**
   * The root ConstraintLayout from slot 0, public here so that callers can reach the root through
   * this field.
   */
  public final ConstraintLayout rootLayout;


  public final ImageView arrowImage;


  public final ImageView selectTurnOffTimeImage;


  public final ImageView selectTurnOnTimeImage;


  public final ImageView timerDividerImage;


  /**
   * The RelativeLayout with the rl_timer id in slot 1, found inside the root's view tree.
   */
  public final RelativeLayout timerLayout;


  public final Switch activateTimerSwitch;


  public final TextView offTimeSelectedText;


  public final TextView onTimeSelectedText;


  public final TextView timeOnText;


  public final TextView timerTitleText;


  public final TextView turnOffAtText;


  public final TextView turnOnAtText;


  // runtime
  private long dirtyFlags = -1L;

  public SettingsTimerBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The size 26 is 25 mapped ids plus the root slot, so slots 0 to 25 are valid below.
    final Object[] bindings = mapBindings(bindingComponent, root, 26,
      includedLayouts, viewsWithIds);
    this.turnOnIcon = (ImageView) bindings[10];
    this.turnOffIcon = (ImageView) bindings[14];
    this.friButton = (Button) bindings[23];
    this.monButton = (Button) bindings[19];
    this.repeatCustomButton = (Button) bindings[18];
    this.repeatDailyButton = (Button) bindings[15];
    this.repeatWeekdaysButton = (Button) bindings[16];
    this.repeatWeekendsButton = (Button) bindings[17];
    this.satButton = (Button) bindings[24];
    this.sunButton = (Button) bindings[25];
    this.thuButton = (Button) bindings[22];
    this.tueButton = (Button) bindings[20];
    this.wedButton = (Button) bindings[21];
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clearing the root's tag here, between field copies, works because it only has to happen
    // before setRootTag below attaches this binding to the root view.
    this.rootLayout.setTag(null);
    this.arrowImage = (ImageView) bindings[2];
    this.selectTurnOffTimeImage = (ImageView) bindings[12];
    this.selectTurnOnTimeImage = (ImageView) bindings[8];
    this.timerDividerImage = (ImageView) bindings[6];
    this.timerLayout = (RelativeLayout) bindings[1];
    this.activateTimerSwitch = (Switch) bindings[5];
    this.offTimeSelectedText = (TextView) bindings[13];
    this.onTimeSelectedText = (TextView) bindings[9];
    this.timeOnText = (TextView) bindings[4];
    this.timerTitleText = (TextView) bindings[3];
    this.turnOffAtText = (TextView) bindings[11];
    this.turnOnAtText = (TextView) bindings[7];
    // Attaches this binding to the root view for later lookup; invalidateAll then sets the dirty
    // bit and asks for the first rebind.
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  /**
   * Sets the bit while holding the lock but calls requestRebind outside it, so the scheduling call
   * does not hold this binding's monitor.
   */
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true while any bit is set: -1 before the constructor's invalidateAll, then 0x1 until
   * executeBindings resets it to 0.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Swaps the flags to 0 under the lock so that a concurrent invalidateAll is not lost; there are
   * no bound values to push into views.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // no view change block
  }

  /**
   * With no observed fields, any change report returns false and never marks the binding dirty.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
