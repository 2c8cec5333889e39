/*
 * Adapts LegacyUserProfileEntityService to UserProfileService. Reads wrap the stored
 * LegacyUserProfile in a new UserProfile, writes unwrap it through getLegacyEntity, and zone
 * lookups go straight to the UserProfileStore. Most methods log errors instead of throwing them,
 * so getUserProfile can return null and the update helpers can fail without telling the caller.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.LegacyEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyUserProfileService implements UserProfileService {

	private static final Logger LOGGER = LoggerFactory
	.getLogger(LegacyEntityService.class.getName());
	
	private LegacyUserProfileEntityService legacyEntityService;
	
	@Inject
	public LegacyUserProfileService(LegacyUserProfileEntityService legacyEntityService) {
		this.legacyEntityService = legacyEntityService;
	}
	
	@Override
	public UserProfile getEntity() throws DataAccessException {
		// Each call builds a new UserProfile around the entity returned by the legacy service.
		return new UserProfile(legacyEntityService.getEntity());
	}

	@Override
	public UserProfile getUserProfile() {
		UserProfile retval = null;
		
		try {
			retval = getEntity();
		} catch (DataAccessException dae) {
			// After logging, retval stays null and null is returned.
			LOGGER.error("Unable to retrieve UserProfile", dae);
		}

		return retval;
	}

	@Override
	public void update(UserProfile userProfile) throws DataAccessException {
		legacyEntityService.update(userProfile.getLegacyEntity());
	}

	@Override
	public void updateGender(Gender gender) {
		try {
			// If getUserProfile returned null, setGender throws NullPointerException; the catch
			// below logs it and nothing is saved.
			UserProfile entity = getUserProfile();
			entity.setGender(gender);
			// Changing the gender also stamps lastModified with the current time.
			entity.setLastModified(System.currentTimeMillis());

			update(entity);

		} catch (Exception e) {
			LOGGER.error("Error while updating gender", e);
		}
		
	}

	@Override
	public void updateTimestamp(long timestamp) {
		try {
			// This has the same read, modify and update flow as updateGender, but stores the
			// caller's timestamp.
			UserProfile entity = getUserProfile();
			entity.setLastModified(timestamp);

			update(entity);
		} catch (Exception e) {
			LOGGER.error("Error while updating timestamp", e);
		}
	}

	@Override
	public void resetDatabase() throws DataAccessException {
		legacyEntityService.resetDatabase();
	}

	@Override
	public int getZoneColorForHeartRate(int hr) {
		return legacyEntityService.getParentStore().getZoneColorForHeartRate(hr);
	}

	@Override
	public int getZoneColorForSpeed(int speed) {
		return legacyEntityService.getParentStore().getZoneColorForSpeed(speed);
	}

	@Override
	public MiCoachZone getZoneForColorId(int colorId) {
		return legacyEntityService.getParentStore().getZoneForColorId(colorId);
	}

	@Override
	public int getSpeedTargetForZoneColorId(int zoneColorId) {
		// Returns 0 for any zone color id.
		return 0;
	}

	@Override
	public String getFirmwareRepositoryId() {
		// This value is returned when reading the profile throws; a null id read from the profile
		// is returned as is.
		String retval = "micoach-public";
		try {
			retval = getEntity().getFirmwareRepositoryId();
		} catch (Exception e) {
			LOGGER.error("Unable to get firmware repo id from profile", e);
		}
		return retval;
	}

	@Override
	public boolean isUpdateNeeded(UserProfile newProfile) {
		// Every profile is reported as needing an update, whatever its content.
		return true;
	}
	

}
