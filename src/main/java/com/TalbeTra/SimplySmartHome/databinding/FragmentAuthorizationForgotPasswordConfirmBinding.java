/*
 * Binds the screen where a verification code is entered along with a new password typed twice.
 * Nine views below the FrameLayout root are found by id and held in public final fields.
 * Construction runs in a fixed order: map the views, clear the root's tag, attach the binding with
 * setRootTag, then call invalidateAll to request a first pass. There are no variables or observed
 * fields, so the dirty flag is the only state, and executeBindings just resets it.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentAuthorizationForgotPasswordConfirmBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers index the array returned by mapBindings. With the root at 0 and the ids at 1 to
     * 9, the array length must be 10, as passed in the constructor. Adding a view needs a new slot
     * and a larger length.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.my_toolbar, 1);
        sViewsWithIds.put(R.id.tb_back_text, 2);
        sViewsWithIds.put(R.id.tb_app_bar_title, 3);
        sViewsWithIds.put(R.id.fragment_authorization_forgot_password_confirm_ll_container, 4);
        sViewsWithIds.put(R.id.verification_code, 5);
        sViewsWithIds.put(R.id.resend_code_container, 6);
        sViewsWithIds.put(R.id.new_password, 7);
        sViewsWithIds.put(R.id.confirmed_password, 8);
        sViewsWithIds.put(R.id.new_password_btn, 9);
    }

    public final AppCompatEditText confirmedPassword;
    public final LinearLayout llContainer;
    public final RelativeLayout toolbar;
    public final AppCompatEditText newPassword;
    public final Button newPasswordBtn;
    public final LinearLayout resendCodeContainer;
    public final TextView tbAppBarTitle;
    public final TextView tbBackText;
    public final EditText verificationCode;
    private final FrameLayout rootView;
    private long dirtyFlags = 0xffffffffffffffffL;

    public FragmentAuthorizationForgotPasswordConfirmBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class there are no observable fields to watch, which is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.confirmedPassword = (AppCompatEditText) bindings[8];
        this.llContainer = (LinearLayout) bindings[4];
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag(null);
        this.toolbar = (RelativeLayout) bindings[1];
        this.newPassword = (AppCompatEditText) bindings[7];
        this.newPasswordBtn = (Button) bindings[9];
        this.resendCodeContainer = (LinearLayout) bindings[6];
        this.tbAppBarTitle = (TextView) bindings[3];
        this.tbBackText = (TextView) bindings[2];
        // Each cast ties a field to the layout's view type. If the view class in the layout
        // changes without this type changing, construction fails here with ClassCastException.
        this.verificationCode = (EditText) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and clearing the flag in one synchronized block keeps an invalidateAll from
            // landing between the two steps and being wiped out.
            this.dirtyFlags = 0;
        }
    }
}
