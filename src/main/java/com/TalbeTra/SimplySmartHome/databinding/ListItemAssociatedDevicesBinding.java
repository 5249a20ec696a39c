/*
 * Gives callers typed references to the seven views of a device list row rooted in a LinearLayout,
 * including two custom image view types, and tracks one dirty bit for the data binding base class.
 * The constructor fills an array of views by id, copies each slot into a field, links itself to
 * the root and requests a first rebind. That rebind only clears the bit, because no values are
 * bound.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.views.DeviceIconImageView;
import com.TalbeTra.SimplySmartHome.views.DeviceSettingsBackgroundImageView;

public class ListItemAssociatedDevicesBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Each put fixes the slot, 1 to 7, that its view lands in. Slot 0 is the LinearLayout root.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.listitem_associated_devices_layout_root, 1);
    viewsWithIds.put(R.id.listitem_associated_devices_image_icon, 2);
    viewsWithIds.put(R.id.listitem_associated_devices_fl_connectedContainer, 3);
    viewsWithIds.put(R.id.listitem_associated_devices_connected_image_circleBackground, 4);
    viewsWithIds.put(R.id.listitem_associated_devices_connected_image_checkmark, 5);
    viewsWithIds.put(R.id.listitem_associated_devices_textDeviceName, 6);
    viewsWithIds.put(R.id.listitem_associated_devices_textRoomName, 7);
  }

  // views
  private final LinearLayout rootLayout;

  public final ImageView checkmarkImage;


  public final DeviceSettingsBackgroundImageView circleBackgroundImageView;


  public final FrameLayout connectedContainerLayout;


  public final DeviceIconImageView iconImageView;


  public final FrameLayout layoutRootFrame;


  public final TextView deviceNameText;


  public final TextView roomNameText;


  // runtime
  private long dirtyFlags = -1L;

  public ListItemAssociatedDevicesBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // 8 slots are seven mapped ids plus the root.
    final Object[] bindings = mapBindings(bindingComponent, root, 8,
      includedLayouts, viewsWithIds);
    this.checkmarkImage = (ImageView) bindings[5];
    // This cast, like the one below for slot 2, must match the view class declared in the layout
    // for that id, or construction throws ClassCastException.
    this.circleBackgroundImageView = (DeviceSettingsBackgroundImageView) bindings[4];
    this.connectedContainerLayout = (FrameLayout) bindings[3];
    this.iconImageView = (DeviceIconImageView) bindings[2];
    // This field is the FrameLayout with the layout_root id in slot 1. The binding's own root is
    // the LinearLayout in slot 0, held privately.
    this.layoutRootFrame = (FrameLayout) bindings[1];
    this.deviceNameText = (TextView) bindings[6];
    this.roomNameText = (TextView) bindings[7];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view so the library can find it from that view;
    // invalidateAll then marks it dirty.
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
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
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing happen under one lock, so an invalidateAll that lands after this
      // point sets the bit again for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // no view change block
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
