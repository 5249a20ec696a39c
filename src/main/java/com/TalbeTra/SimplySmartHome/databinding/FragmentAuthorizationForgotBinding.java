/*
 * Binds the password-reset request screen. It looks up six views by id in a FrameLayout-rooted
 * layout and exposes them as final fields for the code that wires up input and clicks. The
 * constructor maps the views, tags the root, then marks everything dirty. executeBindings only
 * clears that dirty flag, because the layout declares no variables, so no view values are ever set
 * here.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentAuthorizationForgotBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is kept for the
     * root, so the ids take slots 1 to 6 and the array size passed below is 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.my_toolbar, 1);
        sViewsWithIds.put(R.id.tb_back_text, 2);
        sViewsWithIds.put(R.id.tb_app_bar_title, 3);
        sViewsWithIds.put(R.id.fragment_authorization_forgot_ll_container, 4);
        sViewsWithIds.put(R.id.email, 5);
        sViewsWithIds.put(R.id.send_code_btn, 6);
    }

    public final AppCompatEditText email;
    public final LinearLayout llContainer;
    public final RelativeLayout toolbar;
    public final Button sendCodeBtn;
    public final TextView tbAppBarTitle;
    public final TextView tbBackText;
    private final FrameLayout rootView;
    /**
     * Any nonzero value means a rebind is pending. The constructor's invalidateAll narrows this
     * starting value to 0x1.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public FragmentAuthorizationForgotBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.email = (AppCompatEditText) bindings[5];
        this.llContainer = (LinearLayout) bindings[4];
        this.rootView = (FrameLayout) bindings[0];
        // Clears the root view's plain tag before setRootTag attaches this binding to the root.
        this.rootView.setTag(null);
        this.toolbar = (RelativeLayout) bindings[1];
        this.sendCodeBtn = (Button) bindings[6];
        this.tbAppBarTitle = (TextView) bindings[3];
        this.tbBackText = (TextView) bindings[2];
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
            // Any set bit counts, so this returns true from construction until the first
            // executeBindings runs.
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
            this.dirtyFlags = 0;
        }
    }
}
