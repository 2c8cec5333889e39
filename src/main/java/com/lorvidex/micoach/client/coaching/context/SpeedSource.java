package com.lorvidex.micoach.client.coaching.context;

/**
 * Speed source.
 */
public enum SpeedSource {
    /** Null value, should not be used to get appropriate speed. */
    NONE,
    
    /** Sensor SDM. */
    SDM,
    
    /** Used when reading speed from GPS. */
    GPS
}
