/*
 * All stages share one EMPTY instance whose raw reading is null. A stage given EMPTY as lastEntry
 * has no previous reading to take differences from.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal;

/**
 * The Kalman GPS smoother's shared parts. Its stages are the {@link Filter}s in the filters
 * package (GpsReadingPreprocessor, DefaultKalmanSpeedSmoother, DefaultKalmanPositionSmoother); each
 * is given a new {@link PipeEntry} and the entry accepted before it. Nothing in the app runs the
 * pipe yet, so this class holds only its start marker.
 */
public final class VmKalSmoother {

    /**
     * The "entry before the first": what a stage gets as the last entry until one has been
     * accepted. It holds no reading.
     */
    public static final PipeEntry EMPTY = new PipeEntry(null);

    private VmKalSmoother() {
    }
}
