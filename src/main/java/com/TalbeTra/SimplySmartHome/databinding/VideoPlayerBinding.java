/*
 * Exposes the views of the video player screen as typed fields: a back-button row, a name label, a
 * MediaPlayer view inside a holder frame, a play button, a live-view progress frame, an arm
 * switch, a video folder button and two parallel control rows. The constructor fills a 25-slot
 * array through mapBindings, with the root FrameLayout at slot 0 and every other view found by id.
 * There are no includes and no bound values, so invalidateAll, hasPendingBindings and
 * executeBindings only set, test and clear a single dirty bit.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

import veg.mediaplayer.sdk.MediaPlayer;

public class VideoPlayerBinding extends ViewDataBinding {
  private final FrameLayout rootFrame;
  /**
   * Null because the layout includes no other layouts; it is passed to mapBindings as is.
   */
  private static final ViewDataBinding.IncludedLayouts EMPTY_INCLUDES = null;
  private static final SparseIntArray VIEW_IDS;

  static {
    // Slot groups: back-button views 1 to 3, the player area 4 to 8, the first control row 9 to
    // 15, the second row 16 to 22, then the arm switch (23) and the folder button (24).
    VIEW_IDS = new SparseIntArray();
    VIEW_IDS.put(R.id.tb_back_button, 1);
    VIEW_IDS.put(R.id.tb_back_image, 2);
    VIEW_IDS.put(R.id.tb_back_text, 3);
    VIEW_IDS.put(R.id.name, 4);
    VIEW_IDS.put(R.id.player_holder, 5);
    VIEW_IDS.put(R.id.splayer, 6);
    VIEW_IDS.put(R.id.play_btn, 7);
    VIEW_IDS.put(R.id.progressLiveView, 8);
    VIEW_IDS.put(R.id.videoControlsFirst, 9);
    VIEW_IDS.put(R.id.recordBtn, 10);
    VIEW_IDS.put(R.id.timer, 11);
    VIEW_IDS.put(R.id.takePictureFirst, 12);
    VIEW_IDS.put(R.id.toggleVoiceFirst, 13);
    VIEW_IDS.put(R.id.toggleSoundsFirst, 14);
    VIEW_IDS.put(R.id.toggleFullScreenFirst, 15);
    VIEW_IDS.put(R.id.videoControlsSecond, 16);
    VIEW_IDS.put(R.id.recordBtnSecond, 17);
    VIEW_IDS.put(R.id.timerSecond, 18);
    VIEW_IDS.put(R.id.takePictureSecond, 19);
    VIEW_IDS.put(R.id.toggleVoiceSecond, 20);
    VIEW_IDS.put(R.id.toggleSoundsSecond, 21);
    VIEW_IDS.put(R.id.toggleFullScreenSecond, 22);
    VIEW_IDS.put(R.id.armSwitch, 23);
    VIEW_IDS.put(R.id.videoFolderBtn, 24);
  }
  // views
  public final SwitchCompat armSwitch;
  public final TextView nameText;
  public final ImageView playButton;
  public final FrameLayout playerHolder;
  public final FrameLayout progressLiveView;
  public final AppCompatTextView recordButton;
  public final AppCompatTextView recordButtonSecond;
  /**
   * Typed as the MediaPlayer view class from the imported media SDK; the view with id splayer must
   * be of that class, or the cast in the constructor throws ClassCastException.
   */
  public final MediaPlayer player;
  public final ImageView takePictureButton;
  public final ImageView takePictureButtonSecond;
  public final RelativeLayout tbBackButton;
  public final ImageView tbBackImage;
  public final TextView tbBackText;
  public final TextView timer;
  public final TextView timerSecond;
  public final ImageView toggleFullScreenButton;
  public final ImageView toggleFullScreenButtonSecond;
  public final ImageView toggleSoundsButton;
  public final ImageView toggleSoundsButtonSecond;
  public final ImageView toggleVoiceButton;
  public final ImageView toggleVoiceButtonSecond;
  public final LinearLayout videoControlsFirst;
  public final LinearLayout videoControlsSecond;
  public final LinearLayout videoFolderButton;
  // holder
  private long dirtyFlags = -1L;

  public VideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
    // Zero local field ids: nothing here is observed, which matches onFieldChange always returning
    // false.
    super(bindingComponent, root, 0);
    // 25 is the highest slot in VIEW_IDS (24) plus one.
    final Object[] bindings = mapBindings(bindingComponent, root, 25, EMPTY_INCLUDES, VIEW_IDS);
    this.armSwitch = (SwitchCompat) bindings[23];
    this.rootFrame = (FrameLayout) bindings[0];
    // Only the root frame's tag is cleared; it is the one view not located through VIEW_IDS.
    this.rootFrame.setTag(null);
    this.nameText = (TextView) bindings[4];
    this.playButton = (ImageView) bindings[7];
    this.playerHolder = (FrameLayout) bindings[5];
    this.progressLiveView = (FrameLayout) bindings[8];
    this.recordButton = (AppCompatTextView) bindings[10];
    // Each control in the first row has a counterpart in the second row exactly 7 slots later, for
    // example record 10 and 17, take picture 12 and 19, full screen 15 and 22.
    this.recordButtonSecond = (AppCompatTextView) bindings[17];
    this.player = (MediaPlayer) bindings[6];
    this.takePictureButton = (ImageView) bindings[12];
    this.takePictureButtonSecond = (ImageView) bindings[19];
    this.tbBackButton = (RelativeLayout) bindings[1];
    this.tbBackImage = (ImageView) bindings[2];
    this.tbBackText = (TextView) bindings[3];
    this.timer = (TextView) bindings[11];
    this.timerSecond = (TextView) bindings[18];
    this.toggleFullScreenButton = (ImageView) bindings[15];
    this.toggleFullScreenButtonSecond = (ImageView) bindings[22];
    this.toggleSoundsButton = (ImageView) bindings[14];
    this.toggleSoundsButtonSecond = (ImageView) bindings[21];
    this.toggleVoiceButton = (ImageView) bindings[13];
    this.toggleVoiceButtonSecond = (ImageView) bindings[20];
    this.videoControlsFirst = (LinearLayout) bindings[9];
    this.videoControlsSecond = (LinearLayout) bindings[16];
    this.videoFolderButton = (LinearLayout) bindings[24];
    setRootTag(root);
    // Runs after every field is assigned; it only sets the flag to 0x1 and requests a rebind.
    invalidateAll();
  }
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only bit this binding uses.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reading and zeroing under the lock is all a pass does, which is enough for
        // hasPendingBindings to report false afterwards.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
  }
}
