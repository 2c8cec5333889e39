/*
 * Describes one interval of a workout: a target zone colour id and a duration in seconds.
 */
package com.lorvidex.micoach.batelli.controller;

public class BatelliWorkoutIntervall {
    /**
     * This is a short, so it holds only values from -32768 to 32767.
     */
    private short zoneTargetColorId;
    private int intervalDurationInSeconds;

    public short getZoneTargetColorId() {
        return zoneTargetColorId;
    }

    public void setZoneTargetColorId(short zoneTargetColorId) {
        this.zoneTargetColorId = zoneTargetColorId;
    }

    public int getIntervalDurationInSeconds() {
        return intervalDurationInSeconds;
    }

    public void setIntervalDurationInSeconds(int intervalDurationInSeconds) {
        this.intervalDurationInSeconds = intervalDurationInSeconds;
    }
}
