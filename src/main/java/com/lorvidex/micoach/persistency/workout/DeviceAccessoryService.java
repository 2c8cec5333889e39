package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;
import java.util.List;

/**
 * Exposes Methods for Manipulating Workout Device Accessories Entities.
 */
public interface DeviceAccessoryService extends EntityListService<DeviceAccessory> {
    
    /**
     * Remove all device accessories that are not related to the given user profile.
     * 
     * @param profile
     *            the user profile
     * @param accessories
     *            All the accessories that must be checked
     * @throws DataAccessException If any database error occurs.
     */
    void removeOrphans(UserProfile profile, Collection<DeviceAccessory> accessories) throws DataAccessException;

    /**
     * Remove all workout device accessories that are not related to a provided completed workout.
     * @param workout The completed workout
     * @param accessories List of accessories that must be checked.
     * @throws DataAccessException If any database error occurs.
     */
    void removeOrphans(CompletedWorkout workout, List<DeviceAccessory> accessories) throws DataAccessException;
    
}
