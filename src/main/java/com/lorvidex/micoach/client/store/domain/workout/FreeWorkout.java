/*
 * A workout that is never planned, with id 0 and class 5; only the name varies.
 */
package com.lorvidex.micoach.client.store.domain.workout;

public class FreeWorkout extends BaseWorkout
{
    public FreeWorkout(String workoutName)
    {
        setWorkoutName(workoutName);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getWorkoutId()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWorkoutClass()
    {
        return 5;
    }

    @Override
    public boolean isPlanned()
    {
        // Always false, whatever setIsPlanned stored.
        return false;
    }
}
