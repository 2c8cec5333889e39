/*
 * Wraps the WorkoutMarkers event list of a completed-workout response; its key literal repeats
 * WorkoutMarkers.SERIALIZED_NAME instead of referencing it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

import com.google.gson.annotations.SerializedName;

public class WorkoutSummaryExtended
{
    @SerializedName("WorkoutMarkers")
    private WorkoutMarkers workoutMarkers;

    public WorkoutMarkers getWorkoutMarkers()
    {
        return workoutMarkers;
    }

    public void setWorkoutMarkers(WorkoutMarkers workoutMarkers)
    {
        this.workoutMarkers = workoutMarkers;
    }
}
