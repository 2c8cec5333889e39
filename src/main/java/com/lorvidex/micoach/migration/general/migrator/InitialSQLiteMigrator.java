package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.LegacyWorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteWorkoutDataFactory;
import com.google.inject.Inject;

import java.util.List;

/**
 * Initial SQLite migrator
 * 
 */
public class InitialSQLiteMigrator implements DataMigrator
{
    /**
     * Migration from version
     */
    private static final int FROM_VERSION = 0;

    /**
     * Migration to version
     */
    private static final int TO_VERSION = 1;

    /**
     * Legacy workout data factory.
     */
    private final LegacyWorkoutDataFactory legacyDataFactory;

    /**
     * SQLite workout data factory
     */
    private final SQLiteWorkoutDataFactory sqliteDataFactory;

    /**
     * Completed workout service
     */
    private final CompletedWorkoutService completedWorkoutService;

    /**
     * Runs as part of this step so the general data moves to version 1 together with workout data.
     */
    private final InitialGeneralMigrator generalMigrator;

    /**
     * Constructor
     * 
     * @param legacyDataFactory
     *            legacy data factory
     * @param sqliteDataFactory
     *            sqlite data factory
     * @param completedWorkoutService
     *            completed workout service
     * @param generalMigrator
     *            initial general migrator
     */
    @Inject
    public InitialSQLiteMigrator( LegacyWorkoutDataFactory legacyDataFactory,
            SQLiteWorkoutDataFactory sqliteDataFactory, CompletedWorkoutService completedWorkoutService,
            InitialGeneralMigrator generalMigrator )
    {
        this.legacyDataFactory = legacyDataFactory;
        this.sqliteDataFactory = sqliteDataFactory;
        this.completedWorkoutService = completedWorkoutService;
        this.generalMigrator = generalMigrator;
    }

    @Override
    public int update( int localVersion ) throws DataAccessException
    {
        // Workout data moves before the general migration, and a DataAccessException here stops
        // the general step from running at all.
        migrateWorkoutData();
        // The version returned by the general migrator is ignored; both migrators end at 1.
        generalMigrator.update( localVersion );
        return TO_VERSION;
    }

    /**
     * Migrates data set for workouts.
     * 
     * @throws DataAccessException
     *             If anything goes wrong here.
     */
    private void migrateWorkoutData() throws DataAccessException
    {
        // Workouts whose legacy data is missing are skipped and nothing is loaded for them.
        List<CompletedWorkout> list = completedWorkoutService.listEntities();
        for ( CompletedWorkout completedWorkout : list )
        {
            if ( legacyDataFactory.isDataExistsForWorkout( completedWorkout ) )
            {
                sqliteDataFactory.loadDataService( completedWorkout );
            }
        }
    }

    @Override
    public int getSupportedLocalVersion()
    {
        return FROM_VERSION;
    }

}
