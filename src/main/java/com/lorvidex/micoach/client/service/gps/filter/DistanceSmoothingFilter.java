package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * Interface for filter to perform distance smoothing and other processing
 * 
 * 
 */
public interface DistanceSmoothingFilter {

    /**
     * Submit the specified GPS reading for distance smoothing
     * 
     * @param gpsReading
     *            The reading to filter and smooth
     */
    void submitForDistanceSmoothing(GpsReading gpsReading);

    /**
     * Resets the state of the distance smoother
     */
    void reset();

    /**
     * Sets the receiver to get results of smoothing
     * 
     * @param smoothedReadingReceiver
     *            The recipient of the resulting smoothed reading
     */
    void setReceiver(SmoothedReadingReceiver smoothedReadingReceiver);

}
