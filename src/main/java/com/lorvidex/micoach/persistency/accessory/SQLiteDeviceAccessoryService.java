/*
 * Stores DeviceAccessory rows through the inherited ORM list helper and adds orphan removal scoped
 * to either a completed workout or a user profile. Each overload only chooses which foreign column
 * ties the accessories to their parent.
 */
package com.lorvidex.micoach.persistency.accessory;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.DeviceAccessoryService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.List;

public class SQLiteDeviceAccessoryService extends OrmListServiceHelper<DeviceAccessory> implements
		DeviceAccessoryService {
	@Inject
	public SQLiteDeviceAccessoryService(MicoachOrmHelper helper) {
		super(DeviceAccessory.class, helper);
	}

	@Override
	public void removeOrphans(CompletedWorkout parent, List<DeviceAccessory> entities) throws DataAccessException {
		// The parent is matched on the "parentWorkout" column, and the given accessories are
		// identified to the helper by their "id" column.
		removeOrphans("parentWorkout", parent, "id", entities);
	}
	
	@Override
	public void removeOrphans(UserProfile parent, Collection<DeviceAccessory> entities) throws DataAccessException {
		// Same as the workout case, but the parent is matched on the "parentUserProfile" column.
		removeOrphans("parentUserProfile", parent, "id", entities);
	}
}
