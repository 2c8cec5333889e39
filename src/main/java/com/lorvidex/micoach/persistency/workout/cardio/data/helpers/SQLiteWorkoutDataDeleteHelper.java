/*
 * Removes the stored event rows of one completed workout. For reading, lap marker, narration and
 * song start events it builds a delete matching the workout's workoutTs value and runs it through
 * that event type's DAO. The four deletes run in order, and an SQLException stops the rest,
 * leaving earlier tables already cleared unless a caller wraps the call in a transaction.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;

/**
 * This class is responsible for Deleting Workouts and its associated data
 */
public final class SQLiteWorkoutDataDeleteHelper {

    /**
     * Private constructor, since every method here is static.
     */
    private SQLiteWorkoutDataDeleteHelper() {
    }

    /**
     * Delete event data of a completed workout.
     * 
     * @param ormHelper
     *            ORM helper
     * @param parent
     *            workout instance
     * @throws SQLException
     *             if methods fails
     */
    public static void delete(OrmLiteSqliteOpenHelper ormHelper, CompletedWorkout parent) throws SQLException {
        // Runs readings, then markers, then narrations, then songs; the completed workout row
        // itself is not deleted here.
        doDeleteReadings(ormHelper, parent);
        doDeleteMarkers(ormHelper, parent);
        doDeleteNarrations(ormHelper, parent);
        doDeleteSongs(ormHelper, parent);
    }

    private static void doDeleteReadings(OrmLiteSqliteOpenHelper ormHelper, CompletedWorkout parent)
            throws SQLException {
        // workoutTs is the column that links each event table to its workout, so it is the only
        // match key used.
        long ts = parent.getWorkoutTs();

        Dao<ReadingEvent, ?> dao = ormHelper.getDao(ReadingEvent.class);

        // The raw cast is needed because Where.prepare() is typed as a query; every row whose
        // workoutTs equals ts is deleted, and no matching rows is not an error.
        PreparedDelete<ReadingEvent> preparedDelete = (PreparedDelete) dao.deleteBuilder().where().eq("workoutTs", ts).prepare();
        dao.delete(preparedDelete);
    }

    private static void doDeleteMarkers(OrmLiteSqliteOpenHelper ormHelper, CompletedWorkout parent) throws SQLException {
        long ts = parent.getWorkoutTs();

        Dao<LapMarker, ?> dao = ormHelper.getDao(LapMarker.class);

        PreparedDelete<LapMarker> preparedDelete = (PreparedDelete) dao.deleteBuilder().where().eq("workoutTs", ts).prepare();
        dao.delete(preparedDelete);
    }

    private static void doDeleteNarrations(OrmLiteSqliteOpenHelper ormHelper, CompletedWorkout parent)
            throws SQLException {
        long ts = parent.getWorkoutTs();

        Dao<NarrationEvent, ?> dao = ormHelper.getDao(NarrationEvent.class);

        PreparedDelete<NarrationEvent> preparedDelete = (PreparedDelete) dao.deleteBuilder().where().eq("workoutTs", ts).prepare();
        dao.delete(preparedDelete);
    }

    private static void doDeleteSongs(OrmLiteSqliteOpenHelper ormHelper, CompletedWorkout parent) throws SQLException {
        long ts = parent.getWorkoutTs();

        Dao<SongStartEvent, ?> dao = ormHelper.getDao(SongStartEvent.class);

        PreparedDelete<SongStartEvent> preparedDelete = (PreparedDelete) dao.deleteBuilder().where().eq("workoutTs", ts).prepare();
        dao.delete(preparedDelete);
    }
}
