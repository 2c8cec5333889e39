/*
 * Rewrites the status of each completed workout when local data moves from version 5 to 6,
 * deriving an enum value from the old integer flag field. update loads all workouts and sets each
 * one's status from its flags through convertWorkoutState. It then saves the whole list back with
 * a single updateList call. An empty list is still written and still yields version 6.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrates previous WorkoutStatus from binary flags to normal object (enum).
 * 
 */
public class CompletedWorkoutStatusMigrator implements DataMigrator
{
    private static final int FROM_VERSION = 5;

    private static final int TO_VERSION = 6;

    /**
     * Bit 0 of the legacy state; bit 1 is the upload flag below. Any other bits are ignored by the
     * conversion.
     */
    private static final int WORKOUT_COMPLETE_MASK = 0x0001;

    private static final int WORKOUT_UPLOAD_MASK = 0x0002;

    private static final Logger LOGGER = LoggerFactory.getLogger( CompletedWorkoutStatusMigrator.class );

    private CompletedWorkoutService service;

    @Inject
    public CompletedWorkoutStatusMigrator( CompletedWorkoutService service )
    {
        this.service = service;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update( int localVersion ) throws DataAccessException
    {
        List<CompletedWorkout> workouts = service.listEntities();

        for ( CompletedWorkout workout : workouts )
        {
            // The old integer field is only read, not cleared; only the status is changed before
            // saving.
            workout.setWorkoutStatus( convertWorkoutState( workout.getWorkoutState() ) );
        }

        service.updateList( workouts );

        return TO_VERSION;
    }

    /**
     * Converts legacy state flags to a workout status; the upload flag takes precedence over the complete flag.
     * 
     * @param state
     *            legacy state flags
     * @return the matching workout status
     */
    private WorkoutStatus convertWorkoutState( int state )
    {
        // Default when neither masked bit is set, e.g. state 0 or state 4 gives IN_PROGRESS.
        WorkoutStatus status = WorkoutStatus.IN_PROGRESS;
        // Example: state 3 has both bits set, so it maps to SYNCRONIZED, while state 1 has only
        // the complete bit and maps to SAVED.
        if ( ( state & WORKOUT_UPLOAD_MASK ) != 0 )
        {
            status = WorkoutStatus.SYNCRONIZED;
        }
        else if ( ( state & WORKOUT_COMPLETE_MASK ) != 0 )
        {
            status = WorkoutStatus.SAVED;
        }
        LOGGER.debug( "State: " + state + "migrated to " + status );
        return status;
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
