package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helps with copying various settings among local, global and profile.
 */
public final class SettingsCopyHelper
{

    /**
     * Operational logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsCopyHelper.class);

    /**
     * Prevents instantiation.
     */
    private SettingsCopyHelper()
    {
    }

    /**
     * Copies speed display prefs from local settings into global settings.
     * 
     * @param localSettingsService
     *            local settings service
     * @param globalSettingsService
     *            global settings service
     */
    public static void localSpeedPrefToGlobal(LocalSettingsService localSettingsService,
            GlobalSettingsService globalSettingsService)
    {
        try
        {
            // local to global
            List<Long> prefs = localSettingsService.getActivityTypeSpeedDisplayPrefs();
            GlobalSettings gs = globalSettingsService.getGlobalSettings();
            gs.setSpeedDisplayPrefs(prefs);
            globalSettingsService.update(gs);
        }
        catch (DataAccessException e)
        {
            // Only DataAccessException is caught here, unlike the other copy methods, which catch
            // every Exception.
            LOGGER.warn("Unable to update user profile", e);
        }
    }

    /**
     * Copies speed display prefs from global settings into local settings.
     * 
     * @param globalSettingsService
     *            global settings service
     * @param localSettingsService
     *            local settings service
     */
    public static void globalSpeedPrefToLocal(GlobalSettingsService globalSettingsService,
            LocalSettingsService localSettingsService)
    {
        // Every exception is caught and logged, including a null global settings object, so
        // callers never see a failure.
        try
        {
            List<Long> prefs = globalSettingsService.getGlobalSettings().getSpeedDisplayPrefs();
            localSettingsService.setActivityTypeSpeedDisplayPrefs(prefs);
        }
        catch (Exception e)
        {
            LOGGER.warn("Unable to update local settings.", e);
        }
    }

    /**
     * Copies weight, height and distance units from user profile to local settings.
     * 
     * @param userProfile
     *            user profile
     * @param localSettingsService
     *            local settings
     */
    public static void profileUnitsToLocal(UserProfile userProfile, LocalSettingsService localSettingsService)
    {
        try
        {
            // The profile has one unit for both weight and height, so the same value is written to
            // both local preferences.
            UnitsOfMeasurement units = userProfile.getWeightAndHeightUnitPreference();
            localSettingsService.setWeightUnitPreference(units);
            localSettingsService.setHeightUnitPreference(units);
            units = userProfile.getDistanceUnitPreference();
            // If an earlier call throws, the remaining preferences are not written and the local
            // settings stay partly copied.
            localSettingsService.setDistanceUnitPreference(units);
        }
        catch (Exception e)
        {
            LOGGER.warn("Unable to update local settings.", e);
        }
    }
}
