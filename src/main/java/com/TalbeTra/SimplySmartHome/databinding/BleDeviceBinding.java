/*
 * Gives callers typed references to the four text views of a layout rooted in a FrameLayout, and
 * tracks one dirty bit that the data binding base class reads to schedule and run rebinds. The
 * constructor maps the views by id into an array, copies each slot into its field, links itself to
 * the root view and asks for a first rebind. A rebind only clears the bit, because no values are
 * bound into these views.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class BleDeviceBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 belongs to the root
   * frame, so these four ids use slots 1 to 4.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.bledevice_address, 1);
    viewsWithIds.put(R.id.bledevice_type, 2);
    viewsWithIds.put(R.id.bledevice_version, 3);
    viewsWithIds.put(R.id.bledevice_ryh, 4);
  }

  // views
  private final FrameLayout rootFrame;

  public final TextView addressText;


  public final TextView ryhText;


  public final TextView typeText;


  public final TextView versionText;


  // runtime
  private long dirtyFlags = -1L;

  public BleDeviceBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The size 5 is the four mapped ids plus the root, so slots 0 through 4 are read below.
    final Object[] bindings = mapBindings(bindingComponent, root, 5,
      includedLayouts, viewsWithIds);
    this.addressText = (TextView) bindings[1];
    this.ryhText = (TextView) bindings[4];
    this.typeText = (TextView) bindings[2];
    this.versionText = (TextView) bindings[3];
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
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
