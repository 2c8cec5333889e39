/*
 * Mutable bounds for a number list, with a fractional lower bound and a whole upper bound.
 * HeightFormatter.updateUnits rewrites both in place when units change.
 */
package com.lorvidex.micoach.ui.signup.controller;

public class NumberAdapterParameter {

    private double minValue;

    private int maxValue;

    public NumberAdapterParameter(double minValue, int maxValue) {
        super();
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getFrom() {
        return this.minValue;
    }

    public void setFrom(double from) {
        this.minValue = from;
    }

    public int getTo() {
        return this.maxValue;
    }

    public void setTo(int to) {
        this.maxValue = to;
    }

}
