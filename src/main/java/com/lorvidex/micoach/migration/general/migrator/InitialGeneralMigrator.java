/*
 * Performs the general part of the move from local version 0 to 1. It copies legacy sf media URL
 * entries into SQLite and loads narration descriptions from a SQL dump bundled on the classpath.
 * Services are looked up by class through the RoboGuice injector obtained from the context. A
 * failure while copying media entries propagates as DataAccessException, but any failure in the
 * narration part is only logged, so update still returns 1.
 */
package com.lorvidex.micoach.migration.general.migrator;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.LegacyNarrationDescriptionService;
import com.lorvidex.micoach.persistency.workout.sf.LegacySfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfMediaUrlEntryService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class InitialGeneralMigrator implements DataMigrator
{
    private static final int FROM_VERSION = 0;

    private static final int TO_VERSION = 1;

    /**
     * Classpath resource read line by line; each line is run as one complete SQL statement,
     * because lines are never joined.
     */
    private static final String NARRATION_DESCRIPTION_DUMP_SQL = "narration_description_dump.sql";

    private static final String DEFAULT_ENCODING = "UTF-8";

    private static final Logger LOGGER = LoggerFactory.getLogger( InitialGeneralMigrator.class );

    private final GeneralMigrationService migrationService;

    private final MicoachOrmHelper helper;

    /**
     * Resolves services from class literals at runtime, so the legacy and SQLite services need not
     * be constructor dependencies.
     */
    private RoboInjector injector;

    @Inject
    public InitialGeneralMigrator( Context context, GeneralMigrationService migrationService,
            MicoachOrmHelper helper )
    {
        this.migrationService = migrationService;
        this.helper = helper;
        injector = RoboGuice.getInjector( context );
    }

    @Override
    public int update( int localVersion ) throws DataAccessException
    {
        // Runs first; if it throws, the narration import is skipped and the exception reaches the
        // caller.
        migrateListService( LegacySfMediaUrlEntryService.class, SQLiteSfMediaUrlEntryService.class );
        startImportNarrationData();
        return TO_VERSION;
    }

    private void startImportNarrationData()
    {
        try
        {
            // The legacy narration store is reset before the dump is applied. A failed reset is
            // logged inside resetServiceIfExists and does not stop the import.
            resetServiceIfExists( LegacyNarrationDescriptionService.class );
            importNarrationData();
        }
        catch ( Exception e )
        {
            LOGGER.error( "Can not import narration data.", e );
        }
    }

    /**
     * Imports narration descriptions by running the statements of the bundled SQL dump in one batch.
     * 
     * @throws Exception
     */
    private void importNarrationData() throws Exception
    {
        // Final so the anonymous Callable below can read it.
        final List<String> statements = IOUtils.readLines( getClass().getClassLoader().getResourceAsStream(
                NARRATION_DESCRIPTION_DUMP_SQL ), DEFAULT_ENCODING );

        final Dao<NarrationDescription, ?> dao = helper.getDao( NarrationDescription.class );

        // All updateRaw calls run inside ORMLite's callBatchTasks, so the statements are applied
        // as one batch. An exception from any statement propagates out and is logged by
        // startImportNarrationData.
        dao.callBatchTasks( new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                for ( String statement : statements )
                {
                    dao.updateRaw( statement );
                }
                return null;
            }
        } );
    }

    private <T extends ResetableEntityService> void resetServiceIfExists( Class<T> clazz ) throws DataAccessException
    {
        try
        {
            // Any exception here is caught and logged at info level, whether the injector cannot
            // build the service or the reset itself fails, so an absent legacy service is
            // tolerated.
            T instance = injector.getInstance( clazz );
            instance.resetDatabase();
        }
        catch ( Exception e )
        {
            LOGGER.info( "Can not reset " + clazz + " service.", e );
        }
    }

    /**
     * migrates a list type entity from one service to another.
     * 
     * @param fromClass
     *            migration from service collection.
     * @param toClass
     *            service to which data are migrated.
     * @throws DataAccessException
     */
    private <T extends EntityListService<Z>, Z> void migrateListService( Class<? extends T> fromClass,
            Class<? extends T> toClass ) throws DataAccessException
    {
        // The bound on T makes both services list services of the same entity type Z.
        // GeneralMigrationService lists the source, writes the list to the target and then resets
        // the source.
        T fromService = injector.getInstance( fromClass );
        T toService = injector.getInstance( toClass );
        LOGGER.trace( "Migrating from {} to {}", fromService, toService );
        migrationService.migrate( fromService, toService );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSupportedLocalVersion()
    {
        return FROM_VERSION;
    }
}
