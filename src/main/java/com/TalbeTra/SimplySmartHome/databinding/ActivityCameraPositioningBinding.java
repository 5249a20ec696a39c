/*
 * Holds typed references to the camera positioning screen's views and keeps a child toolbar
 * binding in step with it. The constructor fills an 11-slot array from the static include and id
 * tables, casts each slot to its field, and registers the toolbar binding as a child. The pending
 * check, invalidation, lifecycle owner and binding execution are each passed on to that child. A
 * change the child reports sets bit 0x1 of the dirty mask, which every method reads or writes only
 * while holding this object's monitor.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

import veg.mediaplayer.sdk.MediaPlayer;

public class ActivityCameraPositioningBinding extends ViewDataBinding {

    /**
     * Records that slot 1, the toolbar, hosts the included toolbar_camera_positioning layout,
     * whose binding is placed in slot 2.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots 3 to 10. Slot 0 (the root) and slot 1 (the toolbar) are found
     * by their layout tags instead, and slot 2 comes from the include table.
     */
    private static final SparseIntArray sViewsWithIds;
    // views
    public final AppBarLayout appBarLayout;
    public final ToolbarDoneBinding toolbarCamera;
    public final ImageView imageView;
    public final ImageView imageView2;
    private final ConstraintLayout rootLayout;
    private final Toolbar toolbar;
    public final MediaPlayer mediaPlayer;
    public final ProgressBar progressPositioning;
    public final TextView textView;
    public final TextView textView2;
    public final TextView textView3;

    static {
        // Sized to the same 11 slots that mapBindings fills in the constructor; the two counts
        // must change together.
        sIncludes = new IncludedLayouts(11);
        sIncludes.setIncludes(1, new String[]{"toolbar_camera_positioning"},
            new int[]{2}, new int[]{R.layout.toolbar_camera_positioning});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_camera_positioning_AppBarLayout, 3);
        sViewsWithIds.put(R.id.mediaplayer, 4);
        sViewsWithIds.put(R.id.progressPositioning, 5);
        sViewsWithIds.put(R.id.textView, 6);
        sViewsWithIds.put(R.id.imageView, 7);
        sViewsWithIds.put(R.id.textView2, 8);
        sViewsWithIds.put(R.id.imageView2, 9);
        sViewsWithIds.put(R.id.textView3, 10);
    }

    public ActivityCameraPositioningBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument reserves one observed local field, id 0, which onFieldChange routes
        // to onToolbarChanged.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[3];
        this.toolbarCamera = (ToolbarDoneBinding) bindings[2];
        // Registering the toolbar binding as a child makes it take part in this binding's rebind
        // passes.
        setContainedBinding(this.toolbarCamera);
        this.imageView = (ImageView) bindings[7];
        this.imageView2 = (ImageView) bindings[9];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the tag removes the marker the layout used to find this view during mapping, so
        // the view's tag is free for other uses.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.toolbar.setTag(null);
        this.mediaPlayer = (MediaPlayer) bindings[4];
        this.progressPositioning = (ProgressBar) bindings[5];
        this.textView = (TextView) bindings[6];
        this.textView2 = (TextView) bindings[8];
        this.textView3 = (TextView) bindings[10];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Bit 0x1 marks a toolbar change and bit 0x2 a full invalidation. The initial -1 keeps every
     * bit set until invalidateAll runs at the end of the constructor.
     */
    private long dirtyFlags = -1;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's own mask is clear, so pending work in either this
        // binding or the child makes the result true.
        if (toolbarCamera.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarCamera.setLifecycleOwner(lifecycleOwner);
    }

    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, so 0x2 replaces any earlier bits. The child is then
                // invalidated too, and only after that is a rebind requested.
                dirtyFlags = 0x2L;
        }
        toolbarCamera.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the mask under one lock means a change arriving during execution
            // sets fresh bits for the next pass. No view here is bound from the mask, so a pass
            // only runs the child's bindings.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        executeBindingsOn(toolbarCamera);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onToolbarChanged((ToolbarDoneBinding) object, fieldId);
        }
        return false;
    }


    private boolean onToolbarChanged(ToolbarDoneBinding Toolbar, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the data binding id for a change to the whole object. Any other field
            // id leaves the mask untouched and returns false.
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
