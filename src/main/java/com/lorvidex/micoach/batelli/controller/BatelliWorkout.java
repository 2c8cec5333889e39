/*
 * Holds one workout: its index, an id, a calendar date kept as three separate ints, and its array
 * of intervals.
 */
package com.lorvidex.micoach.batelli.controller;

public class BatelliWorkout {
    private int workoutIndex;
    private long workoutId;
    private int dayOfDate;
    private int monthOfDate;
    private int yearOfDate;
    /**
     * The array reference is stored by reference and is null until set.
     */
    private BatelliWorkoutIntervall[] workoutInterval;

    public int getWorkoutIndex() {
        return workoutIndex;
    }

    public void setWorkoutIndex(int workoutIndex) {
        this.workoutIndex = workoutIndex;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public int getDayOfDate() {
        return dayOfDate;
    }

    public int getMonthOfDate() {
        return monthOfDate;
    }

    public int getYearOfDate() {
        return yearOfDate;
    }

    /**
     * The arguments run year, month, day, the reverse of the field order. Nothing checks the
     * ranges, so a month of 13 is stored as given.
     */
    public void setDate(int year, int month, int day) {
        this.dayOfDate = day;
        this.monthOfDate = month;
        this.yearOfDate = year;
    }

    public BatelliWorkoutIntervall[] getWorkoutInterval() {
        return workoutInterval;
    }

    public void setWorkoutInterval(BatelliWorkoutIntervall[] workoutInterval) {
        this.workoutInterval = workoutInterval;
    }

}
