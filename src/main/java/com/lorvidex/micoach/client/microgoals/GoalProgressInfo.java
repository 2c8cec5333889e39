/*
 * Counts zone time toward the active goal week by week. The target is computed once from the
 * selected plan at construction. Completed workouts and their zone times are added over time as
 * index-matched pairs. A progress query sums the pairs that fall inside the goal week of a given
 * instant and compares that sum with the target. add and the summing are synchronized on the
 * instance, so workouts can be added from another thread while progress is read.
 */
package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The progress of the active goal: the zone times its plan asks for in a week, and the zone times
 * of the workouts done toward it. Progress is the share of the plan's zone times done in one goal
 * week, as {@link ZoneCalculator#getPercentDone} counts it.
 */
public class GoalProgressInfo {

    private final MicroGoal goal;

    private final ZoneCalculator calculator = new ZoneCalculator();

    private final PerZoneStatistics targetStats;

    /**
     * Parallel to statistics: index i of both lists describes the same workout, which add keeps
     * true by appending to both under the lock.
     */
    private final List<CompletedWorkout> workouts = new ArrayList<CompletedWorkout>();

    private final List<PerZoneStatistics> statistics = new ArrayList<PerZoneStatistics>();

    /**
     * Creates the progress of a goal with no workouts yet.
     * 
     * @param goal the active goal, with its plan picked
     */
    public GoalProgressInfo(MicroGoal goal) {
        this.goal = goal;
        // Computed once, so a plan picked on the goal after construction does not change the
        // target.
        this.targetStats = calculator.calculateGoalStatistics(goal.getSelectedPlan());
    }

    /**
     * @return the goal
     */
    public MicroGoal getGoal() {
        return goal;
    }

    /**
     * Counts a workout toward the goal.
     * 
     * @param workout the completed workout
     * @param stats the time the workout spent in each zone
     */
    public synchronized void add(CompletedWorkout workout, PerZoneStatistics stats) {
        workouts.add(workout);
        statistics.add(stats);
    }

    /**
     * @return the zone times the goal's plan asks for in a week
     */
    public PerZoneStatistics getTargetStats() {
        return targetStats;
    }

    /**
     * @return the zone times of the workouts done in the current goal week
     */
    public PerZoneStatistics getCurrentStats() {
        return getStatsDoneOn(Calendar.getInstance());
    }

    /**
     * @return the percentage of the current goal week's target done so far, 0 to 100
     */
    public int getCurrentProgress() {
        return getProgressDoneOn(Calendar.getInstance());
    }

    /**
     * @param date an instant
     * @return the percentage of the target done in the goal week of that instant, counting the
     *         workouts up to it, 0 to 100
     */
    public int getProgressDoneOn(Calendar date) {
        // Lets a past instant be checked: only workouts of that instant's goal week up to the
        // instant count, so later workouts in the same week are left out.
        return calculator.getPercentDone(targetStats, getStatsDoneOn(date));
    }

    /**
     * Synchronized so that add cannot grow the lists while they are iterated.
     */
    private synchronized PerZoneStatistics getStatsDoneOn(Calendar date) {
        long end = date.getTimeInMillis();
        // Both bounds are in milliseconds. For example, with a goal started on a Tuesday at 10:00
        // and a date on the following Thursday, weekStart is the second Tuesday at midnight.
        long weekStart = MicroGoal.getStartDay(goal.getStart(), end).getTimeInMillis();
        PerZoneStatistics done = new PerZoneStatistics();
        for (int i = 0; i < workouts.size(); i++) {
            long workoutTs = workouts.get(i).getWorkoutTs();
            // Both ends are inclusive: a workout stamped exactly at local midnight counts toward
            // the week that starts there, not the one before.
            if (workoutTs >= weekStart && workoutTs <= end) {
                calculator.sum(done, statistics.get(i));
            }
        }
        return done;
    }
}
