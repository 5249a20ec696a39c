/*
 * Binds the sign-in screen, exposing thirteen views under a FrameLayout root. These are the
 * toolbar parts, email and password fields, a forgot-password text, a login control made of a
 * layout with an image and text, and a create-account text. All lookup happens once in the
 * constructor through mapBindings and the id-to-slot table, and after that the fields never
 * change. Callers attach listeners and read text through these fields, since executeBindings sets
 * no values and only clears the pending flag that invalidateAll raises.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentAuthorizationLoginBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mapBindings fills the slot of each matching id, so the array length of 14 must stay one more
     * than the highest slot, 13.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.my_toolbar, 1);
        sViewsWithIds.put(R.id.tb_back_button, 2);
        sViewsWithIds.put(R.id.tb_back_image, 3);
        sViewsWithIds.put(R.id.tb_back_text, 4);
        sViewsWithIds.put(R.id.tb_app_bar_title, 5);
        sViewsWithIds.put(R.id.fragment_authorization_login_ll_container, 6);
        sViewsWithIds.put(R.id.email, 7);
        sViewsWithIds.put(R.id.password, 8);
        sViewsWithIds.put(R.id.forgot_password, 9);
        sViewsWithIds.put(R.id.btn_login, 10);
        sViewsWithIds.put(R.id.btn_login_image, 11);
        sViewsWithIds.put(R.id.btn_login_text, 12);
        sViewsWithIds.put(R.id.create_account, 13);
    }

    public final RelativeLayout btnLogin;
    public final ImageView btnLoginImage;
    public final TextView btnLoginText;
    public final TextView createAccount;
    public final AppCompatEditText email;
    public final TextView forgotPassword;
    public final LinearLayout llContainer;
    public final RelativeLayout toolbar;
    public final AppCompatEditText password;
    public final TextView tbAppBarTitle;
    public final RelativeLayout tbBackButton;
    public final ImageView tbBackImage;
    public final TextView tbBackText;
    private final FrameLayout rootView;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x1, the
     * only bit this class uses.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public FragmentAuthorizationLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        // btnLogin is the RelativeLayout that holds the login image and text found in slots 11 and
        // 12, not a Button widget.
        this.btnLogin = (RelativeLayout) bindings[10];
        this.btnLoginImage = (ImageView) bindings[11];
        this.btnLoginText = (TextView) bindings[12];
        this.createAccount = (TextView) bindings[13];
        this.email = (AppCompatEditText) bindings[7];
        this.forgotPassword = (TextView) bindings[9];
        this.llContainer = (LinearLayout) bindings[6];
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag(null);
        this.toolbar = (RelativeLayout) bindings[1];
        this.password = (AppCompatEditText) bindings[8];
        this.tbAppBarTitle = (TextView) bindings[5];
        this.tbBackButton = (RelativeLayout) bindings[2];
        this.tbBackImage = (ImageView) bindings[3];
        this.tbBackText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        // Guarded by the same lock that hasPendingBindings and executeBindings use for this flag.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Schedules a binding pass rather than running one, so hasPendingBindings stays true until
        // that pass calls executeBindings.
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
            this.dirtyFlags = 0;
        }
    }
}
