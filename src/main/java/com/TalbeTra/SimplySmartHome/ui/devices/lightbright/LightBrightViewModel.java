/*
 * Empty view model for the light bright activity; it holds no state.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.lightbright;

import android.arch.lifecycle.ViewModel;

public class LightBrightViewModel extends ViewModel {
}
