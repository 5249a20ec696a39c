/*
 * Looks up the views of a web view layout: a close button, a title, a refresh button and a
 * WebView. It also binds one included layout as a child FrameContainerBinding held in
 * progressBarLayout. The child is tied to this binding, since invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each forward to it. As a result, the pair is invalidated,
 * reported and rebound together.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.view.View;

import com.TalbeTra.SimplySmartHome.R;

public class WebViewBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the 7 binding slots. The view_progress_bar include found inside slot 1, the
        // container, becomes slot 2 and is inflated from R.layout.view_progress_bar.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[] {"view_progress_bar"}, new int[] {2}, new int[] {R.layout.view_progress_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_close, 3);
        sViewsWithIds.put(R.id.fragment_webview_title, 4);
        sViewsWithIds.put(R.id.btn_refresh, 5);
        sViewsWithIds.put(R.id.webview, 6);
    }
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.TextView closeButton;
    public final android.widget.ImageView refreshButton;
    public final android.widget.TextView titleText;
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.FrameLayout container;
    public final com.TalbeTra.SimplySmartHome.databinding.FrameContainerBinding progressBarLayout;
    public final android.webkit.WebView webView;

    public WebViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One local field, id 0, is kept for the included binding progressBarLayout.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.closeButton = (android.widget.TextView) bindings[3];
        this.refreshButton = (android.widget.ImageView) bindings[5];
        this.titleText = (android.widget.TextView) bindings[4];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.container = (android.widget.FrameLayout) bindings[1];
        this.container.setTag(null);
        this.progressBarLayout = (com.TalbeTra.SimplySmartHome.databinding.FrameContainerBinding) bindings[2];
        // Makes this binding the parent of the included one, so the child's rebinds are run from
        // here through executeBindingsOn.
        setContainedBinding(this.progressBarLayout);
        this.webView = (android.webkit.WebView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full rebind; 0x1 is set when the child reports a change for field id
                // 0 through onChangeProgressBarLayout.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child as well, so a full rebind also refreshes the included layout.
        progressBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, so callers see the pair as one unit.
        if (progressBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so that the child observes LiveData under the same lifecycle.
        progressBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProgressBarLayout((com.TalbeTra.SimplySmartHome.databinding.FrameContainerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressBarLayout(com.TalbeTra.SimplySmartHome.databinding.FrameContainerBinding ProgressBarLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view of this layout is written, so after the flags are cleared the only work is to
        // run the child's pending bindings.
        executeBindingsOn(progressBarLayout);
    }
}
