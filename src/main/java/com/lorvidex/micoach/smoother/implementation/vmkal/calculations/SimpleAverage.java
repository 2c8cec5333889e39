package com.lorvidex.micoach.smoother.implementation.vmkal.calculations;

/**
 * Simple average calculations.
 */
public class SimpleAverage {

    private int sum;

    private int cnt;

    /**
     * resets the calculations.
     */
    public void reset() {
        sum = 0;
        cnt = 0;
    }

    /**
     * adds a value to the calculation.
     * 
     * @param value
     *            the value
     */
    public void add(int value) {
        sum += value;
        cnt++;
    }

    /**
     * gets the average of the values.
     * 
     * @return the int
     */
    public int get() {
        // The result uses integer division, which truncates, and an empty calculation returns 0
        // instead of dividing by zero. The int sum can overflow on long runs.
        return cnt > 0 ? sum / cnt : 0;
    }

}
