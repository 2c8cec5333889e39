package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Set;

/**
 * 
 *         This class is responsible for algorithm performing cleanup of the
 *         workout events Generally the logic is the following: The workout
 *         events in the batch are kept for all the {workoutTs} entries that are
 *         being passed to the cleanup.
 * 
 */
public class SQLiteWorkoutDataCleanup {

    @Inject
    private MicoachOrmHelper ormHelper;

    /**
     * Performs a cleanup of previous workouts data. Only data related to passed
     * set of workoutTs elements are preserved
     * 
     * @param preservedWorkoutTsSet
     *            - to fetch data for
     * @throws SQLException
     *             - if method/query execution fails.
     */
    public void cleanup(Set<Long> preservedWorkoutTsSet) throws SQLException {
        // Each event table is cleaned separately and there is no transaction around them. If one
        // delete fails, the tables before it stay cleaned and the ones after it are left
        // untouched.
        doDeleteReadings(preservedWorkoutTsSet);
        doDeleteMarkers(preservedWorkoutTsSet);
        doDeleteNarrations(preservedWorkoutTsSet);
        doDeleteSongs(preservedWorkoutTsSet);
    }
    
    private void doDeleteReadings(Set<Long> preservedWorkoutTsSet) throws SQLException {
        Dao<ReadingEvent, ?> dao = ormHelper.getDao(ReadingEvent.class);
        
        // This removes every reading whose workoutTs is not in the set, so an empty set would
        // target every row in the table. Each of the other three deletes follows the same rule for
        // its own table.
        PreparedDelete<ReadingEvent> preparedDelete = (PreparedDelete) dao.deleteBuilder().where().notIn("workoutTs", preservedWorkoutTsSet).prepare();
        dao.delete(preparedDelete);
    }
    
    private void doDeleteMarkers(Set<Long> preservedWorkoutTsSet) throws SQLException {
        Dao<LapMarker, ?> dao = ormHelper.getDao(LapMarker.class);
        
        PreparedDelete<LapMarker> preparedDelete = (PreparedDelete) dao.deleteBuilder().where().notIn("workoutTs", preservedWorkoutTsSet).prepare();
        dao.delete(preparedDelete);
    }
    
    private void doDeleteNarrations(Set<Long> preservedWorkoutTsSet) throws SQLException {
        Dao<NarrationEvent, ?> dao = ormHelper.getDao(NarrationEvent.class);
        
        PreparedDelete<NarrationEvent> preparedDelete = (PreparedDelete) dao.deleteBuilder().where().notIn("workoutTs", preservedWorkoutTsSet).prepare();
        dao.delete(preparedDelete);
    }    
    
    private void doDeleteSongs(Set<Long> preservedWorkoutTsSet) throws SQLException {
        Dao<SongStartEvent, ?> dao = ormHelper.getDao(SongStartEvent.class);
        
        PreparedDelete<SongStartEvent> preparedDelete = (PreparedDelete) dao.deleteBuilder().where().notIn("workoutTs", preservedWorkoutTsSet).prepare();
        dao.delete(preparedDelete);
    }    
}
