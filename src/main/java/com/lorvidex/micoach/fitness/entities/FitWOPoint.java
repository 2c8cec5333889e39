package com.lorvidex.micoach.fitness.entities;

import java.io.Serializable;

/**
 * A FitWoPoint is a single point of HR elevation.
 * 
 */
public class FitWOPoint implements Serializable {

    /** Serializable UID **/
    private static final long serialVersionUID = -7522414143510373505L;

    /** The point time stamp . */
    private double mTimestamp;

    /** The HR bpm value . */
    private double mHr_bpm;

    /**
     * Instantiates a new fit WO point.
     */
    public FitWOPoint() {

    }

    /**
     * Instantiates a new fit WO point.
     * 
     * @param timestamp
     *            the time stamp
     * @param hr_bpm
     *            the hr_bpm value in the timestamp
     */
    public FitWOPoint(double timestamp, double hr_bpm) {
        // Both values are stored as given; no range check is made, so a negative time or zero
        // heart rate passes through unchanged.
        mTimestamp = timestamp;
        mHr_bpm = hr_bpm;
    }

    /**
     * Gets the timestamp.
     * 
     * @return the timestamp
     */
    public double getTimestamp() {
        return mTimestamp;
    }

    /**
     * Sets the timestamp.
     * 
     * @param timestamp
     *            the new timestamp
     */
    public void setTimestamp(double timestamp) {
        // Setters leave the point mutable, so a point already handed to a solver can still change
        // afterwards.
        mTimestamp = timestamp;
    }

    /**
     * Gets the hr_bpm.
     * 
     * @return the hr_bpm
     */
    public double getHr_bpm() {
        return mHr_bpm;
    }

    /**
     * Sets the hr_bpm.
     * 
     * @param hr_bpm
     *            the new hr_bpm
     */
    public void setHr_bpm(double hr_bpm) {
        mHr_bpm = hr_bpm;
    }

}
