/*
 * Holds direct references to the views of a pairing code screen. The constructor looks each view
 * up once through mapBindings, which uses sViewsWithIds to put each view id at a fixed slot of a
 * seven-slot array. No observed fields are declared, so the rebind cycle does only two things:
 * invalidateAll marks the binding dirty and executeBindings clears that mark.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class PairingCodeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is kept for the
     * root, so the six ids take slots 1 to 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tb_back_button, 1);
        sViewsWithIds.put(R.id.tb_back_image, 2);
        sViewsWithIds.put(R.id.tb_back_text, 3);
        sViewsWithIds.put(R.id.pairing_code, 4);
        sViewsWithIds.put(R.id.copy_to_clipboard, 5);
        sViewsWithIds.put(R.id.progress, 6);
    }

    public final TextView copyToClipboardText;
    public final TextView pairingCodeText;
    public final FrameLayout progressFrame;
    public final RelativeLayout backButton;
    public final ImageView backImage;
    public final TextView backText;
    private final FrameLayout rootFrame;
    // dirty flag
    private long mDirtyFlags = -1;

    public PairingCodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: 0 is the root frame and 1 to 6 come from sViewsWithIds. Each cast below
        // must match the view type in the layout, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.copyToClipboardText = (TextView) bindings[5];
        this.rootFrame = (FrameLayout) bindings[0];
        // The root was found by its binding tag rather than by an id, so the tag is cleared once
        // it has been mapped.
        this.rootFrame.setTag(null);
        this.pairingCodeText = (TextView) bindings[4];
        this.progressFrame = (FrameLayout) bindings[6];
        this.backButton = (RelativeLayout) bindings[1];
        this.backImage = (ImageView) bindings[2];
        this.backText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x1 is used here. It is assigned rather than OR-ed, and requestRebind then
            // schedules executeBindings, which sets the flags back to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags under the lock makes hasPendingBindings return false
            // until invalidateAll marks the binding again.
            mDirtyFlags = 0;
        }
    }

}
