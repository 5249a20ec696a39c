/*
 * Binds the home profile screen: a toolbar row with a back control, image and text, a container
 * with the e-mail text, a change-password control and a logout control with its image and text,
 * plus the included main navigation bar. The constructor maps the inflated tree once and fills the
 * public view fields. The navbar is the only nested binding and the only thing rebound. A navbar
 * change marks this binding dirty, and a rebind clears the flags and runs the navbar's bindings,
 * while invalidation, pending checks and the lifecycle owner are forwarded to it.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentHomeProfileBinding extends ViewDataBinding {
    /**
     * 13 slots: 0 is the root ConstraintLayout, 1 the navbar binding from the include declared on
     * it, and 2 to 12 the id-matched views.
     */
    private static final ViewDataBinding.IncludedLayouts includes =
            new ViewDataBinding.IncludedLayouts(13);
    private static final SparseIntArray viewsWithIds;

    static {
        includes.setIncludes(
                0,
                new String[]{"navbar_main"},
                new int[]{1},
                new int[]{R.layout.navbar_main});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.fragment_home_profile_ll_toolbar, 2);
        // The back-control ids carry no layout prefix but are found the same way, by matching ids
        // within this tree.
        viewsWithIds.put(R.id.tb_back_button, 3);
        viewsWithIds.put(R.id.tb_back_image, 4);
        viewsWithIds.put(R.id.tb_back_text, 5);
        viewsWithIds.put(R.id.fragment_home_profile_rl_container, 6);
        viewsWithIds.put(R.id.fragment_home_profile_ll_container, 7);
        viewsWithIds.put(R.id.email, 8);
        viewsWithIds.put(R.id.change_password_btn, 9);
        viewsWithIds.put(R.id.logout_btn, 10);
        viewsWithIds.put(R.id.btn_logout_image, 11);
        viewsWithIds.put(R.id.btn_logout_text, 12);
    }

    public final ImageView logoutButtonImage;
    public final TextView logoutButtonText;
    public final LinearLayout changePasswordButton;
    public final TextView emailText;
    public final LinearLayout profileContainer;
    public final RelativeLayout toolbarContainer;
    public final NavbarMainBinding navbar;
    public final RelativeLayout container;
    public final RelativeLayout logoutButton;
    private final ConstraintLayout rootLayout;
    public final RelativeLayout backButton;
    public final ImageView backImage;
    public final TextView backText;
    /**
     * Starts at -1 so every bit reads as dirty; invalidateAll resets it to 2, and a navbar change
     * adds 0x1.
     */
    private long dirtyFlags = -1;

    public FragmentHomeProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includes, viewsWithIds);
        this.logoutButtonImage = (ImageView) bindings[11];
        this.logoutButtonText = (TextView) bindings[12];
        this.changePasswordButton = (LinearLayout) bindings[9];
        this.emailText = (TextView) bindings[8];
        this.profileContainer = (LinearLayout) bindings[7];
        this.toolbarContainer = (RelativeLayout) bindings[2];
        this.navbar = (NavbarMainBinding) bindings[1];
        // Marks the navbar as contained in this binding, so it is rebound through this parent.
        setContainedBinding(navbar);
        this.container = (RelativeLayout) bindings[6];
        this.logoutButton = (RelativeLayout) bindings[10];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton = (RelativeLayout) bindings[3];
        this.backImage = (ImageView) bindings[4];
        this.backText = (TextView) bindings[5];
        setRootTag(root);
        // Kept last because it calls navbar.invalidateAll, so navbar must already be assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        navbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // With the flags here at 0, pending work can still come from the navbar alone.
        if (navbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        navbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeNavbar((NavbarMainBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeNavbar(NavbarMainBinding Navbar, int fieldId) {
        // field id 0 stands for a change of the whole included binding
        if (fieldId == 0) {
            synchronized (this) {
                // For example, after invalidateAll the flags are 2; a navbar change makes them 3
                // until executeBindings zeroes them.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing in one locked step keeps a navbar change from another thread from
        // slipping in between and being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // This is the whole rebind, since the layout binds nothing outside the navbar.
        executeBindingsOn(navbar);
    }
}
