package com.TalbeTra.SimplySmartHome.ui.devices.windowsensor;

import android.arch.lifecycle.ViewModel;

/**
 * Holds no state; it only satisfies the activity's view model class.
 */
public class WindowSensorViewModel extends ViewModel {
    // No functionality needed for activity view model
}
