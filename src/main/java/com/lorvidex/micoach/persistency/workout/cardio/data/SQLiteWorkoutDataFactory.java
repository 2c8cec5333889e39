/*
 * Creates SQLite-backed WorkoutDataService instances for completed workouts and moves legacy store
 * data into them. createDataService builds the service and injects its members from the
 * application's RoboGuice injector. loadDataService does the same, then migrates legacy data when
 * the legacy store has data for the workout and the new service has none, deleting the legacy data
 * afterwards. cleanUpData passes the set of workout timestamps to keep to a context-scoped cleanup
 * helper. Migration and cleanup failures are logged and swallowed rather than thrown.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.migration.workout.data.WorkoutDataMigrationService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.LegacyWorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataCleanup;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.ContextScopedProvider;

public class SQLiteWorkoutDataFactory implements WorkoutDataFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteWorkoutDataFactory.class);

    private LegacyWorkoutDataFactory legacyWorkoutDataFactory;
    private WorkoutDataMigrationService migrationService;
    private ContextScopedProvider<SQLiteWorkoutDataCleanup> workoutDataCleanupProvider;
    private Context context;

    @Inject
    public SQLiteWorkoutDataFactory(Context context, LegacyWorkoutDataFactory legacyWorkoutDataFactory,
            WorkoutDataMigrationService migrationService,
            ContextScopedProvider<SQLiteWorkoutDataCleanup> workoutDataCleanupProvider) {
        this.context = context;
        this.legacyWorkoutDataFactory = legacyWorkoutDataFactory;
        this.migrationService = migrationService;
        this.workoutDataCleanupProvider = workoutDataCleanupProvider;
    }

    @Override
    public WorkoutDataService createDataService(CompletedWorkout completedWorkout) throws DataAccessException {
        SQLiteWorkoutDataService dataService = new SQLiteWorkoutDataService(completedWorkout);
        // Members are injected after construction
        Injector injector = RoboGuice.getInjector(context.getApplicationContext());
        injector.injectMembers(dataService);

        return dataService;
    }

    @Override
    public WorkoutDataService loadDataService(CompletedWorkout completedWorkout) throws DataAccessException {

        WorkoutDataService dataService = createDataService(completedWorkout);
        migrateLegacyData(completedWorkout, dataService);

        return dataService;
    }

    @Override
    public boolean isDataExistsForWorkout(CompletedWorkout workout) throws DataAccessException {
        // Uses a fresh service without migration, so data that still sits only in the legacy store
        // is not seen by this check.
        WorkoutDataService dataService = createDataService(workout);
        return dataService.hasData();
    }

    @Override
    public void cleanUpData(Set<Long> preservedWorkoutTsSet) {
        try {
            // The helper is requested from the provider on each call, for the stored context.
            SQLiteWorkoutDataCleanup dataCleanup = workoutDataCleanupProvider.get(context);
            dataCleanup.cleanup(preservedWorkoutTsSet);
        } catch (Exception ex) {
            LOGGER.error("Exception while cleaning up.", ex);
        }
    }

    private void migrateLegacyData(CompletedWorkout completedWorkout, WorkoutDataService dataService) {
        try {
            boolean legacyDataExists = legacyWorkoutDataFactory.isDataExistsForWorkout(completedWorkout);
            // This check makes migration happen once. For example, legacy data present and SQLite
            // empty means migrate, while legacy data present and SQLite already filled means skip,
            // even if the legacy file still exists.
            if (legacyDataExists && !dataService.hasData()) {
                // Migrate data
                WorkoutDataService legacyService = legacyWorkoutDataFactory.loadDataService(completedWorkout);
                migrationService.migrate(legacyService, dataService);
                // The legacy data is deleted only after migrate returns normally. If migrate
                // throws, the legacy file stays, and a later load retries as long as the SQLite
                // service still reports no data.
                legacyService.resetDatabase();
            } else {
                LOGGER.trace("Workout data does not exist for workout: {}", completedWorkout.getWorkoutTs());
            }
        } catch (DataAccessException ex) {
            LOGGER.trace("Can not read workout data for migration.", ex);
        } catch (Exception ex) {
            LOGGER.trace("Exception while migrating.", ex);
        }
    }

}
