package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;

import java.util.List;

/**
 * 
 * Used for serializing and retrieving a list of custom cardio workouts.
 * 
 */
public class CustomWorkouts
{
    /**
     * Custom workout type - Cardio.
     */
    public static final int CARDIO_CUSTOM_WORKOUT_TYPE = 1;

    /**
     * Custom workout type - Strength and flex workout.
     */
    public static final int SF_CUSTOM_WORKOUT_TYPE = 2;

    /**
     * Custom workouts store format version 2.
     */
    public static final int CUSTOMS_STORE_FORMAT_VERSION_V2 = 2;

    /**
     * the list of custom workouts retrieved from the persistence storage.
     */
    private List<BaseWorkout> customWorkouts;

    /**
     * @return the customWorkouts
     */
    public List<BaseWorkout> getCustomWorkouts()
    {
        // May be null until a list has been set; no copy is made, so callers share the stored
        // list.
        return customWorkouts;
    }

    /**
     * @param customWorkouts
     *            the customWorkouts to set
     */
    public void setCustomWorkouts( List<BaseWorkout> customWorkouts )
    {
        this.customWorkouts = customWorkouts;
    }
}
