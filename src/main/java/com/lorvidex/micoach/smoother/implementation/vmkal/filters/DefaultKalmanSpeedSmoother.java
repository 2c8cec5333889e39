/*
 * Turns raw speeds into a smoothed speed by combining a one-dimensional Kalman speed smoother with
 * a stopped-state handler. Nothing is smoothed until an entry with a positive time delta seeds
 * both; that call and any earlier ones return false, and every later call returns true. Each later
 * raw speed goes to the handler first, and its answer decides whether the entry is marked stopped
 * at zero speed, restarted from the handler's average, or smoothed by the filter.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal.filters;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.Filter;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;
import com.lorvidex.micoach.smoother.implementation.vmkal.stophandling.SimpleStoppedStateHandler;
import com.lorvidex.micoach.smoother.implementation.vmkal.stophandling.StoppedState;
import com.lorvidex.micoach.smoother.implementation.vmkal.stophandling.StoppedStateHandler;
import com.google.inject.Inject;

/**
 * Smoothing and Extrapolating the speed with Kalman Filter and Stopped State Handling.
 */

public class DefaultKalmanSpeedSmoother implements Filter {

    private boolean initialized;

    private OneDimensionalSpeedSmoother speedSmootherImpl;

    private StoppedStateHandler stoppedStateHandler;

    /**
     * Instantiates a new default kalman speed smoother with DI.
     * 
     * @param speedSmootherImpl
     *            smoothing implementation
     * @param stoppedStateHandler
     *            stop handling implementation
     */
    @Inject
    public DefaultKalmanSpeedSmoother(OneDimensionalSpeedSmoother speedSmootherImpl,
            SimpleStoppedStateHandler stoppedStateHandler) {
        this.speedSmootherImpl = speedSmootherImpl;
        this.stoppedStateHandler = stoppedStateHandler;
    }

    @Override
    public void reset() {
        // Only the flag is cleared; the handler and smoother are reset when the next seeding entry
        // calls toInitialState and init.
        initialized = false;
    }

    @Override
    public boolean process(PipeEntry entry, PipeEntry lastEntry) {
        boolean retval = false;

        if (initialized) {
            processMiddlePoint(entry, lastEntry);
            retval = true;
        } else {
            processFirstPoint(entry);
        }

        return retval;
    }

    private void processFirstPoint(PipeEntry entry) {
        // Speed.calculateRaw yields 0 when the time delta is not positive, so such an entry is not
        // used as a seed and the next entry tries again.
        if (entry.getTimeDelta() > 0) {
            speedSmootherImpl.init(entry.getRawSpeed());
            stoppedStateHandler.toInitialState();
            initialized = true;
        }
    }

    private void processMiddlePoint(PipeEntry entry, PipeEntry lastEntry) {
        StoppedState newState = stoppedStateHandler.submit(entry.getRawSpeed());
        entry.setStoppedState(newState);

        if (newState.isStopped()) {
            setAsStopped(entry, lastEntry);
        } else {
            setAsRunning(entry);
        }
    }

    private void setAsRunning(PipeEntry entry) {
        // On a restart the filter is reseeded at the handler's restart average instead of being
        // iterated, and the handler state is then set to RUNNING.
        if (!stoppedStateHandler.inStartedRunningState()) {
            speedSmootherImpl.iterate(entry.getRawSpeed());
            // The cast truncates toward zero, so an estimate of 2999.9 gives 2999.
            entry.setSmoothedSpeed((int) speedSmootherImpl.getSpeedEstimation());
        } else {
            int restartSpeed = stoppedStateHandler.getAvgSpeedForRestart();
            entry.setSmoothedSpeed(restartSpeed);
            speedSmootherImpl.init(restartSpeed);
            stoppedStateHandler.stateTransition(StoppedState.RUNNING);
        }
    }

    private void setAsStopped(PipeEntry entry, PipeEntry lastEntry) {
        entry.setSmoothedSpeed(0);
        /*
         * Store all result for further Distance Calculations
         */
        entry.setSmoothedReading(GpsReading.copy(entry.getRawReading()));
        // The stopped entry keeps its own raw reading fields but takes position, altitude and
        // accuracy from the previous entry's smoothed reading, so the smoothed track stays put
        // while stopped; lastEntry must already have a smoothed reading.
        entry.getSmoothedReading().setLatitude(lastEntry.getSmoothedReading().getLatitude());
        entry.getSmoothedReading().setLongitude(lastEntry.getSmoothedReading().getLongitude());
        entry.getSmoothedReading().setAltitude(lastEntry.getSmoothedReading().getAltitude());
        entry.getSmoothedReading().setAccuracy(lastEntry.getSmoothedReading().getAccuracy());

    }

}
