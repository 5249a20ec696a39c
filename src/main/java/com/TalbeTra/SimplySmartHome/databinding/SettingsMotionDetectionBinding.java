/*
 * Gives callers typed references to the forty views of the motion detection settings screen: an
 * enable switch, a record duration seek bar, a sensitivity row, all-day and turn-on/turn-off time
 * rows, repeat mode buttons and one button per weekday. It keeps a single dirty bit that the data
 * binding base class reads through hasPendingBindings and clears in executeBindings. The
 * constructor maps views by id, copies each slot into its field, links itself to the root
 * ConstraintLayout and requests a first rebind. No values are bound, so a rebind only resets the
 * bit.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class SettingsMotionDetectionBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Each put gives the array slot that its view lands in. Slot 0 is reserved for the root.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.layout_settings_motion_detection_rl_motionContainer, 1);
    viewsWithIds.put(R.id.layout_settings_motion_detection_image_expandOptions, 2);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_motionDetection, 3);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_durationSensitivity, 4);
    viewsWithIds.put(R.id.layout_settings_motion_detection_switch_enableMotionDetection, 5);
    viewsWithIds.put(R.id.layout_settings_motion_detection_image_motionDivider, 6);
    viewsWithIds.put(R.id.layout_settings_motion_detection_options, 7);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_recordDurationTitle, 8);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_recordDurationTime, 9);
    viewsWithIds.put(R.id.layout_settings_motion_detection_seekBar_setRecordDuration, 10);
    viewsWithIds.put(R.id.layout_settings_motion_detection_image_recordDurationDivider, 11);
    viewsWithIds.put(R.id.layout_settings_motion_detection_rl_sensitivityContainer, 12);
    viewsWithIds.put(R.id.layout_settings_motion_detection_image_updateSensitivity, 13);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_sensitivitySetting, 14);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_sensitivityTitle, 15);
    viewsWithIds.put(R.id.layout_settings_motion_detection_image_sensitivityDivider, 16);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_active_all_day, 17);
    viewsWithIds.put(R.id.layout_settings_motion_detection_btnEnableAllDay, 18);
    // The view with id imageView40 lands in slot 19 and is exposed as activeAllDayIcon.
    viewsWithIds.put(R.id.imageView40, 19);
    viewsWithIds.put(R.id.layout_settings_motion_detection_rl_TurnOnAtContainer, 20);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_turnOnAt, 21);
    viewsWithIds.put(R.id.layout_settings_motion_detection_image_selectTurnOnTime, 22);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_selectTurnOnTime, 23);
    // imageView4 lands in slot 24 and is read as turnOnIcon.
    viewsWithIds.put(R.id.imageView4, 24);
    viewsWithIds.put(R.id.layout_settings_motion_detection_rl_TurnOffAtContainer, 25);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_turnOffAt, 26);
    viewsWithIds.put(R.id.layout_settings_motion_detection_image_selectTurnOffTime, 27);
    viewsWithIds.put(R.id.layout_settings_motion_detection_text_selectTurnOffTime, 28);
    // imageView8 lands in slot 29 and is read as repeatIcon.
    viewsWithIds.put(R.id.imageView8, 29);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_repeatDaily, 30);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_repeatWeekdays, 31);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_repeatWeekends, 32);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_repeatCustom, 33);
    // The weekday buttons take consecutive slots, from 34 for mon to 40 for sun. The constructor
    // reads them by these numbers, not by their position in the field list.
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_mon, 34);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_tue, 35);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_wed, 36);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_thu, 37);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_fri, 38);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_sat, 39);
    viewsWithIds.put(R.id.layout_settings_motion_detection_button_sun, 40);
  }

  // views
  private final ConstraintLayout rootLayout;

  /**
   * Bound from slot 24, the imageView4 id, which sits between the turn-on time text and the
   * turn-off container in the table.
   */
  public final ImageView turnOnIcon;


  /**
   * Bound from slot 19, the imageView40 id, listed right after the enable-all-day button.
   */
  public final ImageView activeAllDayIcon;


  /**
   * Bound from slot 29, the imageView8 id, listed between the turn-off time text and the repeat
   * buttons.
   */
  public final ImageView repeatIcon;


  public final Button enableAllDayButton;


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


  public final ImageView expandOptionsImage;


  public final ImageView motionDividerImage;


  public final ImageView recordDurationDividerImage;


  public final ImageView selectTurnOffTimeImage;


  public final ImageView selectTurnOnTimeImage;


  public final ImageView sensitivityDividerImage;


  public final ImageView updateSensitivityImage;


  public final LinearLayout optionsLayout;


  /**
   * This is the only RelativeLayout container; the sensitivity, turn-on and turn-off containers
   * below are ConstraintLayouts. Each type must match the layout, or the constructor's cast throws
   * ClassCastException.
   */
  public final RelativeLayout motionContainerLayout;


  public final ConstraintLayout sensitivityContainerLayout;


  public final ConstraintLayout turnOffAtContainerLayout;


  public final ConstraintLayout turnOnAtContainerLayout;


  public final SeekBar recordDurationSeekBar;


  public final Switch enableMotionDetectionSwitch;


  public final TextView activeAllDayText;


  public final TextView durationSensitivityText;


  public final TextView motionDetectionText;


  public final TextView recordDurationTimeText;


  public final TextView recordDurationTitleText;


  public final TextView selectTurnOffTimeText;


  public final TextView selectTurnOnTimeText;


  public final TextView sensitivitySettingText;


  public final TextView sensitivityTitleText;


  public final TextView turnOffAtText;


  public final TextView turnOnAtText;


  // runtime
  private long dirtyFlags = -1L;

  /**
   * Runs the base constructor with zero observable fields, fills the 41-slot array and copies
   * every slot into its typed field, then tags the root and schedules the first rebind. The view
   * fields are final, so this is the only place they are set.
   */
  public SettingsMotionDetectionBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The size 41 is 40 mapped ids plus 1 root slot. An id added to the table needs this count
    // raised so that its slot stays inside the array.
    final Object[] bindings = mapBindings(bindingComponent, root, 41,
      includedLayouts, viewsWithIds);
    // Assignment order does not matter; only the slot number ties a field to a view, and a wrong
    // class for a slot throws ClassCastException.
    this.turnOnIcon = (ImageView) bindings[24];
    this.activeAllDayIcon = (ImageView) bindings[19];
    this.repeatIcon = (ImageView) bindings[29];
    this.enableAllDayButton = (Button) bindings[18];
    this.friButton = (Button) bindings[38];
    this.monButton = (Button) bindings[34];
    this.repeatCustomButton = (Button) bindings[33];
    this.repeatDailyButton = (Button) bindings[30];
    this.repeatWeekdaysButton = (Button) bindings[31];
    this.repeatWeekendsButton = (Button) bindings[32];
    this.satButton = (Button) bindings[39];
    this.sunButton = (Button) bindings[40];
    this.thuButton = (Button) bindings[37];
    this.tueButton = (Button) bindings[35];
    this.wedButton = (Button) bindings[36];
    this.expandOptionsImage = (ImageView) bindings[2];
    this.motionDividerImage = (ImageView) bindings[6];
    this.recordDurationDividerImage = (ImageView) bindings[11];
    this.selectTurnOffTimeImage = (ImageView) bindings[27];
    this.selectTurnOnTimeImage = (ImageView) bindings[22];
    this.sensitivityDividerImage = (ImageView) bindings[16];
    this.updateSensitivityImage = (ImageView) bindings[13];
    this.optionsLayout = (LinearLayout) bindings[7];
    this.motionContainerLayout = (RelativeLayout) bindings[1];
    this.sensitivityContainerLayout = (ConstraintLayout) bindings[12];
    this.turnOffAtContainerLayout = (ConstraintLayout) bindings[25];
    this.turnOnAtContainerLayout = (ConstraintLayout) bindings[20];
    this.recordDurationSeekBar = (SeekBar) bindings[10];
    this.enableMotionDetectionSwitch = (Switch) bindings[5];
    this.activeAllDayText = (TextView) bindings[17];
    this.durationSensitivityText = (TextView) bindings[4];
    this.motionDetectionText = (TextView) bindings[3];
    this.recordDurationTimeText = (TextView) bindings[9];
    this.recordDurationTitleText = (TextView) bindings[8];
    this.selectTurnOffTimeText = (TextView) bindings[28];
    this.selectTurnOnTimeText = (TextView) bindings[23];
    this.sensitivitySettingText = (TextView) bindings[14];
    this.sensitivityTitleText = (TextView) bindings[15];
    this.turnOffAtText = (TextView) bindings[26];
    this.turnOnAtText = (TextView) bindings[21];
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view for later lookup; invalidateAll then marks the binding
    // dirty and requests its first rebind.
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  /**
   * Sets the only dirty bit under the lock and calls requestRebind after leaving it, so scheduling
   * does not run while this binding's monitor is held.
   */
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment replaces the initial all-ones value of -1 with just bit 0x1, the single
        // flag this binding uses.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true from construction until the first executeBindings, and again after each
   * invalidateAll. For example, 0x1 after invalidateAll gives true, and 0 after a rebind gives
   * false.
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
   * Takes and clears the flags in one locked step, so an invalidateAll that runs during this pass
   * leaves the bit set for the next pass. No view is updated, because the layout binds no values.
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
   * No field of this binding is observed, so every change report returns false and never triggers
   * a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
