/*
 * Reads and writes a workout's ghost data: a GhostData row plus its GhostDataPoint rows, keyed by
 * the completed workout id. Loading queries the completedWorkoutId column and returns the first
 * match, or null. Saving stamps the workout id onto the ghost data first. Then, in one database
 * transaction, it deletes any ghost data already stored for that workout and inserts the new row,
 * followed by each of its points linked back to it. Read failures are logged as warnings and save
 * failures as errors, and both are rethrown as DataAccessException.
 */
package com.lorvidex.micoach.persistency.workout.ghost;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostData;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostDataPoint;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.Collection;
import java.util.concurrent.Callable;

import com.j256.ormlite.misc.TransactionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQLite implementation for Ghost Data service
 */
public class SQLiteGhostDataService implements GhostDataService {
    
    /**
     * The same message is used for the warning log entry and the exception thrown when a read
     * fails.
     */
    private static final String CAN_READ_GHOST_DATA = "Can read GhostData";

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteGhostDataService.class);
    
    @Inject
    private MicoachOrmHelper ormHelper;
    
    @Override
    public GhostData loadGhostData(CompletedWorkout workout) throws DataAccessException {
        try {
            Dao<GhostData, ?> dao = ormHelper.getDao(GhostData.class);
            PreparedQuery<GhostData> query = dao.queryBuilder().where()
                    .eq("completedWorkoutId", workout.getCompletedWorkoutId()).prepare();
            // Returns null when the workout has no stored ghost data.
            return dao.queryForFirst(query);
        } catch (SQLException e) {
            LOGGER.warn(CAN_READ_GHOST_DATA, e);
            throw new DataAccessException(CAN_READ_GHOST_DATA, e);
        }
    }
    
    @Override
    public void saveGhostData(final CompletedWorkout workout, final GhostData ghostData) throws DataAccessException {
        // This runs before the transaction starts, so the passed object keeps the new workout id
        // even if the save later fails.
        ghostData.setWorkoutId(workout.getCompletedWorkoutId());
        try {
            final Dao<GhostData, ?> ghostDataDao = ormHelper.getDao(GhostData.class);
            // Removing the old data and inserting the new data share one transaction on the DAO's
            // connection source, so saving replaces the workout's ghost data as a single unit of
            // work.
            TransactionManager.callInTransaction(ghostDataDao.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    deleteGhostData(workout);
                    // Points are inserted only when exactly one ghost data row was created,
                    // because each point refers to that stored parent.
                    if (ghostDataDao.create(ghostData) == 1) {
                        Dao<GhostDataPoint, ?> dataPointDao = ormHelper.getDao(GhostDataPoint.class);
                        Collection<GhostDataPoint> data = ghostData.getGhostData();
                        for (GhostDataPoint dataPoint : data) {
                            // Setting the parent before create gives each point row its link to
                            // the ghost data row inserted just above.
                            dataPoint.setGhostData(ghostData);
                            dataPointDao.create(dataPoint);
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            // The work runs in one transaction, so earlier deletes and inserts are undone when this
            // is thrown.
            LOGGER.error("Error creating data. Rolling back.", e);
            throw new DataAccessException("Can not save ghost data", e);
        }
    }

    private void deleteGhostData(CompletedWorkout workout) throws SQLException, DataAccessException {
        // Uses loadGhostData to find the stored row for this workout. Its points are deleted
        // before the row itself, so no point rows are left referring to a deleted parent.
        GhostData ghostData = loadGhostData(workout);
        if (ghostData != null) {
            Dao<GhostDataPoint, ?> dataPointDao = ormHelper.getDao(GhostDataPoint.class);
            dataPointDao.delete(ghostData.getGhostData());
            Dao<GhostData, ?> ghostDao = ormHelper.getDao(GhostData.class);
            ghostDao.delete(ghostData);
        }
    }
}
