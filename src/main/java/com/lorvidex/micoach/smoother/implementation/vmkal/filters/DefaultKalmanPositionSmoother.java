/*
 * Smooths each entry's latitude and longitude with a position Kalman smoother, giving every
 * processed entry a smoothed reading copied from its raw reading, and always returns true. The
 * first entry after construction or reset only seeds the smoother at its raw coordinates. Later
 * entries feed their raw coordinates and the entry's current smoothed speed, which picks the
 * process noise, then overwrite the copy's coordinates with the estimate.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal.filters;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.Filter;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;
import com.google.inject.Inject;

/**
 * Default kalman position smoother which uses the default kalman algorithm to smooth the position coordinates.
 */
public class DefaultKalmanPositionSmoother implements Filter {

    private TwoDimensionalPositionSmoother smootherImpl = new TwoDimensionalPositionSmoother();

    /**
     * Cleared by reset, so the next entry calls init again, which builds fresh filters.
     */
    private boolean initalized;

    /**
     * constructor for injection.
     */
    @Inject
    public DefaultKalmanPositionSmoother() {
    }

    @Override
    public void reset() {
        initalized = false;
    }

    @Override
    public boolean process(PipeEntry entry, PipeEntry lastEntry) {
        entry.setSmoothedReading(GpsReading.copy(entry.getRawReading()));
        if (initalized) {
            processMiddlePoint(entry, lastEntry);
        } else {
            processFirstPoint(entry);
            initalized = true;
        }
        return true;
    }

    private void processFirstPoint(PipeEntry entry) {
        smootherImpl.init(entry.getRawReading().getLatitude(), entry.getRawReading().getLongitude());
    }

    private void processMiddlePoint(PipeEntry entry, PipeEntry lastEntry) {
        smootherImpl.iterate(entry.getSmoothedSpeed(), entry.getRawReading().getLatitude(), entry.getRawReading()
                .getLongitude());
        double[] estimation = smootherImpl.getPositionEstimation();
        // Index 0 holds latitude and index 1 longitude, matching the order passed to init.
        entry.getSmoothedReading().setLatitude(estimation[0]);
        entry.getSmoothedReading().setLongitude(estimation[1]);
    }
}
