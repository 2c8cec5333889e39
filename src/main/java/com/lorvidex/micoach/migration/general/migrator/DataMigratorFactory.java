/*
 * Chooses the migration step to run for a given local data version. Each step comes from its own
 * RoboGuice ContextScopedProvider, resolved with the stored context when it is requested rather
 * than held as an instance. The mapping mirrors each migrator's getSupportedLocalVersion: version
 * n yields the step that upgrades n to n + 1, so the version one step's update returns selects the
 * next step here.
 */
package com.lorvidex.micoach.migration.general.migrator;

import android.content.Context;

import com.google.inject.Inject;

import roboguice.inject.ContextScopedProvider;

/**
 * Injectable factory of DataMigrator
 * 
 */
public class DataMigratorFactory
{
    /**
     * Application context
     */
    private final Context context;

    /**
     * Initial migrator provider
     */
    private ContextScopedProvider<InitialSQLiteMigrator> initialMigratorProvider;

    /**
     * Completed workout migrator
     */
    private ContextScopedProvider<CompletedWorkoutMigrator> completedWorkoutMigratorProvider;

    /**
     * Common entities migrator
     */
    private ContextScopedProvider<SQLiteV3Migrator> workoutMigratorProvider;

    /**
     * Run score migrator
     */
    private ContextScopedProvider<RunScoreMigartor> runScoreMigratorProvider;

    /**
     * Sensor service ID migrator
     */
    private ContextScopedProvider<SensorSeviceIdMigrator> sensorSeviceIdMigratorProvider;

    /**
     * Completed workout status migrator
     */
    private ContextScopedProvider<CompletedWorkoutStatusMigrator> completedWorkouStatustMigratorProvider;

    /**
     * constructor
     * 
     * @param context
     * @param initialMigratorProvider
     * @param completedWorkouStatustMigratorProvider
     */
    @SuppressWarnings( "unchecked" )
    @Inject
    public DataMigratorFactory( Context context,
    // SUPPRESS CHECKSTYLE Parameter Number
            ContextScopedProvider<InitialSQLiteMigrator> initialMigratorProvider,
            ContextScopedProvider<CompletedWorkoutMigrator> completedWorkoutMigratorProvider,
            ContextScopedProvider<SQLiteV3Migrator> workoutMigratorProvider,
            ContextScopedProvider<RunScoreMigartor> runScoreMigratorProvider,
            ContextScopedProvider<SensorSeviceIdMigrator> sensorSeviceIdMigratorProvider,
            ContextScopedProvider<CompletedWorkoutStatusMigrator> completedWorkouStatustMigratorProvider )
    {
        // Kept for every provider lookup in getMigrator, since ContextScopedProvider needs a
        // context to resolve its instance.
        this.context = context;
        this.initialMigratorProvider = initialMigratorProvider;
        this.completedWorkoutMigratorProvider = completedWorkoutMigratorProvider;
        this.workoutMigratorProvider = workoutMigratorProvider;
        this.runScoreMigratorProvider = runScoreMigratorProvider;
        this.sensorSeviceIdMigratorProvider = sensorSeviceIdMigratorProvider;
        this.completedWorkouStatustMigratorProvider = completedWorkouStatustMigratorProvider;
    }

    /**
     * Gets migrator
     * 
     * @param localVersion
     *            the migrator current local version
     * 
     * @return the migrator or null if cannot be found
     */
    public DataMigrator getMigrator( int localVersion )
    {
        DataMigrator migrator = null;

        // Version 0 goes to InitialSQLiteMigrator, which migrates workout data and then runs
        // InitialGeneralMigrator itself.
        if ( localVersion == 0 )
        {
            migrator = initialMigratorProvider.get( context );
        }
        else if ( localVersion == 1 )
        {
            migrator = completedWorkoutMigratorProvider.get( context );
        }
        else if ( localVersion == 2 )
        {
            migrator = workoutMigratorProvider.get( context );
        }
        else if ( localVersion == 3 )
        {
            // Example: data at version 3 gets RunScoreMigartor, whose update returns 4, and 4 here
            // selects SensorSeviceIdMigrator.
            migrator = runScoreMigratorProvider.get( context );
        }
        else if ( localVersion == 4 )
        {
            migrator = sensorSeviceIdMigratorProvider.get( context );
        }
        else if ( localVersion == 5 )
        {
            migrator = completedWorkouStatustMigratorProvider.get( context );
        }

        // Null for any version outside 0 to 5, including negative values and 6, the version
        // CompletedWorkoutStatusMigrator returns, because no provider is registered for them.
        return migrator;
    }
}
