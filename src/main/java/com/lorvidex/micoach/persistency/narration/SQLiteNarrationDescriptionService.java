/*
 * Keeps narration descriptions in an SQLite table through ORMLite DAOs obtained from the injected
 * helper on each call. Listing returns rows sorted by displayOrder ascending, updates run as one
 * batch of create-or-update calls, and clearing deletes every row. A lookup by ID returns null for
 * a missing row or an SQL failure. The name, language and update-time finders build on that
 * lookup, so they also yield null instead of throwing.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteNarrationDescriptionService implements NarrationDescriptionService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteNarrationDescriptionService.class);

    private final MicoachOrmHelper helper;

    @Inject
    public SQLiteNarrationDescriptionService(MicoachOrmHelper helper) {
        this.helper = helper;
    }

    @Override
    public List<NarrationDescription> listEntities() throws DataAccessException {
        try {
            Dao<NarrationDescription, ?> dao = this.getDao();
            // Ascending displayOrder gives the list its display sequence; ties keep whatever order
            // the database returns.
            return dao.queryBuilder().orderBy("displayOrder", true).query();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void updateList(final List<NarrationDescription> list) throws DataAccessException {
        try {
            final Dao<NarrationDescription, ?> dao = this.getDao();
            // callBatchTasks lets ORMLite run all the calls as one batch, and createOrUpdate
            // inserts a new row or updates the one with the same id. Any exception, including from
            // the batch, is wrapped as DataAccessException.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (NarrationDescription entity : list) {
                        dao.createOrUpdate(entity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            throw new DataAccessException(e);
        }

    }

    @Override
    public void clearAll() throws DataAccessException {
        try {
            LOGGER.info("Reseting database");
            Dao<NarrationDescription, ?> dao = this.getDao();
            // A delete built with no where clause matches and removes every row in the table.
            dao.delete(dao.deleteBuilder().prepare());
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }

    @Override
    public void clear(NarrationDescription entity) throws DataAccessException {
        try {
            this.getDao().delete(entity);
        } catch (SQLException e) {
            throw new DataAccessException();
        }
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        this.clearAll();
    }

    @Override
    public NarrationDescription findNarrationDescriptionById(int id) {
        NarrationDescription result = null;
        try {
            Dao<NarrationDescription, Integer> dao = this.getDao();
            // Filters on the id column and takes the first row, so at most one description comes
            // back; no matching row yields null.
            PreparedQuery<NarrationDescription> preparedQuery = dao.queryBuilder().where()
                    .eq("id", id).prepare();
            result = dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            // a failed lookup is reported as null
        }
        return result;
    }

    @Override
    public String findName(int narrationId) {
        // Null both when no row has this ID and when the lookup failed, since
        // findNarrationDescriptionById swallows SQLException.
        NarrationDescription entry = this.findNarrationDescriptionById(narrationId);
        String result = null;
        if (entry != null) {
            result = entry.getName();
        }
        return result;
    }

    @Override
    public String findLanguage(int narrationId) {
        NarrationDescription entry = this.findNarrationDescriptionById(narrationId);
        String result = null;
        if (entry != null) {
            result = entry.getLanguageCode();
        }
        return result;
    }

    @Override
    public Date findUpdateTime(int narrationId) {
        NarrationDescription entry = this.findNarrationDescriptionById(narrationId);
        Date result = null;
        if (entry != null) {
            result = entry.getUpdateTime();
        }
        return result;

    }

    /**
     * Fetched from the helper on each use rather than stored; its SQLException propagates to
     * callers, which wrap or swallow it.
     */
    private Dao<NarrationDescription, Integer> getDao() throws SQLException {
        return this.helper.getDao(NarrationDescription.class);
    }
}
