/*
 * Looks up the views of a video list layout and binds one value, a MutableLiveData<Boolean> named
 * editing, to the text of editText. setEditing registers the LiveData at local field 0 and marks
 * bit 0x1, and later value changes arrive through onFieldChange and onChangeEditing, which set the
 * same bit. executeBindings then reads the current value, treats null as false, and writes the
 * btn_cancel string while the value is true or btn_edit otherwise. Bit 0x2 marks the full rebind
 * from invalidateAll, and either bit leads to the same text update.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;

public class VideoListBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 1 (editText) is absent because mapBindings finds that view by its layout tag, as it
        // does slot 0, the root. The ids listed here cover slots 2 to 13.
        sViewsWithIds.put(R.id.tb_back_button, 2);
        sViewsWithIds.put(R.id.tb_back_image, 3);
        sViewsWithIds.put(R.id.tb_back_text, 4);
        sViewsWithIds.put(R.id.date_container, 5);
        sViewsWithIds.put(R.id.date, 6);
        sViewsWithIds.put(R.id.list_top_devider, 7);
        sViewsWithIds.put(R.id.videos, 8);
        sViewsWithIds.put(R.id.bottom_container, 9);
        sViewsWithIds.put(R.id.list_bottom_devider, 10);
        sViewsWithIds.put(R.id.deleteAll, 11);
        sViewsWithIds.put(R.id.empty_list_view, 12);
        sViewsWithIds.put(R.id.progressBar, 13);
    }
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.FrameLayout bottomContainer;
    public final android.widget.TextView date;
    public final android.widget.LinearLayout dateContainer;
    public final android.widget.ImageView deleteAllButton;
    public final android.widget.TextView editText;
    public final android.widget.LinearLayout emptyListView;
    public final android.view.View bottomDivider;
    public final android.view.View topDivider;
    private final android.widget.FrameLayout rootContainer;
    public final android.widget.FrameLayout progressBar;
    public final android.widget.RelativeLayout backButton;
    public final android.widget.ImageView backImage;
    public final android.widget.TextView backText;
    public final android.support.v7.widget.RecyclerView videoList;
    // variables
    private android.arch.lifecycle.MutableLiveData<java.lang.Boolean> editing;

    public VideoListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One local field, id 0, is reserved for the editing LiveData.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.bottomContainer = (android.widget.FrameLayout) bindings[9];
        this.date = (android.widget.TextView) bindings[6];
        this.dateContainer = (android.widget.LinearLayout) bindings[5];
        this.deleteAllButton = (android.widget.ImageView) bindings[11];
        this.editText = (android.widget.TextView) bindings[1];
        // Clears the tag that mapBindings used to locate editText.
        this.editText.setTag(null);
        this.emptyListView = (android.widget.LinearLayout) bindings[12];
        this.bottomDivider = (android.view.View) bindings[10];
        this.topDivider = (android.view.View) bindings[7];
        this.rootContainer = (android.widget.FrameLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.progressBar = (android.widget.FrameLayout) bindings[13];
        this.backButton = (android.widget.RelativeLayout) bindings[2];
        this.backImage = (android.widget.ImageView) bindings[3];
        this.backText = (android.widget.TextView) bindings[4];
        this.videoList = (android.support.v7.widget.RecyclerView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; 0x1 is kept for changes to editing.
                mDirtyFlags = 0x2L;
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

    /**
     * Swaps the LiveData observed at local field 0, dropping any earlier registration. It then
     * stores the value, marks bit 0x1, notifies property listeners for id 1 and schedules a
     * rebind. LiveData is observed only once a lifecycle owner has been set through
     * setLifecycleOwner.
     */
    public void setEditing(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> Editing) {
        updateLiveDataRegistration(0, Editing);
        this.editing = Editing;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the editing LiveData. Returning true asks the framework to schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeEditing((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Any field id other than 0 returns false and leaves the flags alone.
     */
    private boolean onChangeEditing(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> Editing, int fieldId) {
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
        java.lang.Boolean editingGet = null;
        boolean editingGetBoolean = false;
        java.lang.String editingGetBooleanEditTextRes = null;
        // A local copy keeps the null check and the getValue call on the same object.
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> editing = this.editing;
        java.lang.String editingEditTextRes = null;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // 0x1L marks a change of editing, 0x2L a full rebind
        if ((dirtyFlags & 0x3L) != 0) {



                // A null LiveData and a LiveData that holds null both leave editingGet null, which
                // safeUnbox turns into false.
                if (editing != null) {
                    // read editing.get()
                    editingGet = editing.getValue();
                }


                editingGetBoolean = ViewDataBinding.safeUnbox(editingGet);
            if((dirtyFlags & 0x3L) != 0) {
                if(editingGetBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // For example, a value of true gives the btn_cancel string, while false or null
                // gives btn_edit. Both strings are read from editText's resources.
                editingGetBooleanEditTextRes = ((editingGetBoolean) ? (editText.getResources().getString(R.string.btn_cancel)) : (editText.getResources().getString(R.string.btn_edit)));
                editingEditTextRes = editingGetBooleanEditTextRes;
        }
        // Uses the same 0x3 mask, so both a full rebind and a change of editing rewrite the text.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, editingEditTextRes);
        }
    }
}
