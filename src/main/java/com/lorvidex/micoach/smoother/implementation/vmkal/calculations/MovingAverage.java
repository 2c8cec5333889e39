package com.lorvidex.micoach.smoother.implementation.vmkal.calculations;

import java.util.LinkedList;

/**
 * Simple Moving Average Calculation.
 */

public class MovingAverage {

    private static final int WINDOW_SIZE = 5;

    private LinkedList<Double> movingWindow = new LinkedList<Double>();

    private double currentSum;

    private double currentAvg;

    /**
     * Adds a value.
     * 
     * @param value
     *            the value
     */
    public void add(double value) {
        movingWindow.addLast(value);

        updateCalculation(value);
    }

    /**
     * The sum keeps growing with every value, and once the window is full it is no longer used.
     */
    private void updateCalculation(double lastKnownSpeed) {
        currentSum = currentSum + lastKnownSpeed;

        // The window is allowed to reach six entries here because incrAvg trims it back to five
        // afterwards.
        if (movingWindow.size() <= WINDOW_SIZE) {
            simpleAvg();
        } else {
            incrAvg();
        }
    }

    /**
     * Takes the currentSum and divides by movingWindow.size().
     */
    private void simpleAvg() {
        currentAvg = currentSum / movingWindow.size();
    }

    /**
     * Updates the moving average incrementally by dropping the oldest value of the window and adding the newest one.
     */
    private void incrAvg() {
        // The oldest value is subtracted before it is removed. For example, with window 1..5 the
        // average is 3; adding 6 gives 3 - 0.2 + 1.2 = 4.
        currentAvg = currentAvg - (movingWindow.getFirst().doubleValue() / WINDOW_SIZE)
                + (movingWindow.getLast().doubleValue() / WINDOW_SIZE);
        // Remove the oldest value from the window
        movingWindow.removeFirst();
    }

    /**
     * Current avg.
     * 
     * @return the double
     */
    public double get() {
        return currentAvg;
    }

    /**
     * Reset.
     */
    public void reset() {
        // All three fields must be cleared together, or simpleAvg would divide an old sum by a new
        // count.
        currentAvg = 0.0;
        currentSum = 0.0;
        movingWindow.clear();
    }

}
