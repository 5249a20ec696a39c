/*
 * Gives callers typed references to the twenty-two views of the welcome home settings screen: an
 * activation switch, a more-info image, a turn-off-after seek bar with its value text, an all-day
 * button and active-from and active-to time rows. It keeps one dirty bit for the data binding base
 * class. The constructor maps views by id, copies them into fields, links itself to the root and
 * requests a first rebind, which only clears the bit.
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
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class SettingsWelcomeHomeBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Each put fixes the array slot, 1 to 22, of its view. Slot 0 is the root ConstraintLayout.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.layout_settings_welcome_home_rl_main, 1);
    viewsWithIds.put(R.id.layout_settings_welcome_home_image_arrow, 2);
    viewsWithIds.put(R.id.layout_settings_welcome_home_text_welcomeHome, 3);
    viewsWithIds.put(R.id.layout_settings_welcome_home_text_timeOn, 4);
    viewsWithIds.put(R.id.layout_settings_welcome_home_switch_activateWelcomeHome, 5);
    viewsWithIds.put(R.id.layout_settings_welcome_home_image_moreInfo, 6);
    // imageView5 lands in slot 7 as turnOffAfterIcon. The other numbered image ids, 6, 7, 11 and
    // 13, land in slots 10, 14, 18 and 22.
    viewsWithIds.put(R.id.imageView5, 7);
    viewsWithIds.put(R.id.layout_settings_welcome_home_text_turnOffAfter, 8);
    viewsWithIds.put(R.id.layout_settings_welcome_home_text_offTimerSet, 9);
    viewsWithIds.put(R.id.imageView6, 10);
    viewsWithIds.put(R.id.layout_settings_welcome_home_seekBar_offTimer, 11);
    viewsWithIds.put(R.id.layout_settings_welcome_home_text_allDay, 12);
    viewsWithIds.put(R.id.layout_settings_welcome_home_button_activateAllDay, 13);
    viewsWithIds.put(R.id.imageView7, 14);
    viewsWithIds.put(R.id.layout_settings_welcome_home_text_activeFrom, 15);
    viewsWithIds.put(R.id.layout_settings_welcome_home_text_activeFromTime, 16);
    viewsWithIds.put(R.id.layout_settings_welcome_home_image_setActiveFromTime, 17);
    viewsWithIds.put(R.id.imageView11, 18);
    viewsWithIds.put(R.id.layout_settings_welcome_home_text_activeTo, 19);
    viewsWithIds.put(R.id.layout_settings_welcome_home_text_activeToTime, 20);
    viewsWithIds.put(R.id.layout_settings_welcome_home_image_setActiveToTime, 21);
    viewsWithIds.put(R.id.imageView13, 22);
  }

  // views
  public final ImageView activeToIcon;


  /**
   * From slot 22, the imageView13 id, which is the last entry of the table.
   */
  public final ImageView bottomIcon;


  /**
   * From slot 7, imageView5, listed just before the turn-off-after text.
   */
  public final ImageView turnOffAfterIcon;


  /**
   * From slot 10, imageView6, listed between the off timer text and the seek bar.
   */
  public final ImageView offTimerIcon;


  /**
   * From slot 14, imageView7, listed right after the all-day button.
   */
  public final ImageView activeFromIcon;


  public final Button activateAllDayButton;


  public final ImageView arrowImage;


  public final ImageView moreInfoImage;


  public final ImageView setActiveFromTimeImage;


  public final ImageView setActiveToTimeImage;


  public final RelativeLayout mainLayout;


  /**
   * offTimerSetText is a separate view, and nothing in this binding copies the bar's progress into
   * it.
   */
  public final SeekBar offTimerSeekBar;


  public final Switch activateWelcomeHomeSwitch;


  public final TextView activeFromText;


  public final TextView activeFromTimeText;


  public final TextView activeToText;


  public final TextView activeToTimeText;


  public final TextView allDayText;


  public final TextView offTimerSetText;


  public final TextView timeOnText;


  public final TextView turnOffAfterText;


  public final TextView welcomeHomeText;


  /**
   * The root ConstraintLayout from slot 0, kept private; only its tag is touched here.
   */
  private final ConstraintLayout rootLayout;

  // runtime
  private long dirtyFlags = -1L;

  public SettingsWelcomeHomeBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The size 23 is 22 mapped ids plus the root slot.
    final Object[] bindings = mapBindings(bindingComponent, root, 23,
      includedLayouts, viewsWithIds);
    this.activeToIcon = (ImageView) bindings[18];
    this.bottomIcon = (ImageView) bindings[22];
    this.turnOffAfterIcon = (ImageView) bindings[7];
    this.offTimerIcon = (ImageView) bindings[10];
    this.activeFromIcon = (ImageView) bindings[14];
    this.activateAllDayButton = (Button) bindings[13];
    this.arrowImage = (ImageView) bindings[2];
    this.moreInfoImage = (ImageView) bindings[6];
    this.setActiveFromTimeImage = (ImageView) bindings[17];
    this.setActiveToTimeImage = (ImageView) bindings[21];
    this.mainLayout = (RelativeLayout) bindings[1];
    this.offTimerSeekBar = (SeekBar) bindings[11];
    this.activateWelcomeHomeSwitch = (Switch) bindings[5];
    this.activeFromText = (TextView) bindings[15];
    this.activeFromTimeText = (TextView) bindings[16];
    this.activeToText = (TextView) bindings[19];
    this.activeToTimeText = (TextView) bindings[20];
    this.allDayText = (TextView) bindings[12];
    this.offTimerSetText = (TextView) bindings[9];
    this.timeOnText = (TextView) bindings[4];
    this.turnOffAfterText = (TextView) bindings[8];
    this.welcomeHomeText = (TextView) bindings[3];
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view for later lookup; invalidateAll then marks it dirty and
    // schedules the first rebind.
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  /**
   * Assigns the single bit 0x1 under the lock, then requests the rebind after releasing it.
   */
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true until executeBindings resets the flags to 0, whether they still hold the initial
   * -1 or 0x1 from invalidateAll.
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
   * Reads and clears the flags in one locked step, so a concurrent invalidateAll is kept for the
   * next pass; no views change.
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
   * Nothing is observed, so this always returns false.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
