package com.TalbeTra.SimplySmartHome.model;

/**
 * Video quality of a camera; its value is the two-bit field of the settings.
 */
public enum VideoQuality {
    /**
     * Values 0 to 2 fill the two-bit field; 3 has no constant, so fromValue reads it as
     * BEST_VIDEO.
     */
    BEST_VIDEO(0, "Best Video"),
    OPTIMIZED(1, "Optimized"),
    BEST_BATTERY_LIFE(2, "Best Battery Life");

    private final int value;
    private final String displayName;

    VideoQuality(int value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the quality with this value, BEST_VIDEO (the default of the settings) for any other
     */
    public static VideoQuality fromValue(int value) {
        for (VideoQuality quality : values()) {
            if (quality.value == value) {
                return quality;
            }
        }
        return BEST_VIDEO;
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
