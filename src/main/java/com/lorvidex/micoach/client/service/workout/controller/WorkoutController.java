package com.lorvidex.micoach.client.service.workout.controller;

import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;

import java.util.List;

/**
 * Control interface for roundtrip controller context, containing all methods for
 * a  used controller.<br>
 * These methods must NOT be used for other controllers.
 *
 */
public interface WorkoutController {

    /**
     * Stops the workout.
     * @param stats statistics
     */
    void stopWorkout(WorkoutStatistics stats);

    /**
     * Starts the workout.
     * @param workout workout
     * @param paceAlgorithm algorithm
     * @param manager manager
     */
    void startWorkout(Object workout, PaceSmoothingFilter paceAlgorithm,
            WorkoutManager manager);
    
    /**
     * Starts the next interval.
     * @param wlis intervals
     * @param current index
     * @param state state
     * @param stopPaused stpp mode
     * @param autoLapTrigged auto flag
     */
    void startNextInterval(List<Interval> wlis,
            int current, WorkoutStatistics state, boolean stopPaused,
            boolean autoLapTrigged);
}
