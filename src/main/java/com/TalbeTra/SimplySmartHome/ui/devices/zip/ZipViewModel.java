/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.zip;

import android.arch.lifecycle.ViewModel;

public class ZipViewModel extends ViewModel {
}
