/*
 * Persists the single user profile, stored under id 1, together with its zones and device
 * accessories. getEntity loads the profile and creates and saves an empty one when none is stored.
 * update saves the zones and accessories, deletes the ones no longer attached, then saves the
 * profile, all in one transaction. The convenience methods load a fresh profile on each call and
 * log database failures instead of throwing them. Zone lookups are passed to ZoneUtils along with
 * that profile.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.OrmServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.lorvidex.micoach.persistency.workout.DeviceAccessoryService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQLite implementation of {@link UserProfileService} interface.
 */
public class SQLiteUserProfileService extends OrmServiceHelper<UserProfile> implements UserProfileService
{

    /**
     * LOGGER.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteUserProfileService.class);

    /**
     * device accessory service.
     */
    private DeviceAccessoryService deviceAccessoryService;

    /**
     * Constructor.
     * @param helper OrmHelper
     * @param deviceAccessoryService device accessory service
     */
    @Inject
    public SQLiteUserProfileService(MicoachOrmHelper helper, DeviceAccessoryService deviceAccessoryService)
    {
        // The accessory service is used by update and resetDatabase to save and prune the
        // profile's accessories.
        super(UserProfile.class, helper);
        this.deviceAccessoryService = deviceAccessoryService;
    }

    /**
     * @see EntityService#getEntity()
     */
    @Override
    public UserProfile getEntity() throws DataAccessException
    {
        Dao<UserProfile, Integer> dao = (Dao<UserProfile, Integer>) getDao();
        try
        {
            // get profile or save a new one
            UserProfile profile = dao.queryForId(1);
            // With no stored profile, a new UserProfile is saved through update and returned.
            if (profile == null)
            {
                profile = new UserProfile();
                update(profile);
            }
            return profile;
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Can not access database.", e);
        }
    }

    /**
     * @see EntityService#update(Object)
     */
    @Override
    public void update(UserProfile entity) throws DataAccessException
    {
        beginTransaction();
        try
        {
            // save all zones and remove the ones no longer in the profile
            Collection<MiCoachZone> miCoachZones = entity.getMiCoachZones();
            Dao<MiCoachZone, ?> zoneDao = getHelper().getDao(MiCoachZone.class);
            Set<Integer> zoneIds = new HashSet<Integer>();
            // Each zone gets its parent link and is saved. Its id is read after createOrUpdate, so
            // the set holds the stored id.
            for (MiCoachZone zone : miCoachZones)
            {
                zone.setParentUserProfile(entity);
                zoneDao.createOrUpdate(zone);
                zoneIds.add(zone.getId());
            }
            DeleteBuilder<MiCoachZone, ?> deleteBuilder = zoneDao.deleteBuilder();
            // Deletes this profile's zones whose ids are not among those just saved. For example,
            // if zones 3 and 4 are stored and the entity now holds 4 and 5, then 5 is created, 4
            // is updated and 3 is deleted.
            deleteBuilder.where().eq("parentUserProfile", entity.getId()).and().notIn("id", zoneIds);
            deleteBuilder.delete();
            for (DeviceAccessory device : entity.getDeviceAccessories())
            {
                device.setParentUserProfile(entity);
            }
            // Accessories are linked to the profile and saved. removeOrphans then receives the
            // profile's current accessories as the set to keep.
            deviceAccessoryService.updateList(new ArrayList<DeviceAccessory>(entity.getDeviceAccessories()));
            deviceAccessoryService.removeOrphans(entity, entity.getDeviceAccessories());
            // The profile row is written after its children. The transaction is marked successful
            // only when every step above finished without an SQLException.
            getDao().createOrUpdate(entity);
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

    @Override
    public void resetDatabase() throws DataAccessException
    {
        beginTransaction();
        try
        {
            Dao<MiCoachZone, ?> zoneDao = getHelper().getDao(MiCoachZone.class);
            // Deletes every zone row, not only those of this profile.
            zoneDao.deleteBuilder().delete();
            // getEntity may itself create and save a profile when none is stored. An empty set is
            // passed as the accessories to keep.
            deviceAccessoryService.removeOrphans(getEntity(), new HashSet<DeviceAccessory>());
            // The inherited reset runs inside the same transaction, after the zones and
            // accessories are handled.
            super.resetDatabase();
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

    @Override
    public UserProfile getUserProfile()
    {
        // Returns null, after logging, when the database can't be read.
        UserProfile entity = null;
        try
        {
            entity = getEntity();
        }
        catch (DataAccessException e)
        {
            LOGGER.error("Can not access database.", e);
        }
        return entity;
    }

    @Override
    public MiCoachZone getZoneForColorId(int zoneColorId)
    {
        // Each zone lookup reloads the profile from the database. The profile handed to ZoneUtils
        // is null if that read failed.
        return ZoneUtils.getZoneForColorId(getUserProfile(), zoneColorId);
    }

    @Override
    public int getZoneColorForSpeed(int pace)
    {
        return ZoneUtils.getZoneColorIdForSpeed(getUserProfile(), pace);
    }

    @Override
    public int getZoneColorForHeartRate(int heartRate)
    {
        return ZoneUtils.getZoneColorForHeartRate(getUserProfile(), heartRate);
    }

    @Override
    public int getSpeedTargetForZoneColorId(int zoneColorId)
    {
        return ZoneUtils.getSpeedTargetForColorId(getUserProfile(), zoneColorId);
    }

    /**
     * @see UserProfileService#updateGender(Gender)
     */
    @Override
    public void updateGender(Gender gender)
    {
        // Loads, changes and saves the whole profile, so update rewrites the zones and accessories
        // as well. On failure the error is logged and the change is lost.
        try
        {
            UserProfile entity = getEntity();
            entity.setGender(gender);
            update(entity);
        }
        catch (DataAccessException e)
        {
            LOGGER.error("Can not access database.", e);
        }
    }

    /**
     * @see UserProfileService#updateTimestamp(long)
     */
    @Override
    public void updateTimestamp(long timestamp)
    {
        // Same load, change and save as updateGender, setting only the last modified time.
        try
        {
            UserProfile entity = getEntity();
            entity.setLastModified(timestamp);
            update(entity);
        }
        catch (DataAccessException e)
        {
            LOGGER.error("Can not access database.", e);
        }
    }

    /**
     * @see UserProfileService#getFirmwareRepositoryId()
     */
    @Override
    public String getFirmwareRepositoryId()
    {
        // Reads from a profile loaded fresh on each call.
        return getUserProfile().getFirmwareRepositoryId();
    }

    /**
     * Maps the serial number of each device accessory to its last update time.
     * 
     * @param original
     *            profile whose accessories are read
     * @return serial number to last update time
     */
    private Map<String, Long> getDeviceAccessoriesLastUpdate(UserProfile original)
    {
        // When two accessories share a serial number, the one iterated last wins.
        Map<String, Long> deviceAccessoryLastUpdateTimes = new HashMap<String, Long>();
        for (DeviceAccessory originalAccessory : original.getDeviceAccessories())
        {
            deviceAccessoryLastUpdateTimes.put(originalAccessory.getSerialNum(), originalAccessory.getLastUpdated());
        }
        return deviceAccessoryLastUpdateTimes;
    }

    /**
     * Checks if update needed.
     * 
     * @param newProfile
     * 
     * @return true if update is needed, else false
     */
    @Override
    public boolean isUpdateNeeded(UserProfile newProfile) throws DataAccessException
    {
        // Answers true for every profile without looking at newProfile or the stored data.
        return true;
    }

}
