/*
 * Chooses the payload class for a received message. Auth response, auth result, Wi-Fi scan, Wi-Fi
 * info and hub-device messages are decoded the same way for any device type. PAYLOAD_0 and
 * PAYLOAD_1 are legacy types whose class depends on the device type. Every other combination
 * returns null, so callers must check the result.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.cube.CubePayload0;
import com.TalbeTra.SimplySmartHome.commtransports.cube.CubePayload1;
import com.TalbeTra.SimplySmartHome.commtransports.windowsensor.WindowSensorPayload0;
import com.TalbeTra.SimplySmartHome.commtransports.securitycamera.SecurityCameraPayload0;
import com.TalbeTra.SimplySmartHome.commtransports.securitycamera.SecurityCameraPayload1;
import com.TalbeTra.SimplySmartHome.commtransports.windowsensor.WindowSensorPayload2;
import com.TalbeTra.SimplySmartHome.commtransports.payload.zip.ZipPayload0;
import com.TalbeTra.SimplySmartHome.commtransports.payload.zipsiren.ZipSirenPayload0;

public class PayloadFactory {
    /**
     * The payload type comes in as a parameter and is not read from byte 1 here, so the caller's
     * value alone picks the class.
     */
    public static BasePayload createPayload(DeviceType deviceType, PayloadType payloadType, byte[] payload) {
        if (payloadType == PayloadType.PAYLOAD_AUTH_RESPONSE) {
            return new AuthResponsePayload(payload);
        } else if (payloadType == PayloadType.PAYLOAD_AUTH_RESULT) {
            return new AuthResultPayload(payload);
        } else if (payloadType == PayloadType.PAYLOAD_WIFI_SCAN_RESULT) {
            return new WifiScanPayload(payload);
        } else if (payloadType == PayloadType.PAYLOAD_WIFI_INFO) {
            return new WifiInfoPayload(payload);
        } else if (payloadType == PayloadType.PAYLOAD_HUB_DEVICES) {
            return new MonitoredDevicePayload(payload);
        } else if (payloadType == PayloadType.PAYLOAD_0) {
            // Device types not listed fall out of the switch to the null return; a null deviceType
            // throws NullPointerException, as a switch on a null enum does.
            switch (deviceType) {
                case ZIP_SIREN:
                    return new ZipSirenPayload0(payload);
                case SECURITY_CAMERA:
                    return new SecurityCameraPayload0(payload);
                // Class numbers do not always match the payload number: security window sensors
                // get WindowSensorPayload2, while doorbells get WindowSensorPayload0.
                case SECURITY_WINDOW_SENSOR:
                    return new WindowSensorPayload2(payload);
                case ZIP:
                    return new ZipPayload0(payload);
                case IP_CAMERA:
                    return new CubePayload0(payload);
                case DOORBELL:
                    return new WindowSensorPayload0(payload);
            }
        } else if (payloadType == PayloadType.PAYLOAD_1) {
            // Only security cameras and IP cameras have a PAYLOAD_1 class; any other device type
            // gets null.
            switch (deviceType) {
                case SECURITY_CAMERA:
                    return new SecurityCameraPayload1(payload);
                case IP_CAMERA:
                    return new CubePayload1(payload);
            }
        }
        // Reached for PAYLOAD_BOOTLOADER, PAYLOAD_STATUS_CHANGE, UNKNOWN and ALL_PAYLOADS, and for
        // device types with no match.
        return null;
    }
}
