/*
 * Stores activity types and looks them up by id through the global settings. Before a list is
 * saved, updateList gives every type that has no parent settings the global settings entity as its
 * parent. It then hands the list to the inherited replaceList keyed on the id column. Lookups by
 * id do not query the activity type table; they ask the current global settings object.
 */
package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.List;

/**
 * Implementation of {@link ActivityTypeService}.
 */
public class SQLiteActivityTypeService extends OrmListServiceHelper<ActivityType> implements ActivityTypeService
{
	/** Global settings service. */
	private GlobalSettingsService globalSettingsService;

	/**
	 * Constructor.
	 * 
	 * @param ormHelper
	 *            ormHelper
	 * @param globalSettingsService
	 *            global settings service
	 */
	@Inject
	public SQLiteActivityTypeService(MicoachOrmHelper ormHelper, GlobalSettingsService globalSettingsService)
	{
		super(ActivityType.class, ormHelper);
		this.globalSettingsService = globalSettingsService;
	}

	/**
	 * @see ActivityTypeService#updateList(List)
	 */
	@Override
	public void updateList(List<ActivityType> objects) throws DataAccessException
	{
		// Starts as null so the settings entity is fetched only when a type without a parent is
		// first met, and at most once per call; for three types with two missing parents,
		// getEntity runs once.
		GlobalSettings globalSettings = null;
		for (ActivityType o : objects)
		{
			// Types that already have parent settings keep them unchanged.
			if (o.getParentSettings() == null)
			{
				if (globalSettings == null)
				{
					globalSettings = globalSettingsService.getEntity();
				}
				o.setParentSettings(globalSettings);
			}
		}
		// Runs after every type has a parent, so each row is written with its parent link set.
		replaceList("id", objects);
	}

	/**
	 * @see ActivityTypeService#findActivityTypeById(int)
	 */
	@Override
	public ActivityType findActivityTypeById(int actTypeID)
	{
		ActivityType activityType = null;
		// Returns null when there are no global settings or when they hold no type with the given
		// id.
		GlobalSettings st = globalSettingsService.getGlobalSettings();
		if (st != null)
		{
			activityType = st.getActivityTypeByID(actTypeID);
		}
		return activityType;
	}
}
