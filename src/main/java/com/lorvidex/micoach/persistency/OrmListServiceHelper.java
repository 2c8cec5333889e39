/*
 * Implements list persistence over an ORMLite Dao inside the SQLite transactions inherited from
 * OrmServiceHelper. Writes go through createOrUpdate, so entries are upserted by id. clearAll and
 * clear wrap a table-wide or single-row delete in a transaction. removeOrphans and the two
 * replaceList variants combine upserts and deletes so that a table, or one parent's children, ends
 * up matching a given collection. Android SQLite transactions nest, so methods that open a
 * transaction and then call others that open their own commit only when every level has marked
 * success.
 */
package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrmListServiceHelper<T extends IdentifiableEntity<?>> extends OrmServiceHelper<T> implements EntityListService<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrmListServiceHelper.class);

    /**
     * @param clazz
     *            class to be saved with this service
     * @param helper
     */
    public OrmListServiceHelper(Class<T> clazz, MicoachOrmHelper helper) {
        super(clazz, helper);
    }

    @Override
    public List<T> listEntities() throws DataAccessException {
        Dao<T, ?> dao = getDao();
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            throw new DataAccessException();
        }
    }

    @Override
    public void updateList(List<T> list) throws DataAccessException {
        doCreateUpdate(list);
    }

    /**
     * Any SQLException stops the loop before setTransactionSuccessful, so endTransaction rolls
     * back the rows already written in this call.
     */
    private void doCreateUpdate(List<T> list) throws DataAccessException {
        beginTransaction();
        try {
            for (T data : list) {
                try {
                    getDao().createOrUpdate(data);
                } catch (SQLException e) {
                    throw new DataAccessException(ERROR_ACCESSING_DATABASE, e);
                }
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        getDatabase().beginTransaction();
        try {
            // resetDatabase may be overridden, as in OrmListServiceFilter, which deletes only the
            // rows matching its filter, so clearAll clears whatever subset resetDatabase defines.
            resetDatabase();
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }

    }

    @Override
    public void clear(T element) throws DataAccessException {
        getDatabase().beginTransaction();
        try {
            getDao().delete(element);
            getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException(ERROR_ACCESSING_DATABASE, e);
        } finally {
            getDatabase().endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    public <P> void removeOrphans(String parentIdColumn, P parentId, String idColumn, Collection<T> list) throws DataAccessException {
        beginTransaction();
        DeleteBuilder<T, ?> betweenBuilder = getDao().deleteBuilder();
        try {
            Where<T, ?> eq = betweenBuilder.where().eq(parentIdColumn, parentId);
            // With a null or empty list no notIn is added, so every row of the parent is deleted.
            // For example, parentId 5 with children whose ids are 1 and 2 deletes the rows of
            // parent 5 whose id is neither 1 nor 2.
            if (list != null && !list.isEmpty()) {
                Set<Object> existitng = new HashSet<Object>();
                for (T t : list) {
                    existitng.add(t.getId());
                }
                eq.and().notIn(idColumn, existitng);
            }
            betweenBuilder.delete();
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DataAccessException(ERROR_ACCESSING_DATABASE, e);
        } finally {
            endTransaction();
        }
    }

    public void replaceList(List<T> list) throws DataAccessException {
        beginTransaction();
        try {
            // clearAll and updateList open nested transactions. Any exception, unchecked ones
            // included, is wrapped, and because setTransactionSuccessful is skipped, the clear is
            // rolled back too.
            clearAll();
            updateList(list);
            setTransactionSuccessful();
        } catch (Exception e) {
            LOGGER.debug("Error while replacing list.", e);
            throw new DataAccessException(e);
        } finally {
            endTransaction();
        }

    }

    public void replaceList(String idColumnName, List<T> list) throws DataAccessException {
        beginTransaction();
        try {
            doCreateUpdate(list);
            // create a list of saved entities
            Set<Object> savedIds = new HashSet<Object>();
            for (T savedT : list) {
                savedIds.add(savedT.getId());
            }
            // delete obsolete lines
            DeleteBuilder<T, ?> deleteBuilder = getDao().deleteBuilder();
            // Rows whose id is not among the saved ids are deleted, so the table holds exactly the
            // list's rows. For example, saving ids 3 and 4 over a table holding 1 and 3 deletes 1.
            deleteBuilder.where().notIn(idColumnName, savedIds);
            int deleted = deleteBuilder.delete();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Current task: {} removed {} lines, retained ids: {}", getClass().getName(), deleted, Arrays.toString(savedIds
                        .toArray()));
            }
            setTransactionSuccessful();
        } catch (SQLException e) {
            LOGGER.error("Error replacing list.", e);
            throw new DataAccessException(ERROR_ACCESSING_DATABASE, e);
        } finally {
            endTransaction();
        }
    }

}
