/*
 * A workout that is never planned, with a fixed id and class number; the no-argument constructor
 * names it "FitTest".
 */
package com.lorvidex.micoach.client.store.domain.workout;

public class FitWorkout extends BaseWorkout
{
    /**
     * Workout id of a FIT workout
     */
    public static final int FIT_WORKOUT_ID = 1;
    
    private static final String DEFAULT_WORKOUT_NAME = "FitTest";

    public FitWorkout(String workoutName)
    {
        setWorkoutName(workoutName);
    }

    public FitWorkout()
    {
        this(DEFAULT_WORKOUT_NAME);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWorkoutId()
    {
        // Overrides only the getter; the persisted workoutId field and getId() still use the
        // stored value.
        return FIT_WORKOUT_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWorkoutClass()
    {
        return 10;
    }

    @Override
    public boolean isPlanned()
    {
        // Ignores any value set through setIsPlanned.
        return false;
    }
}
