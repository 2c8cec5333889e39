/*
 * Recomputes the run score of every completed workout when local data moves from version 3 to 4.
 * Each score comes from RunScoreService.calculate and is stored on the workout object. The full
 * list is then saved back in a single updateList call.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import java.util.List;

public class RunScoreMigartor implements DataMigrator
{

    private static final int FROM_VERSION = 3;

    private static final int TO_VERSION = 4;

    /**
     * Both services are field-injected, so they are present only when the injector creates the
     * instance.
     */
    @Inject
    private RunScoreService runScoreService;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Override
    public int getSupportedLocalVersion()
    {
        return FROM_VERSION;
    }

    @Override
    public int update( int localVersion ) throws DataAccessException
    {
        List<CompletedWorkout> completedWorkouts = completedWorkoutService.listEntities();
        for ( CompletedWorkout completedWorkout : completedWorkouts )
        {
            RunScoreCalculation calculationResult = runScoreService.calculate( completedWorkout, false );
            completedWorkout.setRunScore( calculationResult.getRunScore() );
        }

        completedWorkoutService.updateList( completedWorkouts );

        return TO_VERSION;
    }
}
