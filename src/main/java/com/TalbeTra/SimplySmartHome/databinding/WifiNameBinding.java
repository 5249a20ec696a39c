/*
 * Gives callers a typed reference to the single text view of a FrameLayout-rooted layout and keeps
 * one dirty bit for the data binding base class. The constructor maps both views by id, links
 * itself to the root and requests a first rebind, which only clears the bit.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class WifiNameBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.wifi_name, 1);
  }

  // views
  private final FrameLayout rootFrame;

  public final TextView wifiNameText;


  // runtime
  private long dirtyFlags = -1L;

  public WifiNameBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // 2 slots: the root frame in slot 0 and the wifi_name text view in slot 1.
    final Object[] bindings = mapBindings(bindingComponent, root, 2,
      includedLayouts, viewsWithIds);
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    this.wifiNameText = (TextView) bindings[1];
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
    // Reads and clears the bit under one lock so that an invalidateAll arriving during the pass is
    // kept for the next one.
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
