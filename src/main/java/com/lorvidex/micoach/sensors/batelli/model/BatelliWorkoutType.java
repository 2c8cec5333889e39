/*
 * Workout kinds, each carrying a fixed int from getValue that is independent of its ordinal.
 */
package com.lorvidex.micoach.sensors.batelli.model;

public enum BatelliWorkoutType {

    FREE(0), ASSESSMENT(1), PLANNED(2);

    private final int id;

    private BatelliWorkoutType(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
