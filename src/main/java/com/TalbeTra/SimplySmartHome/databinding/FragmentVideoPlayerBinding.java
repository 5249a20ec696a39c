/*
 * Looks up the views of a video player layout and exposes them as typed fields via the android
 * data binding library. The views are a back button, a name text, a veg.mediaplayer.sdk
 * MediaPlayer inside a holder, seek and play controls, two loading overlays and description texts.
 * The constructor fills a 17-slot array with mapBindings, unpacks it, tags the root and requests a
 * first rebind. With no bound expressions, the flag methods only record whether that rebind is
 * still pending.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.view.View;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentVideoPlayerBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 16 are looked up by view id, while slot 0, the root, is found by its layout tag.
     * The 17 given to mapBindings must stay larger than the highest slot.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tb_back_button, 1);
        sViewsWithIds.put(R.id.tb_back_image, 2);
        sViewsWithIds.put(R.id.tb_back_text, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.fullScreen, 5);
        sViewsWithIds.put(R.id.player_holder, 6);
        sViewsWithIds.put(R.id.splayer, 7);
        sViewsWithIds.put(R.id.progressSpinnerVideoPlayer, 8);
        sViewsWithIds.put(R.id.playerControlSeekbar, 9);
        sViewsWithIds.put(R.id.videoPosition, 10);
        sViewsWithIds.put(R.id.playPause, 11);
        sViewsWithIds.put(R.id.videoProgress, 12);
        sViewsWithIds.put(R.id.videoDescription, 13);
        sViewsWithIds.put(R.id.date, 14);
        sViewsWithIds.put(R.id.duration, 15);
        sViewsWithIds.put(R.id.progressBar, 16);
    }
    /**
     * Bit mask guarded by synchronized(this). It has every bit set at first, is narrowed to 0x1 by
     * the constructor's invalidateAll and is zeroed by executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.TextView date;
    public final android.widget.TextView duration;
    public final android.widget.ImageView fullScreenButton;
    private final android.widget.FrameLayout rootContainer;
    public final android.widget.TextView name;
    public final android.widget.ImageView playPauseButton;
    public final android.widget.RelativeLayout playerControls;
    public final android.widget.FrameLayout playerHolder;
    public final android.widget.FrameLayout progressBar;
    public final android.widget.FrameLayout progressSpinner;
    public final veg.mediaplayer.sdk.MediaPlayer player;
    public final android.widget.RelativeLayout backButton;
    public final android.widget.ImageView backImage;
    public final android.widget.TextView backText;
    public final android.widget.LinearLayout descriptionContainer;
    public final android.widget.TextView videoPosition;
    public final android.widget.SeekBar videoProgress;

    public FragmentVideoPlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The casts that follow must match each view's class in the layout. For example, slot 7
        // (id splayer) must be a MediaPlayer, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.date = (android.widget.TextView) bindings[14];
        this.duration = (android.widget.TextView) bindings[15];
        this.fullScreenButton = (android.widget.ImageView) bindings[5];
        this.rootContainer = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root container.
        this.rootContainer.setTag(null);
        this.name = (android.widget.TextView) bindings[4];
        this.playPauseButton = (android.widget.ImageView) bindings[11];
        this.playerControls = (android.widget.RelativeLayout) bindings[9];
        this.playerHolder = (android.widget.FrameLayout) bindings[6];
        this.progressBar = (android.widget.FrameLayout) bindings[16];
        this.progressSpinner = (android.widget.FrameLayout) bindings[8];
        this.player = (veg.mediaplayer.sdk.MediaPlayer) bindings[7];
        this.backButton = (android.widget.RelativeLayout) bindings[1];
        this.backImage = (android.widget.ImageView) bindings[2];
        this.backText = (android.widget.TextView) bindings[3];
        this.descriptionContainer = (android.widget.LinearLayout) bindings[13];
        this.videoPosition = (android.widget.TextView) bindings[10];
        this.videoProgress = (android.widget.SeekBar) bindings[12];
        // Registers this binding on the root so that DataBindingUtil.getBinding can return it,
        // then schedules the initial rebind once all fields are set.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for a later frame instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings has zeroed the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every call returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. No view is updated here, so this only ends
        // the pending state.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
