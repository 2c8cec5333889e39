/*
 * Holds two lookup tables that are read side by side by index, so POSITION_ACCEL_NOISE_PARAMS must
 * always have one entry more than the thresholds. For example, a gap of 12 m is not under 5 or 10
 * but is under 20, at index 2, so it gets level 10.0; a gap of 25 m gets 20.0.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal;

/**
 * Tuning of the position smoother's process noise (see filters.DynamicNoiseProcessModel). At a
 * smoothed speed of 2300 mm/s or more, the noise level is picked by how far, in meters, the
 * measured position lies from the estimate: the first distance in
 * {@link #POSITION_ACCEL_NOISE_DISTANCE_DELTA} that the gap stays under picks the noise level at the
 * same index, and a larger gap takes the last level. Small gaps smooth strongly, large gaps follow
 * the measurement. The values are this build's own choice.
 */
public final class Parameters {

    /**
     * Process noise levels, lowest first; one more than there are distance thresholds.
     */
    public static final double[] POSITION_ACCEL_NOISE_PARAMS = { 1.0, 5.0, 10.0, 20.0 };

    /**
     * Distance thresholds in meters, ascending.
     */
    public static final double[] POSITION_ACCEL_NOISE_DISTANCE_DELTA = { 5.0, 10.0, 20.0 };

    /**
     * The class only holds constants and is never instantiated.
     */
    private Parameters() {
    }
}
