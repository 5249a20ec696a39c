/*
 * Binds the code-verification screen, exposing eleven views under a FrameLayout root. Among them
 * are the code input, a resend container with its send button, a description text, a header text
 * and a login text. mapBindings fills a twelve-slot array from the id table, the constructor casts
 * each slot to its field type, and invalidateAll marks the binding dirty. executeBindings sets
 * nothing on the views and only consumes the dirty bit, so this class is a typed view holder with
 * the usual pending-binding bookkeeping.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentAuthorizationVerifyCodeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * This table has no container id. Slot 6 is textView8 and slot 10 is textView5, which the
     * fields name descriptionText and headerText.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.my_toolbar, 1);
        sViewsWithIds.put(R.id.tb_back_button, 2);
        sViewsWithIds.put(R.id.tb_back_image, 3);
        sViewsWithIds.put(R.id.tb_back_text, 4);
        sViewsWithIds.put(R.id.tb_app_bar_title, 5);
        sViewsWithIds.put(R.id.textView8, 6);
        sViewsWithIds.put(R.id.verification_code, 7);
        sViewsWithIds.put(R.id.resend_code_container, 8);
        sViewsWithIds.put(R.id.send_code_btn, 9);
        sViewsWithIds.put(R.id.textView5, 10);
        sViewsWithIds.put(R.id.btn_login, 11);
    }

    public final TextView btnLogin;
    public final RelativeLayout toolbar;
    public final LinearLayout resendCodeContainer;
    public final Button sendCodeBtn;
    public final TextView tbAppBarTitle;
    public final RelativeLayout tbBackButton;
    public final ImageView tbBackImage;
    public final TextView tbBackText;
    public final TextView headerText;
    public final TextView descriptionText;
    /**
     * verificationCode is typed as a plain EditText, so the cast also accepts an AppCompatEditText
     * in the layout, since that class extends EditText.
     */
    public final EditText verificationCode;
    private final FrameLayout rootView;
    private long dirtyFlags = 0xffffffffffffffffL;

    public FragmentAuthorizationVerifyCodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve is the highest slot, 11, plus one for the root at slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.btnLogin = (TextView) bindings[11];
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag(null);
        this.toolbar = (RelativeLayout) bindings[1];
        this.resendCodeContainer = (LinearLayout) bindings[8];
        this.sendCodeBtn = (Button) bindings[9];
        this.tbAppBarTitle = (TextView) bindings[5];
        this.tbBackButton = (RelativeLayout) bindings[2];
        this.tbBackImage = (ImageView) bindings[3];
        this.tbBackText = (TextView) bindings[4];
        this.headerText = (TextView) bindings[10];
        this.descriptionText = (TextView) bindings[6];
        this.verificationCode = (EditText) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit in use, and any nonzero value makes hasPendingBindings true.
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
        // With no observable fields, no change notification can mark this binding dirty. Only
        // invalidateAll does.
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
