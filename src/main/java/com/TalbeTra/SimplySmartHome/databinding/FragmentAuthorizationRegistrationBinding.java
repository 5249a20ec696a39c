/*
 * Binds the account-creation screen, holding fifteen views below a FrameLayout root. They include
 * the toolbar pieces, email, password and confirm fields, a password hint, a terms check box with
 * its link, a create-account button, a header text and a login text. The constructor resolves
 * every view once via mapBindings, then invalidateAll raises the single dirty bit and requests a
 * rebind. No variables are declared, so executeBindings only clears that bit and leaves view
 * content to the code that uses these fields.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentAuthorizationRegistrationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ids take slots 1 to 15, leaving 0 for the root. For this reason the mapBindings call
     * passes 16.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.my_toolbar, 1);
        sViewsWithIds.put(R.id.tb_back_button, 2);
        sViewsWithIds.put(R.id.tb_back_image, 3);
        sViewsWithIds.put(R.id.tb_back_text, 4);
        sViewsWithIds.put(R.id.tb_app_bar_title, 5);
        sViewsWithIds.put(R.id.fragment_authorization_registration_ll_container, 6);
        sViewsWithIds.put(R.id.email, 7);
        sViewsWithIds.put(R.id.password, 8);
        sViewsWithIds.put(R.id.txtPasswordHint, 9);
        sViewsWithIds.put(R.id.confirmed_password, 10);
        sViewsWithIds.put(R.id.terms, 11);
        sViewsWithIds.put(R.id.terms_link, 12);
        sViewsWithIds.put(R.id.btn_create_account, 13);
        sViewsWithIds.put(R.id.textView5, 14);
        sViewsWithIds.put(R.id.btn_login, 15);
    }

    public final Button btnCreateAccount;
    /**
     * btnLogin here is a TextView, not a button widget, so only TextView methods are available
     * through this field.
     */
    public final TextView btnLogin;
    public final AppCompatEditText confirmedPassword;
    public final AppCompatEditText email;
    public final LinearLayout llContainer;
    public final RelativeLayout toolbar;
    public final AppCompatEditText password;
    public final TextView tbAppBarTitle;
    public final RelativeLayout tbBackButton;
    public final ImageView tbBackImage;
    public final TextView tbBackText;
    public final CheckBox terms;
    public final TextView termsLink;
    /**
     * headerText and passwordHint take their names from this class, not from the layout. They are
     * the views with ids textView5 (slot 14) and txtPasswordHint (slot 9).
     */
    public final TextView headerText;
    public final TextView passwordHint;
    private final FrameLayout rootView;
    private long dirtyFlags = 0xffffffffffffffffL;

    public FragmentAuthorizationRegistrationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.btnCreateAccount = (Button) bindings[13];
        this.btnLogin = (TextView) bindings[15];
        this.confirmedPassword = (AppCompatEditText) bindings[10];
        this.email = (AppCompatEditText) bindings[7];
        this.llContainer = (LinearLayout) bindings[6];
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag(null);
        this.toolbar = (RelativeLayout) bindings[1];
        this.password = (AppCompatEditText) bindings[8];
        this.tbAppBarTitle = (TextView) bindings[5];
        this.tbBackButton = (RelativeLayout) bindings[2];
        this.tbBackImage = (ImageView) bindings[3];
        this.tbBackText = (TextView) bindings[4];
        // terms is cast to CheckBox, so its checked state can be read straight from this field. A
        // different view type in the layout would throw ClassCastException here.
        this.terms = (CheckBox) bindings[11];
        this.termsLink = (TextView) bindings[12];
        this.headerText = (TextView) bindings[14];
        this.passwordHint = (TextView) bindings[9];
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
        // Returns false only after executeBindings has reset the flag to 0 and no later
        // invalidateAll has set it again.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the base class that no change was handled, which matches the 0
        // observable fields passed to super.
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
