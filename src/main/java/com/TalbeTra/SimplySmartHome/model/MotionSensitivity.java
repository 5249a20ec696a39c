package com.TalbeTra.SimplySmartHome.model;

/**
 * Motion sensitivity of a camera or doorbell; its value is the two-bit field of the settings.
 */
public enum MotionSensitivity {
    /**
     * Values 0 to 2 fill the two-bit field; 3 has no constant, so fromValue reads it as LOW.
     */
    LOW(0, "Low"),
    MEDIUM(1, "Medium"),
    HIGH(2, "High");

    private final int value;
    private final String displayName;

    MotionSensitivity(int value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the sensitivity with this value, LOW (the default of the settings) for any other
     */
    public static MotionSensitivity fromValue(int value) {
        for (MotionSensitivity sensitivity : values()) {
            if (sensitivity.value == value) {
                return sensitivity;
            }
        }
        return LOW;
    }

    /**
     * The label the settings screen shows.
     */
    @Override
    public String toString() {
        // Only the label, so name(), not toString(), gives the constant's identifier.
        return displayName;
    }
}
