/*
 * Empty view model for the device info screen; it holds no state.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.lightbright.deviceinfo;

import android.arch.lifecycle.ViewModel;

public class LightBrightDeviceInfoViewModel extends ViewModel {
}
