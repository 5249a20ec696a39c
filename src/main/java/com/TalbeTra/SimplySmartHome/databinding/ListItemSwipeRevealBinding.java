/*
 * Binds one swipe-to-reveal list row and colors its root background from an observable selection
 * flag. setItem registers the ObservableBoolean as observed field 0 and marks bit 0x1. Toggling
 * the flag later reaches onItemChanged, which sets the same bit. Either that bit or the
 * full-invalidation bit 0x2 makes executeBindings read the flag and turn the chosen color resource
 * into a drawable for the root layout. All mask updates happen under this object's monitor.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

public class ListItemSwipeRevealBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 7 come from these ids; slot 0 is the FrameLayout root, found by its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.swipeRevealLayout, 1);
        sViewsWithIds.put(R.id.deleteBtn, 2);
        sViewsWithIds.put(R.id.lockBtn, 3);
        sViewsWithIds.put(R.id.itemholder, 4);
        sViewsWithIds.put(R.id.date, 5);
        sViewsWithIds.put(R.id.duration, 6);
        sViewsWithIds.put(R.id.downloadBtn, 7);
    }
    // views
    public final TextView dateText;
    public final TextView deleteButton;
    public final ImageView downloadButton;
    public final TextView durationText;
    public final LinearLayout itemHolder;
    public final TextView lockButton;
    private final FrameLayout rootLayout;
    public final SwipeRevealLayout swipeRevealLayout;
    // variables
    private ObservableBoolean mItem;

    public ListItemSwipeRevealBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field is reserved, used by setItem for the item.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.dateText = (TextView) bindings[5];
        this.deleteButton = (TextView) bindings[2];
        this.downloadButton = (ImageView) bindings[7];
        this.durationText = (TextView) bindings[6];
        this.itemHolder = (LinearLayout) bindings[4];
        this.lockButton = (TextView) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.swipeRevealLayout = (SwipeRevealLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
    private long dirtyFlags = -1;
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Only variable id 2 is routed to setItem, after a cast that throws if the object is
            // not an ObservableBoolean; any other id leaves the item unchanged and returns false.
            if (2 == variableId) {
                setItem((ObservableBoolean) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setItem(ObservableBoolean Item) {
        // Moves the change listener from any earlier item to this one, so later set calls on the
        // new flag reach onFieldChange with local field id 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies this binding's own observers under the same id that setVariable accepts, then
        // schedules a rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x2 is the full-invalidation bit; together with item bit 0x1 it forms the 0x3
                // mask that executeBindings tests.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Boolean itemSelected = false;
        ObservableBoolean item = mItem;
        int itemSelectedRootLayoutAndroidColorWhite = 0;

        // Skips all work when neither the item bit nor the invalidation bit is set, so a pass with
        // a clear mask leaves the background alone.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // Read only when an item is present; otherwise itemSelected keeps its default of
                // false.
                itemSelected = item.get();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


            // Example: after setItem with a flag holding true, the mask is 0x1, itemSelected is
            // true and the toolBar_light_text_color_secondary color is chosen; with false or no
            // item, the white color is chosen.
            itemSelectedRootLayoutAndroidColorWhite = itemSelected ? getColorFromResource(rootLayout, R.color.toolBar_light_text_color_secondary) : getColorFromResource(rootLayout, R.color.white);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The color int is wrapped in a drawable before being applied, because the background
            // adapter takes a drawable.
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(itemSelectedRootLayoutAndroidColorWhite));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }


    private boolean onItemChanged(ObservableBoolean Item, int fieldId) {
        switch (fieldId) {
            // Field id 0, the whole-object change id, covers the flag's set calls; it marks bit
            // 0x1 so the next pass recolors the row.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
}
