/*
 * Serves global settings from a legacy GlobalSettingsStore through the LegacyEntityService base
 * class. A reset overwrites the stored settings with GlobalSettings.getDefault() through update,
 * rather than deleting them.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.legacy.GlobalSettingsStore;
import com.lorvidex.micoach.persistency.LegacyEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.Map;

public class LegacyGlobalSettingsService extends LegacyEntityService<GlobalSettings> implements
		GlobalSettingsService {

	@Inject
	public LegacyGlobalSettingsService(GlobalSettingsStore parentStore) {
		super(parentStore);
	}

	@Override
	public GlobalSettings getGlobalSettings() {
		// The cast throws ClassCastException if the store holds an object of any other type.
		return (GlobalSettings) getParentStore().getObject();
	}

	@Override
	public void resetDatabase() throws DataAccessException {
		GlobalSettings defaultSettings = GlobalSettings.getDefault();
		update(defaultSettings);
	}

	@Override
	public Map<Integer, ActivityType> getActivityTypeMap() {
        throw new IllegalStateException("Not implemented");
	}

}
