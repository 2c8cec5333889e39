package com.lorvidex.micoach.smoother.implementation.vmkal.filters;

import org.apache.commons.math3.filter.DefaultMeasurementModel;
import org.apache.commons.math3.filter.KalmanFilter;
import org.apache.commons.math3.filter.MeasurementModel;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Implements the position smoothing algorithm with kalman filter based on a 2-dimensional position/acceleration model.
 */
public class TwoDimensionalPositionSmoother {

    private KalmanFilter fA;

    private KalmanFilter fB;

    private DynamicNoiseProcessModel pmA;

    private DynamicNoiseProcessModel pmB;

    private double[] positionEstimation;

    /**
     * Init.
     * 
     * @param a
     *            the a
     * @param b
     *            the b
     */
    public void init(double a, double b) {
        // Latitude and longitude are filtered independently with separate one-axis filters that
        // share the same model.
        Matrices ma = initMatrices(a);
        Matrices mb = initMatrices(b);

        fA = ma.filter;
        fB = mb.filter;

        pmA = ma.processModel;
        pmB = mb.processModel;

        // This array is returned by reference, and iterate overwrites it in place.
        positionEstimation = new double[] { a, b };
    }

    private Matrices initMatrices(double position) {
        double dt = 1;

        // The measurement noise of 100 gives R = 10000, so raw positions are trusted weakly
        // compared with the model.
        double measurementNoise = 100.0;

        // state transition matrix A
        RealMatrix A = new Array2DRowRealMatrix(new double[][] { { 1, dt }, { 0, 1 } });

        // matrix B: a control input matrix (containing velocity and time components)
        RealMatrix B = new Array2DRowRealMatrix(new double[][] { { Math.pow(dt, 2) / 2 }, { dt } });

        // matrix H
        RealMatrix H = new Array2DRowRealMatrix(new double[][] { { 1, 0 } });

        // initial state estimate x_0
        RealVector x = new ArrayRealVector(new double[] { position, 0 });

        // initial error covariance matrix P_0
        RealMatrix P0 = new Array2DRowRealMatrix(new double[][] { { 1, 1 }, { 1, 1 } });

        // R = measurement noise covariance matrix
        RealMatrix R = new Array2DRowRealMatrix(new double[] { Math.pow(measurementNoise, 2) });

        DynamicNoiseProcessModel dpm = new DynamicNoiseProcessModel(A, B, x, P0);

        MeasurementModel mm = new DefaultMeasurementModel(H, R);

        return new Matrices(new KalmanFilter(dpm, mm), dpm);
    }

    /**
     * Iterate.
     * 
     * @param smoothedSpeed
     *            the smoothed speed
     * @param measuredA
     *            the measured a
     * @param measuredB
     *            the measured b
     */
    public void iterate(int smoothedSpeed, double measuredA, double measuredB) {

        // The model estimates adj process noise given last lastMeasuredPosition
        // and lastEstimatedPos.
        pmA.updateNoiseEstimation(smoothedSpeed, measuredA, fA.getStateEstimation()[0]);
        pmB.updateNoiseEstimation(smoothedSpeed, measuredB, fB.getStateEstimation()[0]);

        RealVector u = new ArrayRealVector(new double[] { 0 });

        // x_k = A * x_{k-1} + B * u_{k-1} + w_{k-1}
        fA.predict(u);
        // Both axes use a zero control input, so motion comes only from the velocity state.
        fB.predict(u);

        // x_k = x_k + K_k * ( z_k - H * x_k )
        // y = measurement vector, z_k
        fA.correct(new ArrayRealVector(new double[] { measuredA }));
        fB.correct(new ArrayRealVector(new double[] { measuredB }));

        // Index 0 is the position component.
        positionEstimation[0] = fA.getStateEstimation()[0];
        positionEstimation[1] = fB.getStateEstimation()[0];
    }

    /**
     * Gets the position estimation.
     * 
     * @return the position estimation
     */
    public double[] getPositionEstimation() {
        return positionEstimation;
    }

    /**
     * This is a holder that pairs a filter with its process model so iterate can update the noise;
     * it is unrelated to the filters.Matrices class.
     */
    private static class Matrices {
        public final KalmanFilter filter;

        public final DynamicNoiseProcessModel processModel;

        public Matrices(KalmanFilter kalmanFilter, DynamicNoiseProcessModel dpm) {
            this.filter = kalmanFilter;
            this.processModel = dpm;
        }

    }

}
