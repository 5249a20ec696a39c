/*
 * Contract for saving device payloads and reading back every payload stored for a MAC address.
 */
package com.TalbeTra.SimplySmartHome.localstorage.devicesettings

interface DevicePayloadStore {
    fun savePayload(payload: DevicePayload)
    fun loadPayloads(bleMacAddress: String): List<DevicePayload>

}
