/*
 * Empty AndroidViewModel that gives ProgressFragment the view model type BaseFragment requires.
 */
package com.TalbeTra.SimplySmartHome.ui.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

public class ProgressViewModel extends AndroidViewModel {

    public ProgressViewModel(Application application) {
        super(application);

    }
}
