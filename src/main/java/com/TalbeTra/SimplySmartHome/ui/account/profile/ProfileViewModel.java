/*
 * Holds no state; it gives the profile screen's base fragment a view model type to create.
 */
package com.TalbeTra.SimplySmartHome.ui.account.profile;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

public class ProfileViewModel extends AndroidViewModel {

    public ProfileViewModel(Application application) {
        super(application);
    }
}
