package com.lorvidex.micoach.sensor.batelli.fragments;

/**
 * Abstraction used by workout fragments to get appropriate data provider.
 */
public interface BatelliWorkoutContext {

    /**
     * Returns appropriate data provider for fragments.
     * 
     * @return workouts data provider
     */
    BatelliWorkoutsController getBatelliWorkoutsController();
}
