package com.lorvidex.micoach.smoother.implementation.vmkal.filters;

import com.lorvidex.micoach.smoother.implementation.vmkal.calculations.MovingAverage;

import org.apache.commons.math3.filter.DefaultMeasurementModel;
import org.apache.commons.math3.filter.KalmanFilter;
import org.apache.commons.math3.filter.MeasurementModel;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Smoothing the speed with Kalman Filter.
 */
public class OneDimensionalSpeedSmoother {

    private MovingAverage movingAverage = new MovingAverage();

    private KalmanFilter filter;

    private double speedEstimation;

    private double lastMeasuredTotalDistance;

    private DynamicNoiseProcessModelForSpeed processModel;

    /**
     * Init.
     * 
     * @param speed
     *            the speed
     */
    public void init(double speed) {
        // A new filter replaces the old one, and the distance and average restart, so
        // reinitializing fully forgets the previous state.
        initMatrices(speed);
        this.lastMeasuredTotalDistance = 0;
        movingAverage.reset();
    }

    private void initMatrices(double speed) {
        double dt = 1;
        // The measurement noise of 10 is squared into R, which gives a variance of 100.
        double measurementNoise = 10.0;

        // state transition matrix A
        RealMatrix A = new Array2DRowRealMatrix(new double[][] { { 1, dt }, { 0, 1 } });

        // matrix B: a control input matrix (containing velocity and time components)
        RealMatrix B = new Array2DRowRealMatrix(new double[][] { { Math.pow(dt, 2) / 2 }, { dt } });

        // matrix H
        RealMatrix H = new Array2DRowRealMatrix(new double[][] { { 1, 0 } });

        // initial state estimate x_0
        RealVector x = new ArrayRealVector(new double[] { 0, speed });

        // initial error covariance matrix P_0
        RealMatrix P0 = new Array2DRowRealMatrix(new double[][] { { 1, 1 }, { 1, 1 } });

        // R = measurement noise covariance matrix
        RealMatrix R = new Array2DRowRealMatrix(new double[] { Math.pow(measurementNoise, 2) });

        processModel = new DynamicNoiseProcessModelForSpeed(A, B, x, P0);

        MeasurementModel mm = new DefaultMeasurementModel(H, R);

        filter = new KalmanFilter(processModel, mm);
    }

    /**
     * Iterate.
     * 
     * @param measuredSpeed
     *            the measured speed
     */
    public void iterate(double measuredSpeed) {

        // The average has to be updated before the noise is chosen so that it includes the current
        // measurement.
        movingAverage.add(measuredSpeed);

        // The model adjusts the process noise given the measured average speed and the last speed estimation.
        processModel.updateNoiseEstimation(movingAverage.get(), speedEstimation);

        RealVector u = new ArrayRealVector(new double[] { 0 });
        filter.predict(u);

        // recursion -> lastMeasuredTotalDistance
        double measuredPosition = lastMeasuredTotalDistance + measuredSpeed;

        RealVector y = new ArrayRealVector(new double[] { measuredPosition });

        filter.correct(y);

        // Index 1 is the velocity component of the state vector.
        speedEstimation = filter.getStateEstimation()[1];

        lastMeasuredTotalDistance = measuredPosition;
    }

    /**
     * Gets the speed estimation.
     * 
     * @return the speed estimation
     */
    public double getSpeedEstimation() {
        return speedEstimation;
    }
}
