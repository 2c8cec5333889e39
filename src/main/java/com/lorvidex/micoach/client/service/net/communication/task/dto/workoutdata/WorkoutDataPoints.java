/*
 * Workout event list type whose SERIALIZED_NAME matches the WorkoutDataPoints key used in
 * WorkoutSummary.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

/**
 * Workout data points.
 * 
 */
public class WorkoutDataPoints extends AbstractWorkoutEventList
{
    public static final String SERIALIZED_NAME = "WorkoutDataPoints";
}
