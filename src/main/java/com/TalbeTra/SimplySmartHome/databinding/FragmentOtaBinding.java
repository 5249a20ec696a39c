/*
 * Exposes a progress seek bar and two text views from its layout as fields; with no includes and
 * no bound values, a rebind pass only clears its single dirty flag.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentOtaBinding extends ViewDataBinding {

  /**
   * Null because the layout has no included layouts.
   */
  private static final ViewDataBinding.IncludedLayouts EMPTY_INCLUDES;

  private static final SparseIntArray VIEW_IDS;

  static {
    EMPTY_INCLUDES = null;
    VIEW_IDS = new SparseIntArray();
    VIEW_IDS.put(R.id.dfu_progress, 1);
    VIEW_IDS.put(R.id.steps, 2);
    VIEW_IDS.put(R.id.progress_text, 3);
  }
  // views
  public final SeekBar dfuProgressBar;
  private final RelativeLayout rootLayout;
  public final TextView progressText;
  public final TextView stepsText;
  // holder
  private long dirtyFlags = -1L;

  public FragmentOtaBinding(DataBindingComponent bindingComponent, View root) {
    // Zero local field ids: nothing is observed, which matches onFieldChange always returning
    // false.
    super(bindingComponent, root, 0);
    // Four slots: 0 is the root RelativeLayout and 1 to 3 are the id-mapped views from VIEW_IDS.
    final Object[] bindings = mapBindings(bindingComponent, root, 4, EMPTY_INCLUDES, VIEW_IDS);
    this.dfuProgressBar = (SeekBar) bindings[1];
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.progressText = (TextView) bindings[3];
    this.stepsText = (TextView) bindings[2];
    setRootTag(root);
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only reads and clears the flag; with nothing bound, a pass applies no values, but afterwards
    // hasPendingBindings reports false.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
  }
}
