/*
 * Mutable holder: the activity type is fixed per instance, and the five totals are set one by one
 * through setters. Each total is an int, starts at 0 and is returned exactly as stored, with no
 * unit conversion here. A page that never sets a value shows zero for it.
 */
package com.lorvidex.micoach.ui.home.stats.binding;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

/**
 * Workout totals of one period for one activity type, as the stats page shows them. Values not set
 * stay 0.
 */
public class StatsFragmentData {

    private final ActivityTypeId activityTypeId;

    private int distance;

    private int time;

    private int calories;

    /**
     * Grams in an int reach at most 2,147,483,647 g, roughly 2,147 tonnes, before overflowing.
     */
    private int weight;

    /**
     * A count, not a sum, so callers add one per workout rather than adding a measured value.
     */
    private int numWorkouts;

    /**
     * @param activityTypeId the activity type the totals are for, NONE for all
     */
    public StatsFragmentData(ActivityTypeId activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    /**
     * @return the distance, as stored
     */
    public int getDistance() {
        return distance;
    }

    /**
     * @param distance the distance, as stored
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * @return the workout time, as stored
     */
    public int getTime() {
        return time;
    }

    /**
     * @param time the workout time, as stored
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * @return the calories burnt
     */
    public int getCalories() {
        return calories;
    }

    /**
     * @param calories the calories burnt
     */
    public void setCalories(int calories) {
        this.calories = calories;
    }

    /**
     * @return the weight lifted, grams
     */
    public int getWeight() {
        return weight;
    }

    /**
     * @param weight the weight lifted, grams
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * @return the number of workouts
     */
    public int getNumWorkouts() {
        return numWorkouts;
    }

    /**
     * @param numWorkouts the number of workouts
     */
    public void setNumWorkouts(int numWorkouts) {
        this.numWorkouts = numWorkouts;
    }
}
