/*
 * Moves completed workouts from the legacy store into SQLite when local data is at version 1,
 * leaving it at version 2. update reads every legacy workout and writes the whole list to the
 * SQLite service in one call. It then loads each workout's data through the SQLite data factory,
 * and only after that resets the legacy store.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.LegacyCompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.SQLiteCompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteWorkoutDataFactory;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletedWorkoutMigrator implements DataMigrator
{
    private static final int FROM_VERSION = 1;

    private static final int TO_VERSION = 2;

    private static final Logger LOGGER = LoggerFactory.getLogger( CompletedWorkoutMigrator.class );

    private CompletedWorkoutService fromService;

    private CompletedWorkoutService toService;

    /**
     * Field-injected, so it is set only when the injector builds this instance; an instance made
     * with new has no factory.
     */
    @Inject
    private SQLiteWorkoutDataFactory dataFactory;

    @Inject
    public CompletedWorkoutMigrator( LegacyCompletedWorkoutService fromService, SQLiteCompletedWorkoutService toService )
    {
        this.fromService = fromService;
        this.toService = toService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update( int localVersion ) throws DataAccessException
    {
        List<CompletedWorkout> list = fromService.listEntities();

        LOGGER.info( "Migrating {} workouts.", list.size() );

        toService.updateList( list );

        // Loading moves each workout's legacy data file to SQLite while the legacy store still
        // holds it.
        for ( CompletedWorkout workout : list )
        {
            dataFactory.loadDataService( workout );
        }

        // The reset comes last. If updateList or any load throws DataAccessException, the legacy
        // workouts stay in place and update does not return 2.
        fromService.resetDatabase();

        // localVersion is not read; this step always goes from 1 to 2.
        return TO_VERSION;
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
