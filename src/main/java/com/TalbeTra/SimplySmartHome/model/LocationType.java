package com.TalbeTra.SimplySmartHome.model;

/**
 * Which list of room names the location screen offers.
 */
public enum LocationType {
    UNKNOWN,
    ALL,
    CUBE,
    DOORBELL
}
