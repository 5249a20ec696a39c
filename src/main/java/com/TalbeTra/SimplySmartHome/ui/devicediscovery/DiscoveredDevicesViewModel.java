/*
 * Empty ViewModel returned by DiscoveredDevicesActivity.getViewModelClass; it holds no state.
 */
package com.TalbeTra.SimplySmartHome.ui.devicediscovery;

import android.arch.lifecycle.ViewModel;

public class DiscoveredDevicesViewModel extends ViewModel {
}
