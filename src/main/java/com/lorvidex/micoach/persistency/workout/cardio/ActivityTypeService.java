package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * <p>
 * Service API for {@link ActivityType} storage.
 * </p>
 */
public interface ActivityTypeService extends EntityListService<ActivityType>
{
	/**
	 * <p>
	 * Updates list of activity types.
	 * </p>
	 * <p>
	 * Activity types without parent settings get the global settings as their parent.
	 * </p>
	 * 
	 * @param object
	 *            activity types to persist
	 * @throws DataAccessException
	 *             if data access problem occurs
	 */
	@Override
	void updateList(List<ActivityType> object) throws DataAccessException;

	/**
	 * <p>
	 * Finds activity type by id associated with current preferences.
	 * </p>
	 * 
	 * @param actTypeID
	 *            activity type id
	 * @return activity type associated with current preferences or {@code null} if not found
	 */
	ActivityType findActivityTypeById(int actTypeID);
}
