package com.lorvidex.micoach.client.store.domain.workout;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Each value maps to an int code; codes must stay unique, or valueOf(int) returns the first match.
 */
public enum WorkoutStatus
{
	/**
	 * The workout is currently marked as unused.
	 */
	UNUSED(-1),
	
    /**
     * The workout is currently being executed.
     */
    IN_PROGRESS(0),

    /**
     * Workout is finished but not breadcrumbed
     */
    SAVED(1),
    
    /**
     * The workout has been downloaded from batelli.
     * It needs to be changed before being overwritten.
     * Breadcrumbing. 
     */
    DOWNLOADED_FROM_BATELLI(2),
    
    /**
     * The workout has been uploaded to the Bloks.
     */
    SYNCRONIZED(3);

    /**
     * Workout status
     */
    private int value;

    /**
     * Default constructor
     * @param status value.
     */
    WorkoutStatus(int status)
    {
        value = status;
    }

    /**
     * Gets status valie
     * @return the value
     */
    public int getValue()
    {
        return value;
    }
    
    /**
     * Returns a workout of a workout value
     * @param value - value of a workout
     * @return workout for a value, or a default workout 
     */
    public static WorkoutStatus valueOf(int value)
    {
        // An unknown code quietly becomes IN_PROGRESS, e.g. valueOf(7) gives IN_PROGRESS instead
        // of failing.
        List<WorkoutStatus> workouts = Arrays.asList(WorkoutStatus.values());
        WorkoutStatus workout = WorkoutStatus.IN_PROGRESS;
        Iterator<WorkoutStatus> iterator = workouts.iterator();
        boolean found = false;
        
        while (iterator.hasNext() && !found)
        {
            WorkoutStatus currentWorkout = iterator.next();
            if (currentWorkout.getValue() == value)
            {
                found = true;
                workout = currentWorkout;
            }
        }
        return workout;
    }
}
