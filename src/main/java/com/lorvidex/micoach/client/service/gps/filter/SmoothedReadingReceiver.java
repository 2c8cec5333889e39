package com.lorvidex.micoach.client.service.gps.filter;

/**
 * Interface used to deliver smoothed GPS readings to a receiver
 * 
 * 
 */
public interface SmoothedReadingReceiver {

    /**
     * Called to provide the latest smoother result
     * 
     * @param smootherResult
     *            The result of the smoothing operation
     */
    void acceptSmoothedReading(SmootherResult smootherResult);

}
