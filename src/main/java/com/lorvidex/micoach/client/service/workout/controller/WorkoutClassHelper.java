package com.lorvidex.micoach.client.service.workout.controller;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;

/**
 * Helper class for determining types and classes of workouts. The methods check
 * the workout class id or the inheritance of the given workout.
 */
public class WorkoutClassHelper {

    /**
     * @param workout workout
     * @return <code>true</code> if provided workout has the free workout
     * class (5).
     */
    boolean isFreeWorkout(BaseWorkout workout) {
        // Matches only by class id, not by type; a null workout throws NullPointerException in all
        // these checks.
        return workout.getWorkoutClass() == 5;
    }

    /**
     * Checks if workout is strength workout.
     *
     * @param workout to check.
     * @return <code>true</code> when {@link BaseWorkout} has either the
     * strength (2) or the strength composite (4) workout class.
     */
    boolean isSfWorkout(BaseWorkout workout) {

        int workoutClass = workout.getWorkoutClass();
        boolean strengthWorkout = workoutClass == 2;
        boolean compositeWorkout = workoutClass == 4;

        return strengthWorkout || compositeWorkout;
    }

    /**
     * Checks if workout is fit test workout.
     *
     * @param workout to check.
     * @return <code>true</code> when {@link BaseWorkout} has the fit test
     * workout class (10).
     */
    boolean isFitWorkout(BaseWorkout workout) {
        return workout.getWorkoutClass() == 10;
    }

    /**
     * Checks if workout is an interval workout.
     *
     * @param workout to check.
     * @return <code>true</code> when the workout is a {@link BaseIntervalWorkout}
     * which is not an assessment
     */
    boolean isIntervalWorkout(BaseWorkout workout) {
        // Uses inheritance, not the class id, so an interval workout with another class id still
        // counts; assessments are excluded.
        return workout instanceof BaseIntervalWorkout && !((BaseIntervalWorkout) workout).getIsAssessment();
    }

    /**
     * Checks if workout is an assessment interval workout.
     *
     * @param workout to check.
     * @return <code>true</code> when the workout is a {@link BaseIntervalWorkout}
     * and {@link BaseIntervalWorkout#getIsAssessment()} is <code>true</code>
     */
    boolean isAssessmentWorkout(BaseWorkout workout) {
        // The exact complement of isIntervalWorkout within BaseIntervalWorkout instances.
        return workout instanceof BaseIntervalWorkout && ((BaseIntervalWorkout) workout).getIsAssessment();
    }
}
