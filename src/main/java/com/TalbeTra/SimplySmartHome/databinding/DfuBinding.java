/*
 * Looks up the views of one layout and exposes them as typed fields through the android data
 * binding library. The views are a toolbar with a back button, four step groups that each have
 * completed, error, extra and progress views, and a note container. The constructor has
 * mapBindings fill a 29-slot array, casts each slot into its field, tags the root with this
 * binding and then requests the first rebind. No expressions or observed fields are bound, so
 * mDirtyFlags only tracks whether a rebind is pending: invalidateAll sets it and executeBindings
 * clears it.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.view.View;

import com.TalbeTra.SimplySmartHome.R;

public class DfuBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because the layout has no include tags, so mapBindings creates no child bindings.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view resource id to its slot in the bindings array. Slots run from 1 to 28, while
     * slot 0, the root, is found by its layout tag instead. Any new slot must stay below the 29
     * passed to mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dfu_tb_toolbar, 1);
        sViewsWithIds.put(R.id.dfu_tb_back_button, 2);
        sViewsWithIds.put(R.id.dfu_tb_back_image, 3);
        sViewsWithIds.put(R.id.dfu_tb_back_text, 4);
        sViewsWithIds.put(R.id.dfu_tb_app_bar_title, 5);
        sViewsWithIds.put(R.id.dfu_step1_layout, 6);
        sViewsWithIds.put(R.id.dfu_step1_completed, 7);
        sViewsWithIds.put(R.id.dfu_step1_error, 8);
        sViewsWithIds.put(R.id.dfu_step1_extra, 9);
        sViewsWithIds.put(R.id.dfu_step1_progress, 10);
        sViewsWithIds.put(R.id.dfu_step2_layout, 11);
        sViewsWithIds.put(R.id.dfu_step2_completed, 12);
        sViewsWithIds.put(R.id.dfu_step2_error, 13);
        sViewsWithIds.put(R.id.dfu_step2_extra, 14);
        sViewsWithIds.put(R.id.dfu_step2_progress, 15);
        sViewsWithIds.put(R.id.dfu_step3_layout, 16);
        sViewsWithIds.put(R.id.dfu_step3_completed, 17);
        sViewsWithIds.put(R.id.dfu_step3_error, 18);
        sViewsWithIds.put(R.id.dfu_step3_extra, 19);
        sViewsWithIds.put(R.id.dfu_step3_progress, 20);
        sViewsWithIds.put(R.id.dfu_step4_layout, 21);
        sViewsWithIds.put(R.id.dfu_step4_completed, 22);
        sViewsWithIds.put(R.id.dfu_step4_error, 23);
        sViewsWithIds.put(R.id.dfu_step4_extra, 24);
        sViewsWithIds.put(R.id.dfu_step4_progress, 25);
        sViewsWithIds.put(R.id.pairing_note_container, 26);
        sViewsWithIds.put(R.id.info1, 27);
        sViewsWithIds.put(R.id.detail1, 28);
    }
    /**
     * Dirty bit mask guarded by synchronized(this). It starts with every bit set, and the
     * constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.TextView detailText;
    public final android.widget.ImageView step1Completed;
    public final android.widget.ImageView step1Error;
    public final android.widget.TextView step1Extra;
    public final android.widget.FrameLayout step1Layout;
    public final android.widget.ProgressBar step1Progress;
    public final android.widget.ImageView step2Completed;
    public final android.widget.ImageView step2Error;
    public final android.widget.TextView step2Extra;
    public final android.widget.FrameLayout step2Layout;
    public final android.widget.ProgressBar step2Progress;
    public final android.widget.ImageView step3Completed;
    public final android.widget.ImageView step3Error;
    public final android.widget.TextView step3Extra;
    public final android.widget.FrameLayout step3Layout;
    public final android.widget.ProgressBar step3Progress;
    public final android.widget.ImageView step4Completed;
    public final android.widget.ImageView step4Error;
    public final android.widget.TextView step4Extra;
    public final android.widget.FrameLayout step4Layout;
    public final android.widget.ProgressBar step4Progress;
    public final android.widget.TextView toolbarTitle;
    public final android.widget.RelativeLayout backButton;
    public final android.widget.ImageView backImage;
    public final android.widget.TextView backText;
    public final android.widget.RelativeLayout toolbar;
    public final android.widget.TextView infoText;
    public final android.widget.RelativeLayout pairingNoteContainer;
    private final android.widget.RelativeLayout rootLayout;

    public DfuBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observed local fields, so this binding registers no field
        // observers.
        super(bindingComponent, root, 0);
        // Returns an array in which slot n holds the view mapped to n; for example, the view with
        // id dfu_step1_layout lands in slot 6. Each cast below must match that view's class in the
        // layout, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds);
        this.detailText = (android.widget.TextView) bindings[28];
        this.step1Completed = (android.widget.ImageView) bindings[7];
        this.step1Error = (android.widget.ImageView) bindings[8];
        this.step1Extra = (android.widget.TextView) bindings[9];
        this.step1Layout = (android.widget.FrameLayout) bindings[6];
        this.step1Progress = (android.widget.ProgressBar) bindings[10];
        this.step2Completed = (android.widget.ImageView) bindings[12];
        this.step2Error = (android.widget.ImageView) bindings[13];
        this.step2Extra = (android.widget.TextView) bindings[14];
        this.step2Layout = (android.widget.FrameLayout) bindings[11];
        this.step2Progress = (android.widget.ProgressBar) bindings[15];
        this.step3Completed = (android.widget.ImageView) bindings[17];
        this.step3Error = (android.widget.ImageView) bindings[18];
        this.step3Extra = (android.widget.TextView) bindings[19];
        this.step3Layout = (android.widget.FrameLayout) bindings[16];
        this.step3Progress = (android.widget.ProgressBar) bindings[20];
        this.step4Completed = (android.widget.ImageView) bindings[22];
        this.step4Error = (android.widget.ImageView) bindings[23];
        this.step4Extra = (android.widget.TextView) bindings[24];
        this.step4Layout = (android.widget.FrameLayout) bindings[21];
        this.step4Progress = (android.widget.ProgressBar) bindings[25];
        this.toolbarTitle = (android.widget.TextView) bindings[5];
        this.backButton = (android.widget.RelativeLayout) bindings[2];
        this.backImage = (android.widget.ImageView) bindings[3];
        this.backText = (android.widget.TextView) bindings[4];
        this.toolbar = (android.widget.RelativeLayout) bindings[1];
        this.infoText = (android.widget.TextView) bindings[27];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root, so the view keeps no binding
        // marker.
        this.rootLayout.setTag(null);
        this.pairingNoteContainer = (android.widget.RelativeLayout) bindings[26];
        // Stores this binding on the root view so that DataBindingUtil.getBinding(root) can find
        // it later.
        setRootTag(root);
        // Runs last, once every final field is assigned, because it schedules a rebind on this
        // object.
        invalidateAll();
    }

    /**
     * Replaces every bit with the single full-rebind bit. requestRebind then schedules
     * executeBindings for a later frame rather than running it now.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because there are no local fields, so every call falls through to
        // false and tells the framework no rebind is needed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the same lock that invalidateAll uses. Nothing is
        // written to the views, so the only effect is that hasPendingBindings turns false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
