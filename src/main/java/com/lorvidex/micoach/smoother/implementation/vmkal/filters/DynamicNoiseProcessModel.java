package com.lorvidex.micoach.smoother.implementation.vmkal.filters;

import com.lorvidex.micoach.smoother.implementation.vmkal.Parameters;

import org.apache.commons.math3.filter.DefaultProcessModel;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Process model with a dynamically chosen process noise for the position/acceleration model of the position
 * smoother.
 */

public class DynamicNoiseProcessModel extends DefaultProcessModel {

    private static final int DEGREES_TO_METERS = 111325;
    /**
     * There is one precomputed noise matrix for each configured parameter, built once in the
     * static block below and shared by all instances.
     */
    private static final RealMatrix[] Qn = new RealMatrix[Parameters.POSITION_ACCEL_NOISE_PARAMS.length];

    /**
     * This works only because the static initializer runs before any instance exists, so Qn[0] is
     * already filled.
     */
    private RealMatrix Q = Qn[0];

    static {
        for (int i = 0; i < Parameters.POSITION_ACCEL_NOISE_PARAMS.length; ++i) {
            Qn[i] = createNoiseMatrix(Parameters.POSITION_ACCEL_NOISE_PARAMS[i]);
        }
    }

    private static RealMatrix createNoiseMatrix(double n) {
        return Matrices.noise(n);
    }

    /**
     * Instantiates a new dynamic noise process model.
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
    public DynamicNoiseProcessModel(RealMatrix stateTransition, RealMatrix control, RealVector initialStateEstimate,
            RealMatrix initialErrorCovariance) {

        // A null process noise is passed because getProcessNoise is overridden to return the
        // dynamic Q.
        super(stateTransition, control, null, initialStateEstimate, initialErrorCovariance);
    }

    @Override
    public RealMatrix getProcessNoise() {
        return Q;
    }

    /**
     * This method updates the model internal error covariance matrix (noise) given the current speed and the distance
     * between the estimation filter state and the measured position state. The Q matrix elements indicate therefore
     * pairs of parameter values (noiseLevel, stateInnovationDelta) such that for a give speed level, Q is chosen as the
     * as the matching noise matrix. In practice the matching is carried out with a loop iterating over the given
     * parameters.
     * 
     * @param speedEstimation
     *            the speed
     * @param measured
     *            the measured position
     * @param estimated
     *            the position estimated by the filter
     */
    public void updateNoiseEstimation(int speedEstimation, double measured, double estimated) {
        // Degrees are converted to metres at about 111 km per degree; longitude differences are
        // overstated away from the equator.
        double meters = Math.abs(measured - estimated) * DEGREES_TO_METERS;
        // Below a speed estimate of 2300 the lowest noise is always used. Above it, the first
        // distance threshold exceeded by the innovation picks the matrix, and the last matrix is
        // the fallback.
        if (speedEstimation >= 2300) {
            Q = Qn[Qn.length - 1];
            // This assumes the distance table is no longer than the noise table, otherwise Qn[i]
            // goes out of bounds.
            for (int i = 0; i < Parameters.POSITION_ACCEL_NOISE_DISTANCE_DELTA.length; ++i) {
                if (meters < Parameters.POSITION_ACCEL_NOISE_DISTANCE_DELTA[i]) {
                    Q = Qn[i];
                    break;
                }
            }
        } else {
            Q = Qn[0];
        }

    }

}
