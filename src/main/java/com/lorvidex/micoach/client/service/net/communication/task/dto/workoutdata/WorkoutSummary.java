/*
 * Wraps one WorkoutDataPoints list, the part of a completed-workout response found under
 * WorkoutSummary.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

import com.google.gson.annotations.SerializedName;

/**
 * Workout summary holding the workout data points.
 * 
 */
public class WorkoutSummary
{
    /**
     * Written as a literal, not WorkoutDataPoints.SERIALIZED_NAME, so the two must be kept equal
     * by hand.
     */
    @SerializedName("WorkoutDataPoints")
    private WorkoutDataPoints workoutDataPoints;

    public WorkoutDataPoints getWorkoutDataPoints()
    {
        return workoutDataPoints;
    }

    public void setWorkoutDataPoints(WorkoutDataPoints workoutDataPoints)
    {
        this.workoutDataPoints = workoutDataPoints;
    }

}
