/*
 * Wipes the locally stored account data when reset() is called, by calling each injected store in
 * turn: the user profile and settings databases, phone data, network preferences, stored sensors,
 * and finally the ORM-backed data. All dependencies are field-injected, so instances must come
 * from the injector rather than from new. Only a DataAccessException from the two database resets
 * is caught; it is logged and the remaining steps still run.
 */
package com.lorvidex.micoach.client.service.android;

import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.BobSettingsService;
import com.lorvidex.micoach.persistency.user.NetworkPreferencesHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sqlite.binding.MicoachOrmHelperProvider;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Core account reset service.
 */
public class CoreAccountResetService implements AccountResetService
{

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(CoreAccountResetService.class);

    /** The orm helper provider. */
    @Inject
    private MicoachOrmHelperProvider ormHelperProvider;

    /** The user profile service. */
    @Inject
    private UserProfileService userProfileService;

    /** The file path provider. */
    @Inject
    private FilePathProvider filePathProvider;

    /** The delete service. */
    @Inject
    private DeleteService deleteService;

    /** The network preferences helper. */
    @Inject
    private NetworkPreferencesHelper networkPreferencesHelper;

    @Inject
    private BobSettingsService bobSettingsService;

    /** The sensor database. */
    @Inject
    private SensorDatabase sensorDatabase;

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset()
    {
        LOGGER.info("Account reset called.");

        try
        {
            // Both database resets share one try block, so if this call throws, the settings reset
            // on the next line is skipped.
            userProfileService.resetDatabase();
            bobSettingsService.resetDatabase();
        }
        catch (DataAccessException e)
        {
            LOGGER.warn("Unable to reset UserProfileService", e);
        }

        // clear phone data
        deleteService.clearPhoneData();

        // clear network preferences
        networkPreferencesHelper.clear();

        // delete stored sensors
        sensorDatabase.clear();
        
        // The helper is fetched from the provider at reset time, and its data is cleared after
        // every other store.
        ormHelperProvider.get().clearData();
    }

}
