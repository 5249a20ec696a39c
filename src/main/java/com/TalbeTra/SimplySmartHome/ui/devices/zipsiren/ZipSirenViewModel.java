/*
 * View model for the zip siren screen; it declares no state or methods.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zipsiren;

import android.arch.lifecycle.ViewModel;

public class ZipSirenViewModel extends ViewModel {
}
