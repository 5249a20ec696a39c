/*
 * Immutable value tying a typed payload string to a device's BLE MAC address.
 */
package com.TalbeTra.SimplySmartHome.localstorage.devicesettings

data class DevicePayload(
    val bleMacAddress: String,
    val payloadType: String,
    val payload: String
) {
    /**
     * Empty companion lets extension functions be called on DevicePayload itself.
     */
    companion object
}
