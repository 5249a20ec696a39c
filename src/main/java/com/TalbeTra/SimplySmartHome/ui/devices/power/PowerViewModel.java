/*
 * A view model with no state and no behaviour beyond its framework base class.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.power;

import android.arch.lifecycle.ViewModel;

public class PowerViewModel extends ViewModel {

    public PowerViewModel() { }


}
