/*
 * Callbacks for on/off changes of three separate device flags.
 */
package com.TalbeTra.SimplySmartHome.devices;

public interface DeviceFlagsListener {
    void onPrimaryFlagChanged(boolean isOn);
    void onSecondaryFlagChanged(boolean isOn);
    void onTertiaryFlagChanged(boolean isOn);
}
