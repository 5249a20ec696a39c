package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;

/**
 * Builds the device object for a device found while pairing, of the same class DeviceCache builds
 * for a stored record of that type.
 */
public class DeviceFactory {

    private DeviceFactory() {}

    /**
     * The device id is the scanned device's short address, the id DeviceCache looks it up by.
     *
     * @param name shown as the device's name
     * @param room shown as the device's room
     * @return the new device, or null for a device type that has no device class
     */
    public static DeviceBase createDevice(ScannedDevice scannedDevice, String name, String room) {
        DeviceBase device;

        // These cases must stay in step with the classes DeviceCache builds from stored records.
        // Otherwise a paired device comes back as another class after a restart.
        switch (scannedDevice.getDeviceType()) {
            case LIGHT:
                device = new LightDevice2();
                break;
            case ZIP:
                device = new ZipDevice();
                break;
            case IP_CAMERA:
                device = new CubeDevice();
                break;
            case SECURITY_CAMERA:
                device = new SecurityCameraDevice();
                break;
            case SECURITY_WINDOW_SENSOR:
                device = new WindowSensorDevice();
                break;
            case DOORBELL:
                device = new DoorbellDevice();
                break;
            case BRIGHT:
                device = new LightDevice();
                break;
            case RECEPTACLE:
                device = new ReceptacleDevice();
                break;
            case ZIP_SIREN:
                device = new ZipSirenDevice();
                break;
            // Callers must check for null. No device is built for NONE or any other unlisted type.
            default:
                return null;
        }

        // The short address becomes the id that DeviceCache and PacketHandler look the device up
        // by.
        device.setDeviceId(scannedDevice.getShortAddress());
        device.setProtocolVersion(scannedDevice.getProtocolVersion());
        device.setDeviceName(name);
        device.setRoomName(room);
        return device;
    }
}
