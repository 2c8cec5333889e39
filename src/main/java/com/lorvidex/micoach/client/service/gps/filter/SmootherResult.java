package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * Encapsulates the result of a smoothing operation.
 * 
 * 
 */
public interface SmootherResult {

    /**
     * Gets the smoothed GPS reading.
     * 
     * @return GpsReading
     */
    GpsReading getSmoothedReading();

    /**
     * Determines whether a speed has been established
     * 
     * @return True is the speed was etched.
     */
    boolean hasSmoothedSpeed();

    /**
     * Gets the smoothed speed
     * 
     * @return Smoothed speed, in meters per second, to the nearest integer.
     */
    int getSmoothedSpeed();

}
