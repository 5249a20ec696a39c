/*
 * Lists the device kinds with stable numeric ids and groups them into overlapping capability
 * categories. Ids convert back to constants leniently through fromId or strictly through
 * fromIdOrThrow, and each predicate tests membership in a fixed set of constants.
 */
package com.TalbeTra.SimplySmartHome.commtransports.device;

public enum DeviceType {

    /**
     * Ids run 0 to 9 in declaration order, and each is unique, which the id lookups depend on.
     */
    NONE(0), LIGHT(1), BRIGHT(2), ZIP(3), ZIP_SIREN(4),

    RECEPTACLE(5), SECURITY_CAMERA(6), IP_CAMERA(7), DOORBELL(8), SECURITY_WINDOW_SENSOR(9);

    private final int typeId;

    DeviceType(int typeId) {
        this.typeId = typeId;
    }

    public int getId() {
        return typeId;
    }

    /**
     * An unmatched id falls back to NONE. For example, fromId(42) returns NONE, and so does
     * fromId(0).
     */
    public static DeviceType fromId(int id) {
        for (DeviceType deviceType : DeviceType.values()) {
            if (deviceType.getId() == id) {
                return deviceType;
            }
        }
        return DeviceType.NONE;
    }

    /**
     * Use this when an unknown id must fail instead of being treated as NONE.
     */
    public static DeviceType fromIdOrThrow(int id) {
        for (DeviceType deviceType : DeviceType.values()) {
            if (deviceType.getId() == id) {
                return deviceType;
            }
        }
        throw new IllegalArgumentException("device type with id: " + id + "doesn't exist");
    }

    /**
     * Categories overlap: ZIP counts as sensor-or-camera, plug and relay all at once.
     */
    public boolean isSensorOrCamera() {
        return equals(IP_CAMERA) || equals(SECURITY_CAMERA) || equals(ZIP_SIREN) ||
                equals(DOORBELL) || equals(ZIP) || equals(SECURITY_WINDOW_SENSOR);
    }

    public boolean isPlug() {
        // Holds the same five constants as hasRelay: RECEPTACLE, SECURITY_CAMERA, IP_CAMERA,
        // ZIP_SIREN and ZIP.
        return equals(RECEPTACLE) || equals(SECURITY_CAMERA) || equals(IP_CAMERA) ||
                equals(ZIP_SIREN) || equals(ZIP);
    }

    public boolean isDoorbell() {
        return equals(DOORBELL);
    }

    public boolean isAdvanced() {
        return equals(IP_CAMERA) || equals(SECURITY_CAMERA) || equals(LIGHT) ||
                equals(BRIGHT) || equals(DOORBELL) || equals(SECURITY_WINDOW_SENSOR);
    }

    public boolean isCamera() {
        return equals(IP_CAMERA) || equals(SECURITY_CAMERA);
    }

    public boolean hasRelay() {
        return equals(IP_CAMERA) || equals(RECEPTACLE) || equals(DeviceType.SECURITY_CAMERA) ||
                equals(DeviceType.ZIP_SIREN) ||  equals(ZIP);
    }

    public boolean isCameraOrDoorbell() {
        // Covers IP_CAMERA and DOORBELL only. SECURITY_CAMERA is not included, unlike in isCamera.
        return equals(DeviceType.IP_CAMERA) || equals(DeviceType.DOORBELL);
    }

    public boolean isSecurityDevice() {
        return equals(DeviceType.DOORBELL) || equals(DeviceType.SECURITY_CAMERA) ||
                equals(DeviceType.SECURITY_WINDOW_SENSOR);
    }

    public boolean isSecuritySensor() {
        return equals(DeviceType.SECURITY_CAMERA) || equals(DeviceType.SECURITY_WINDOW_SENSOR);
    }

    /**
     * False for every constant.
     */
    public boolean isLegacy() {
        return false;
    }
}
