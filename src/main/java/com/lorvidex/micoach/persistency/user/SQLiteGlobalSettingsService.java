/*
 * Keeps a single global settings row, with id 1, together with its child BPM calorie constants and
 * activity types. Reads go through getEntity, which creates and saves the defaults when the row is
 * missing. Saves go through update, which links every child to the settings, writes both child
 * lists through their services and then writes the settings row, all in one transaction.
 * getGlobalSettings and getActivityTypeMap wrap getEntity and log failures instead of throwing
 * them.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.OrmServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.ActivityTypeService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQLite implementation of {@link GlobalSettingsService} interface.
 */
public class SQLiteGlobalSettingsService extends OrmServiceHelper<GlobalSettings> implements GlobalSettingsService
{
    /**
     * global settings objects have fixed ID, because only one should exist.
     */
    private static final int DEFAULT_GLOBAL_SETTINGS_ID = 1;

    /**
     * LOGGER.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteGlobalSettingsService.class);

    /**
     * activity type service.
     */
    private ActivityTypeService activityTypeService;

    /**
     * constants service.
     */
    private BPMCalorieConstantsService constantsService;

    /**
     * @param activityTypeService
     *            activity type service to set
     */
    @Inject
    public SQLiteGlobalSettingsService(MicoachOrmHelper helper, ActivityTypeService activityTypeService,
            BPMCalorieConstantsService constantsService)
    {
        // Both child services are used only by update, which writes the child lists before the
        // settings row.
        super(GlobalSettings.class, helper);
        this.activityTypeService = activityTypeService;
        this.constantsService = constantsService;
    }

    /**
     * @see com.lorvidex.micoach.persistency.user.GlobalSettingsService#getEntity()
     */
    @Override
    public GlobalSettings getEntity() throws DataAccessException
    {
        Dao<GlobalSettings, Integer> dao = (Dao<GlobalSettings, Integer>) getDao();
        try
        {
            // get settings or save default
            GlobalSettings result = dao.queryForId(DEFAULT_GLOBAL_SETTINGS_ID);
            // On first access to an empty table the defaults are saved through update, so their
            // child lists are stored too. The same object is returned without being read back.
            if (result == null)
            {
                result = GlobalSettings.getDefault();
                update(result);
            }
            return result;
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Can not access database.", e);
        }
    }

    /**
     * @see com.lorvidex.micoach.persistency.user.GlobalSettingsService#update(com.lorvidex.micoach.client.store.domain.user.GlobalSettings)
     */
    @Override
    public void update(GlobalSettings entity) throws DataAccessException
    {
        beginTransaction();
        try
        {
            // Each calorie constant gets a link back to the settings entity before it is saved, so
            // the stored rows point to their parent.
            for (BPMCalorieConstants calorieConstant : entity.getBPMCalorieDefs())
            {
                calorieConstant.setParentSettings(entity);
            }
            // The collection is copied into an ArrayList because updateList takes a List.
            constantsService.updateList(new ArrayList<BPMCalorieConstants>(entity.getBPMCalorieDefs()));
            for (ActivityType activityType : entity.getActivityTypes())
            {
                activityType.setParentSettings(entity);
            }
            activityTypeService.updateList(new ArrayList<ActivityType>(entity.getActivityTypes()));
            // The settings row is written last, after both child lists.
            Dao.CreateOrUpdateStatus createOrUpdate = getDao().createOrUpdate(entity);
            LOGGER.debug("GlobalSettings updated. Lines changed: {}", createOrUpdate.getNumLinesChanged());
            // This is reached only when every write above has finished. An SQLException skips it
            // and is rethrown as DataAccessException, and endTransaction runs in finally on both
            // paths.
            setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Can not access database.", e);
        }
        finally
        {
            endTransaction();
        }
    }

    /**
     * Returns null, after logging, when the database can't be read, so callers must check for
     * null.
     */
    @Override
    public GlobalSettings getGlobalSettings()
    {
        GlobalSettings result = null;
        try
        {
            result = getEntity();
        }
        catch (DataAccessException e)
        {
            LOGGER.error("Can not access database.", e);
        }
        return result;
    }

    @Override
    public Map<Integer, ActivityType> getActivityTypeMap()
    {
        // Keys each activity type by its activityTypeId, and a duplicate id keeps the last one
        // iterated. On any exception the map built so far is returned, possibly empty.
        Map<Integer, ActivityType> retval = new HashMap<Integer, ActivityType>();

        try
        {
            Collection<ActivityType> list = getEntity().getActivityTypes();

            for (ActivityType at : list)
            {
                retval.put(at.getActivityTypeId(), at);
            }
        }
        catch (Exception e)
        {
            // possible causes:
            // 1 - DataAccessException
            // 2 - NPE
            // 3 - generic execution exception
            LOGGER.debug("Error while mapping activity types.", e);
        }

        return retval;
    }

}
