package com.TalbeTra.SimplySmartHome.ui.devices.doorbell;

import android.arch.lifecycle.t;

/**
 * Holds no state.
 */
public class DoorbellViewModel extends t {
}
