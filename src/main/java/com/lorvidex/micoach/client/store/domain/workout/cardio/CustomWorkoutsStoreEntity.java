package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;

import java.util.List;

/**
 * Used for storing a list of custom cardio workouts.
 * 
 */
public class CustomWorkoutsStoreEntity
{

    /**
     * Name used for retrieving the list of custom cardio workouts.
     */
    public static final String STORE_NAME = "mi_custom_workouts.dat";

    /**
     * the list of custom workouts retrieved from the persistence storage.
     */
    private List<LegacySerializable> customWorkouts;

    /**
     * @return the customWorkouts
     */
    public List<LegacySerializable> getCustomWorkouts()
    {
        // Returns the stored list itself and may be null before set; elements are only known to be
        // LegacySerializable.
        return customWorkouts;
    }

    /**
     * @param customWorkouts
     *            the customWorkouts to set
     */
    public void setCustomWorkouts( List<LegacySerializable> customWorkouts )
    {
        this.customWorkouts = customWorkouts;
    }

    /**
     * Retrieve the MiCoach store name for the custom workouts store:
     * 
     * @return the store name.
     */
    public static String getStorename()
    {
        // Returns the same value as STORE_NAME; changing that constant changes which stored file
        // is read.
        return STORE_NAME;
    }
}
