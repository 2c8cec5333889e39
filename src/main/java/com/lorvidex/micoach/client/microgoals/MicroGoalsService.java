package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.ImplementedBy;

import java.util.Calendar;
import java.util.List;

/**
 * Weekly goals: the goals on offer, the one the user is working on and the workouts and zone times
 * that count toward it.
 */
@ImplementedBy(AssetsMicroGoalsService.class)
public interface MicroGoalsService {

    /**
     * @return every goal on offer
     * @throws DataAccessException if the goals cannot be read
     */
    List<MicroGoal> getAvailableMicroGoals() throws DataAccessException;

    /**
     * @param microGoal the goal
     * @param activeGoalStartTimestamp when the goal was started
     * @return the completed workouts that count toward the goal since its start day
     * @throws DataAccessException if the workouts cannot be read
     */
    List<CompletedWorkout> getWorkoutsForGoal(MicroGoal microGoal, long activeGoalStartTimestamp)
            throws DataAccessException;

    /**
     * @param microGoal the goal
     * @param startDay the first day, counted from its midnight
     * @param endDay the day after the last, counted from its midnight
     * @return the completed workouts between the two days that count toward the goal
     * @throws DataAccessException if the workouts cannot be read
     */
    List<CompletedWorkout> getWorkoutsForGoal(MicroGoal microGoal, long startDay, long endDay)
            throws DataAccessException;

    /**
     * @param workout a completed workout
     * @return whether the workout counts toward goals at all
     */
    boolean isWorkoutForGoal(CompletedWorkout workout);

    /**
     * @param workout a completed workout whose data is stored on the phone
     * @return the time the workout spent in each zone, or null when that is unknown
     * @throws DataAccessException if the workout data cannot be read
     */
    PerZoneStatistics getStatisticsFor(CompletedWorkout workout) throws DataAccessException;

    /**
     * @param workout a completed workout
     * @param workoutEvents the workout's data points
     * @param rel the zones the workout was coached by
     * @return the time the workout spent in each zone
     */
    PerZoneStatistics getStatisticsFor(CompletedWorkout workout, List<WorkoutEvent> workoutEvents, CoachingMethod rel);

    /**
     * Makes a goal the active one and tells listeners.
     * 
     * @param goalName the goal's name, null for none
     * @param cardioPlanName the name of the goal's plan the user picked, null for none
     * @param start when the goal starts
     */
    void setActiveGoal(String goalName, String cardioPlanName, long start);

    /**
     * Drops the active goal.
     */
    void stopActiveGoal();

    /**
     * @return the start of the active goal's current week, or null with no active goal
     */
    Calendar getCurrentStartDate();

    /**
     * @return the active goal with its plan and start, or null with none
     */
    MicroGoal getActiveGoal();

    /**
     * @return whether a goal is active
     */
    boolean hasActiveGoal();

    /**
     * @return the active goal's id, or null with none
     */
    String getActiveGoalId();
}
