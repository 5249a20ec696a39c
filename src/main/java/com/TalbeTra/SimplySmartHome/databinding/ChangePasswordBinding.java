/*
 * Binds a change-password layout made of a toolbar with a back button and title, three password
 * fields, and a submit button built from an image and a text. There are no included layouts, so
 * the static sViewsWithIds table locates each view by id and the constructor casts it into its
 * field. Beyond that, the binding tracks one dirty bit: invalidateAll sets it, hasPendingBindings
 * reports it and executeBindings clears it.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class ChangePasswordBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;

    /**
     * Created here and filled in the static block, while sIncludes stays null because nothing is
     * included.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final AppCompatEditText confirmedPasswordField;

    public final LinearLayout containerLayout;

    private final FrameLayout rootFrame;

    public final RelativeLayout toolbarLayout;

    public final AppCompatEditText newPasswordField;

    public final RelativeLayout newPasswordButton;

    public final ImageView newPasswordButtonImage;

    public final TextView newPasswordButtonText;

    public final EditText oldPasswordField;

    public final TextView toolbarTitle;

    public final RelativeLayout toolbarBackButton;

    public final ImageView toolbarBackImage;

    public final TextView toolbarBackText;

    private long dirtyFlags = -1;
    static {
        // Slots 1 to 12 hold the id-mapped views and slot 0 is kept for the root FrameLayout, so
        // the array must have 13 entries.
        sViewsWithIds.put(R.id.my_toolbar, 1);
        sViewsWithIds.put(R.id.tb_back_button, 2);
        sViewsWithIds.put(R.id.tb_back_image, 3);
        sViewsWithIds.put(R.id.tb_back_text, 4);
        sViewsWithIds.put(R.id.tb_app_bar_title, 5);
        sViewsWithIds.put(R.id.fragment_authorization_change_password_ll_container, 6);
        sViewsWithIds.put(R.id.old_password, 7);
        sViewsWithIds.put(R.id.new_password, 8);
        sViewsWithIds.put(R.id.confirmed_password, 9);
        sViewsWithIds.put(R.id.new_password_btn, 10);
        sViewsWithIds.put(R.id.new_password_btn_image, 11);
        sViewsWithIds.put(R.id.new_password_btn_text, 12);
    }

    public ChangePasswordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 13 slots are the root plus the twelve views listed in sViewsWithIds. If a listed id
        // is absent from the layout, its slot, and so its field, stays null.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.confirmedPasswordField = (AppCompatEditText) bindings[9];
        this.containerLayout = (LinearLayout) bindings[6];
        this.rootFrame = (FrameLayout) bindings[0];
        // Removes the root's binding tag after it has been mapped.
        this.rootFrame.setTag(null);
        this.toolbarLayout = (RelativeLayout) bindings[1];
        this.newPasswordField = (AppCompatEditText) bindings[8];
        this.newPasswordButton = (RelativeLayout) bindings[10];
        this.newPasswordButtonImage = (ImageView) bindings[11];
        this.newPasswordButtonText = (TextView) bindings[12];
        // Slot 7 is cast to a plain EditText, while slots 8 and 9 are AppCompatEditText; each cast
        // must match the view type in the layout or construction throws ClassCastException.
        this.oldPasswordField = (EditText) bindings[7];
        this.toolbarTitle = (TextView) bindings[5];
        this.toolbarBackButton = (RelativeLayout) bindings[2];
        this.toolbarBackImage = (ImageView) bindings[3];
        this.toolbarBackText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding uses.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, since the super call registered zero local field ids.
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock makes hasPendingBindings return false until invalidateAll
            // runs again.
            this.dirtyFlags = 0;
        }
    }
}
