/*
 * Works as a mutable scratch record shared by the stages. The raw reading is fixed when the entry
 * is built. Every other field starts at zero or null and is filled by whichever stage computes it.
 * A later stage can then read what earlier stages set, both on this entry and on the lastEntry it
 * is given. Getters therefore return 0 or null for values that no stage has reached yet.
 * VmKalSmoother.EMPTY is an instance of this class whose raw reading is null.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.stophandling.StoppedState;

/**
 * One GPS reading on its way through the smoothing pipe, with what the stages compute for it: the
 * time since the previous reading (ms, and whole seconds as the period), the raw distance (mm),
 * speed (mm/s) and acceleration, the smoothed speed and position, the stopped state, and a note of
 * why a stage dropped it.
 */
public class PipeEntry {

    /**
     * This can be null, as in VmKalSmoother.EMPTY, so code that reads it from a lastEntry has to
     * allow for the start marker.
     */
    private final GpsReading rawReading;
    private GpsReading smoothedReading;
    /**
     * Held in milliseconds as a long, next to periodDelta, which is a coarser int count of whole
     * seconds.
     */
    private long timeDelta;
    private int periodDelta;
    /**
     * Kept as a long: an int of millimeters tops out at 2,147,483,647 mm, about 2,147 km.
     */
    private long rawDistanceDelta;
    /**
     * Speed is in mm/s. For example, 5,000 mm covered in 2,000 ms is 2,500 mm/s.
     */
    private int rawSpeed;
    private int rawAcceleration;
    /**
     * The position smoother compares this against 2,300 mm/s, as Parameters describes, before
     * choosing its noise level by distance.
     */
    private int smoothedSpeed;
    private StoppedState stoppedState;
    private String debugMessage;

    /**
     * @param rawReading
     *            the reading as the GPS gave it
     */
    public PipeEntry(GpsReading rawReading) {
        this.rawReading = rawReading;
    }

    /**
     * @return the reading as the GPS gave it
     */
    public GpsReading getRawReading() {
        return rawReading;
    }

    /**
     * @return the smoothed reading, null until a stage sets it
     */
    public GpsReading getSmoothedReading() {
        return smoothedReading;
    }

    /**
     * @param smoothedReading
     *            the smoothed reading
     */
    public void setSmoothedReading(GpsReading smoothedReading) {
        this.smoothedReading = smoothedReading;
    }

    /**
     * @return milliseconds since the previous reading
     */
    public long getTimeDelta() {
        return timeDelta;
    }

    /**
     * @param timeDelta
     *            milliseconds since the previous reading
     */
    public void setTimeDelta(long timeDelta) {
        this.timeDelta = timeDelta;
    }

    /**
     * @param periodDelta
     *            whole seconds since the previous reading
     */
    public void setPeriodDelta(int periodDelta) {
        this.periodDelta = periodDelta;
    }

    /**
     * @return millimeters from the previous reading
     */
    public long getRawDistanceDelta() {
        return rawDistanceDelta;
    }

    /**
     * @param rawDistanceDelta
     *            millimeters from the previous reading
     */
    public void setRawDistanceDelta(long rawDistanceDelta) {
        this.rawDistanceDelta = rawDistanceDelta;
    }

    /**
     * @return the unsmoothed speed in mm/s
     */
    public int getRawSpeed() {
        return rawSpeed;
    }

    /**
     * @param rawSpeed
     *            the unsmoothed speed in mm/s
     */
    public void setRawSpeed(int rawSpeed) {
        this.rawSpeed = rawSpeed;
    }

    /**
     * @param rawAcceleration
     *            the change of raw speed over the time delta
     */
    public void setRawAcceleration(int rawAcceleration) {
        this.rawAcceleration = rawAcceleration;
    }

    /**
     * @return the smoothed speed in mm/s
     */
    public int getSmoothedSpeed() {
        return smoothedSpeed;
    }

    /**
     * @param smoothedSpeed
     *            the smoothed speed in mm/s
     */
    public void setSmoothedSpeed(int smoothedSpeed) {
        this.smoothedSpeed = smoothedSpeed;
    }

    /**
     * @param stoppedState
     *            whether the runner is taken to be stopped at this reading
     */
    public void setStoppedState(StoppedState stoppedState) {
        this.stoppedState = stoppedState;
    }

    /**
     * @param debugMessage
     *            why a stage dropped this entry
     */
    public void setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
    }
}
