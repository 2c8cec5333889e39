package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.EntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Interface providing methods for accessing {@link UserProfile} object in the storage layer.
 */
public interface UserProfileService extends EntityService<UserProfile>
{
    /**
     * Get firmware repository id of active user.
     * 
     * @return firmware repository id
     */
    String getFirmwareRepositoryId();

    /**
     * Returns the target speed in the zone by a given color id.
     * 
     * @param zoneColor
     *            int representation of a color used in the zone
     * @return the target speed in the zone with the given color
     */
    int getSpeedTargetForZoneColorId(int zoneColor);

    /**
     * Get UserProfile.
     * 
     * @return user profile object
     */
    UserProfile getUserProfile();

    /**
     * @param heartRate
     *            heart rate : integer representation of the heart rate measured
     * @return Zone color of the zone that heart rate belongs to
     */
    int getZoneColorForHeartRate(int heartRate);

    /**
     * @param pace
     *            speed
     * @return zone color depending on pace
     */
    int getZoneColorForSpeed(int pace);

    /**
     * Returns the zone with the given colorId
     * 
     * @param zoneColor
     *            int representation of a color used in the zone
     * @return the zone with the given color
     */
    MiCoachZone getZoneForColorId(int zoneColor);

    /**
     * Checks if update needed.
     * 
     * @return true if update is needed, else false
     */
    boolean isUpdateNeeded(UserProfile newProfile) throws DataAccessException;

    /**
     * Update gender in user profile.
     * 
     * @param gender
     *            gender as enum
     */
    void updateGender(Gender gender);

    /**
     * Saves new last updated timestamp in user profile.
     * 
     * @param timestamp
     *            user profile's last modified
     */
    void updateTimestamp(long timestamp);

}
