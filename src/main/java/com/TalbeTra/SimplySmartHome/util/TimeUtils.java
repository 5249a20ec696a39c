package com.TalbeTra.SimplySmartHome.util;

import java.util.TimeZone;

/**
 * Time helpers.
 */
public class TimeUtils {

    /**
     * The given UTC time shifted by the offset of the phone's time zone at that time (daylight
     * saving included), so that it reads as the local wall-clock time.
     */
    public static long toLocalMillis(long utcMillis) {
        // E.g. 12:00 UTC in a zone at UTC+2 during summer gives 14:00.
        return utcMillis + TimeZone.getDefault().getOffset(utcMillis);
    }
}
