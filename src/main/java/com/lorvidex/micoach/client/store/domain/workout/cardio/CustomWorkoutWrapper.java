package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

/**
 * Wraps a custom cardio or strength and flex workout.
 * 
 */
public class CustomWorkoutWrapper
{
    /**
     * Holds an instance to a custom cardio workout.
     */
    private BaseIntervalWorkout customCardioWorkout;

    /**
     * Holds an instance to the SF custom workout.
     */
    private BaseSfWorkout customSfWorkout;

    /**
     * Create an instance of {@link CustomWorkoutWrapper} with the provided workout.
     * 
     * @param customWorkout
     *            the custom cardio workout
     */
    public CustomWorkoutWrapper( BaseIntervalWorkout customWorkout )
    {
        this.customCardioWorkout = customWorkout;
    }

    /**
     * Create an instance of {@link CustomWorkoutWrapper} with the provided SF workout.
     * 
     * @param customSfWorkout
     *            the custom SF workout
     */
    public CustomWorkoutWrapper( BaseSfWorkout customSfWorkout )
    {
        this.customSfWorkout = customSfWorkout;
    }

    /**
     * @return the workout id.
     */
    public int getWorkoutId()
    {
        // If both fields are null this yields 0, so an empty wrapper cannot be told apart from a
        // workout whose id is 0.
        int result = 0;

        // Each constructor sets only one field, so at most one branch can match; the cardio
        // workout is checked first.
        if( customCardioWorkout != null )
        {
            result = customCardioWorkout.getWorkoutId();
        }
        else if( customSfWorkout != null )
        {
            result = customSfWorkout.getWorkoutId();
        }

        return result;
    }

    /**
     * Returns an instance of BaseIntervalWorkout representing the custom cardio workout
     * 
     * @return null if the instance does not represent a custom cardio workout.
     */
    public BaseIntervalWorkout getCustomWorkoutInstance()
    {
        return this.customCardioWorkout;
    }

    /**
     * Returns an instance of {@link BaseSfWorkout}.
     * 
     * @return null if the instance does not represent a custom SF workout.
     */
    public BaseSfWorkout getSfCustomWorkoutInstance()
    {
        return this.customSfWorkout;
    }

    /**
     * @return the workout name.
     */
    public String getWorkoutName()
    {
        // Stays null when the wrapper holds no workout.
        String workoutName = null;

        if( customCardioWorkout != null )
        {
            workoutName = customCardioWorkout.getWorkoutName();
        }
        else if( customSfWorkout != null )
        {
            workoutName = customSfWorkout.getWorkoutName();
        }

        return workoutName;
    }

    /**
     * @see {@link CustomWorkouts#CARDIO_CUSTOM_WORKOUT_TYPE}, {@link CustomWorkouts#SF_CUSTOM_WORKOUT_TYPE}
     * @return the workout class.
     */
    public int getWorkoutClass()
    {
        // Anything that is not cardio counts as strength and flex, including a wrapper built with
        // a null cardio workout.
        int result = CustomWorkouts.CARDIO_CUSTOM_WORKOUT_TYPE;

        if( customCardioWorkout == null )
        {
            result = CustomWorkouts.SF_CUSTOM_WORKOUT_TYPE;
        }

        return result;
    }
}
