package com.lorvidex.micoach.smoother.implementation.vmkal.filters;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Utility class for creating of process noise matrices.
 */
public class Matrices {

    private static final double dt = 1.0;

    /**
     * Helper to create the noise matrix.
     * 
     * @param n
     *            the n
     * @return the real matrix
     */
    public static RealMatrix noise(double n) {
        // This is the standard constant-acceleration noise matrix scaled by n squared; with dt = 1
        // it is {{0.25, 0.5}, {0.5, 1}} times n squared.
        return new Array2DRowRealMatrix(new double[][] {
                {
                    Math.pow(dt, 4) / 4,
                    Math.pow(dt, 3) / 2 },
                {
                    Math.pow(dt, 3) / 2,
                    Math.pow(dt, 2) } }).scalarMultiply(Math.pow(n, 2));
    }
}
