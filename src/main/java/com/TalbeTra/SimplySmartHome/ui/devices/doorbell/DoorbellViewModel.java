/*
 * Empty view model with no state or methods of its own.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.doorbell;

import android.arch.lifecycle.ViewModel;

public class DoorbellViewModel extends ViewModel {
}
