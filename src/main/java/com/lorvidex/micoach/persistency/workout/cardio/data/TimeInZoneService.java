package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

/**
 * Updates the time in zone statistics.
 */
public interface TimeInZoneService {

    /**
     * Updates the time in zone statistics for the given workout.
     *
     * @param workout the workout
     */
    void updateTimeInZoneStatistics(CompletedWorkout workout);
}
