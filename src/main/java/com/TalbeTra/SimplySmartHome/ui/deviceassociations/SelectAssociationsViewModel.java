/*
 * Empty ViewModel returned by SelectAssociationsActivity.getViewModelClass; it holds no state.
 */
package com.TalbeTra.SimplySmartHome.ui.deviceassociations;

import android.arch.lifecycle.ViewModel;

public class SelectAssociationsViewModel extends ViewModel {
}
