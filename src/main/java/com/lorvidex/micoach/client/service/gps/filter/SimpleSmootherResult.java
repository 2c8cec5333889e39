package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * 
 * Used to provide the result of the smoothing operation.
 * 
 */
public class SimpleSmootherResult implements SmootherResult {

    private GpsReading smoothedReading;

    /**
     * Constructor.
     * 
     * @param smoothedReading
     *            The result of the smoothing operation.
     */
    public SimpleSmootherResult(GpsReading smoothedReading) {
        this.smoothedReading = smoothedReading;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GpsReading getSmoothedReading() {
        return this.smoothedReading;
    }

    /**
     * Returns true if a speed has been etched.
     * 
     * @return Always false.
     */
    @Override
    public boolean hasSmoothedSpeed() {
        // A plain position result carries no speed, so callers must check this before trusting
        // getSmoothedSpeed.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSmoothedSpeed() {
        // Meaningless here; hasSmoothedSpeed is false, so callers should ignore this value.
        return 0;
    }
}
