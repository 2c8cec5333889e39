package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * Interface for filter to perform pace smoothing and other processing
 * 
 * 
 */
public interface PaceSmoothingFilter {

    /**
     * Submit the specified GPS reading for pace smoothing
     * 
     * @param gpsReading
     *            The reading to filter and smooth
     */
    void submitForPaceSmoothing(GpsReading gpsReading);

    /**
     * Gets the current speed, as last reported in MPS
     * 
     * @return The current speed in meters per second
     */
    float getCurrentSpeed();

    /**
     * Returns true if the interval between the last two GPS readings is longer than some predetermined threshold This
     * may indicate a low signal. Care must be taken with this method, as the time span between readings covers the last
     * GPS reading and the most recent time slice
     * 
     * @return boolean
     */
    boolean isGpsLow();

    /**
     * Returns true if the last submitted location has different latitude AND different longitude. When the user is
     * stopped, the GPS often has slightly different values each time, and our distance smoother tries to match them,
     * keeping him stopped if the speed drops below some threshhold
     * 
     * @return boolean
     */
    boolean isSpeedAdequateForCoaching();

    /**
     * Returns true if the speed is being reported as zero
     * 
     * @return boolean
     */
    boolean isSpeedStopped();

    /**
     * Resets the state of the pace smoother
     */
    void reset();
}
