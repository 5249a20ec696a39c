/*
 * Gives typed access to a wifi-connection toolbar: a back action made of a RelativeLayout wrapping
 * an ImageView, a title TextView and a skip Button. The constructor maps 5 slots: the Toolbar root
 * at slot 0, found by its tag, and four ids at slots 1 to 4. Because there are no variables or
 * observed fields, the dirty mask records only whether the initial rebind pass has run.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class ToolbarConnectToWifiBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Ids take slots 1 to 4 in layout order; the constructor's count of 5 and its casts follow
     * these numbers.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar_connect_to_wifi_rl_backAction, 1);
        sViewsWithIds.put(R.id.toolbar_connect_to_wifi_image_backAction, 2);
        sViewsWithIds.put(R.id.toolbar_connect_to_wifi_text_title, 3);
        sViewsWithIds.put(R.id.toolbar_connect_to_wifi_btn_skipAction, 4);
    }
    // views
    public final Button skipButton;
    public final ImageView backImage;
    public final RelativeLayout backLayout;
    public final TextView titleText;
    private final Toolbar toolbar;

    public ToolbarConnectToWifiBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // The root Toolbar is kept private, so callers reach the toolbar only through the four
        // child views.
        this.toolbar = (Toolbar) bindings[0];
        this.toolbar.setTag(null);
        // A view in the layout with one of these ids but a different type fails here with
        // ClassCastException.
        this.skipButton = (Button) bindings[4];
        this.backImage = (ImageView) bindings[2];
        this.backLayout = (RelativeLayout) bindings[1];
        this.titleText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Initial -1 is narrowed to 0x1 by invalidateAll at the end of the constructor.
     */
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

        return variableSet;
    }

    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy-and-clear under the lock; the copied mask drives nothing, so hasPendingBindings
            // turns false after the pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
