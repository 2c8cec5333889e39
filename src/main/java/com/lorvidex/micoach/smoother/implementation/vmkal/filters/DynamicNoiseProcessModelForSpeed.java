package com.lorvidex.micoach.smoother.implementation.vmkal.filters;

import org.apache.commons.math3.filter.DefaultProcessModel;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Process model for 1-dimensional speed model-based smoother. This process model divides the interval of the expected
 * speed deltas into adjacent regions and assigns to each one of them a different process noise value. The actual
 * selection of the process noise value is based on delta = | averageMeasuredSpeed - predictedSpeed |. A small delta
 * gives a small noise value and therefore more smoothing, a larger delta gives a higher noise value which follows
 * large changes of speed more closely.
 */
public class DynamicNoiseProcessModelForSpeed extends DefaultProcessModel {

    private static final RealMatrix Qlow = createNoiseMatrix(0.01);

    private static final RealMatrix Qmid = createNoiseMatrix(0.05);

    private static final RealMatrix Qhigh = createNoiseMatrix(0.1);

    /**
     * Q starts low, so a freshly built model smooths heavily until the first update.
     */
    private RealMatrix Q = Qlow;

    private static RealMatrix createNoiseMatrix(double n) {
        return Matrices.noise(n);
    }

    /**
     * Instantiates a new dynamic noise process model for a one-dimensional speed-based smoother.
     * 
     * @param stateTransition
     *            state transition matrix A
     * @param control
     *            control matrix + vector as B
     * @param initialStateEstimate
     *            the initial estimated state as x0
     * @param initialErrorCovariance
     *            the initial error covariance as P0
     */
    public DynamicNoiseProcessModelForSpeed(RealMatrix stateTransition, RealMatrix control,
            RealVector initialStateEstimate, RealMatrix initialErrorCovariance) {

        super(stateTransition, control, null, initialStateEstimate, initialErrorCovariance);
    }

    @Override
    public RealMatrix getProcessNoise() {
        return Q;
    }

    /**
     * This method computes the speed delta with respect to current filter speed estimation and the average of the
     * measured speed, and assigns the process noise accordingly.
     * 
     * @param measuredAverageSpeed
     *            the measured speed average
     * @param lastEstimatedSpeed
     *            filter estimated speed
     */
    public void updateNoiseEstimation(double measuredAverageSpeed, double lastEstimatedSpeed) {

        // The thresholds are in the same units as the measured speeds, so 700 and 2000 mark the
        // boundaries between low, mid and high noise.
        final double delta = Math.abs(measuredAverageSpeed - lastEstimatedSpeed);

        if (delta < 700.0) {

            Q = Qlow;

        } else if (delta < 2000.0) {

            Q = Qmid;
        } else {

            Q = Qhigh;
        }
    }

}
