package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

/**
 * Container class for workout markers.
 * 
 */
public class WorkoutMarkers extends AbstractWorkoutEventList
{
    /**
     * Serialized name used for this list in JSON.
     */
    public static final String SERIALIZED_NAME = "WorkoutMarkers";
}
