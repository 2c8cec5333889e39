/*
 * Stores fitness test results and their zones through ORMLite DAOs obtained from the ORM helper. A
 * save writes the result row first and then each zone, with every zone linked back to its result.
 * Clearing goes the other way, removing zones before results. Lookup by workout matches the
 * workoutId column against the workout's timestamp. SQLExceptions are rethrown wrapped in
 * DataAccessException, and reset simply clears everything.
 */
package com.lorvidex.micoach.persistency.workout.fitness;

import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * SQLite implementation for fitness storage.
 */
public class SQLiteFitnessTestResultService implements FitnessTestResultService {

    private final MicoachOrmHelper ormHelper;

    /**
     * @param ormHelper ormlite orm helper
     */
    @Inject
    public SQLiteFitnessTestResultService(MicoachOrmHelper ormHelper) {
        this.ormHelper = ormHelper;
    }

    @Override
    public List<FitTestResult> listEntities() throws DataAccessException {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void updateList(List<FitTestResult> list) throws DataAccessException {
        // Entries are updated one at a time with no shared transaction, so a failure partway
        // through leaves earlier entries written and later ones untouched.
        for (FitTestResult entity : list) {
            update(entity);
        }
    }

    private Dao<FitTestResult, ?> getDao() throws SQLException {
        return ormHelper.getDao(FitTestResult.class);
    }

    @Override
    public void clearAll() throws DataAccessException {
        try {
            // Zones are removed first, so if the second delete fails, results may be left without
            // zones, but no zone is left whose result was deleted.
            getZoneDao().deleteBuilder().delete();
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void clear(FitTestResult entity) throws DataAccessException {
        try {
            // Only the zones attached to this entity object are deleted before its result row.
            Collection<MiCoachZone> zones = entity.getZones();
            getZoneDao().delete(zones);
            getDao().delete(entity);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        clearAll();
    }

    @Override
    public void update(FitTestResult calculated) throws DataAccessException {
        try {
            // The result is written before its zones so that each zone can reference a stored
            // result; createOrUpdate inserts a new row or updates the existing one.
            getDao().createOrUpdate(calculated);
            Collection<MiCoachZone> zones = calculated.getZones();
            for (MiCoachZone zone : zones) {
                // Setting the back-reference before writing the zone ties the zone row to this
                // result.
                zone.setFitTestResult(calculated);
                getZoneDao().createOrUpdate(zone);
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    private Dao<MiCoachZone, ?> getZoneDao() throws SQLException {
        return ormHelper.getDao(MiCoachZone.class);
    }

    @Override
    public FitTestResult getResultForWorkout(CompletedWorkout completedWorkout) throws DataAccessException {
        try {
            // The workoutId column is compared with the workout timestamp. If several results
            // match, only the first is returned, and null comes back when none match.
            return getDao().queryForFirst(
                    getDao().queryBuilder().where().eq("workoutId", completedWorkout.getWorkoutTs())
                            .prepare());
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

}
