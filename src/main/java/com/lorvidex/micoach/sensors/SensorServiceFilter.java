package com.lorvidex.micoach.sensors;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Filter options that determine which sensor types are invoked in a sensor service search.
 */
public enum SensorServiceFilter
{
    /**
     * Filter the Heart Rate Monitor.
     */
    HRM,

    /**
     * Filter the X_CELL.
     */
    XCELL,

    /**
     * Filter the Stride sensor.
     */
    STRIDE_SENSOR,

    /**
     * Filter the Speed Cell.
     */
    SPEED_CELL,

    /**
     * Filter the Speed Cell BTLE.
     */
    SPEED_CELL_BTLE,

    /**
     * Enable the GPS location Sensor.
     */
    GPS,

    /**
     *  Filter the Wrist sensor
     */
    WRIST_SENSOR,

    /**
     * Filter the Batelli sensor
     */
    BATELLI;

    /**
     * Pre-built and pre-defined filter sets to convenience filter options for the most common search operations.
     */
    public static final Set<SensorServiceFilter> BATELLI_SET = new HashSet<SensorServiceFilter>(Arrays.asList(BATELLI));
    /**
     * These sets are mutable HashSets shared across the whole program; changing one changes it for
     * every user.
     */
    public static final Set<SensorServiceFilter> XCELL_SET = new HashSet<SensorServiceFilter>(Arrays.asList(XCELL));
    public static final Set<SensorServiceFilter> LOCATION_SET = new HashSet<SensorServiceFilter>(Arrays.asList(GPS));
    public static final Set<SensorServiceFilter> HEART_RATE_SET = new HashSet<SensorServiceFilter>(Arrays.asList(HRM));
    public static final Set<SensorServiceFilter> SPEED_CELL_BTLE_SET = new HashSet<SensorServiceFilter>(Arrays.asList(SPEED_CELL_BTLE));
    /**
     * ALL_SET leaves out GPS, so a search with it never enables location; use LOCATION_SET for
     * that.
     */
    public static final Set<SensorServiceFilter> ALL_SET = new HashSet<SensorServiceFilter>(Arrays.asList(HRM, SPEED_CELL, SPEED_CELL_BTLE, WRIST_SENSOR, XCELL, STRIDE_SENSOR, BATELLI));
}
