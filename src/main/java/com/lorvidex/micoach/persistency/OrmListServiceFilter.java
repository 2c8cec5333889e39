package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Filterable extension of OrmListService. Provides dynamic filtering of the result elements. Requires SQLite backend.
 * 
 */
public class OrmListServiceFilter<T extends IdentifiableEntity<?>> extends OrmListServiceHelper<T> {

    /**
     * Built from the filter current at a reset and reused until the filter changes.
     */
    private PreparedDelete<T> preparedDelete;

    private String fieldName;

    private Object value;

    public OrmListServiceFilter(Class<T> clazz, MicoachOrmHelper helper) {
        super(clazz, helper);
    }

    /**
     * Adds a SQL filter delegate.
     * 
     * @param fieldName
     *            Field name to filter by.
     * @param value
     *            Filter by value.
     */
    public void setFilter(String fieldName, Object value) {
        this.fieldName = fieldName;
        this.value = value;
        this.preparedDelete = null;
    }

    @Override
    public List<T> listEntities() throws DataAccessException {
        try {
            return qFilter().query();
        } catch (SQLException e) {
            throw new DataAccessException("Unable to get filtered result set.", e);
        }
    }

    @SuppressWarnings("unchecked")
    public T queryForFirst() throws DataAccessException {
        try {
            return qFilter().queryForFirst();
        } catch (SQLException e) {
            throw new DataAccessException("Unable to get filtered result set.", e);
        }
    }

    @SuppressWarnings("unchecked")
    public T queryForIntegerId(int id) throws DataAccessException {
        try {
            Dao<T, ?> dao = getDao();
            return ((Dao<T, Integer>) dao).queryForId(id);
        } catch (SQLException e) {
            throw new DataAccessException("Unable to get entity.", e);
        }
    }

    /**
     * Builds a fresh equality query on every call, so listing and querying always use the latest
     * filter.
     */
    @SuppressWarnings("unchecked")
    private Where<T, ?> qFilter() throws SQLException, DataAccessException {
        // Filtering needs setFilter to have been called first; a null field name is not guarded
        // here.
        return getDao().queryBuilder().where().eq(fieldName, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void resetDatabase() throws DataAccessException {
        try {
            if (preparedDelete == null) {
                // The cached delete is cleared by setFilter, so resets delete rows matching the
                // current filter.
                preparedDelete = (PreparedDelete<T>) getDao().deleteBuilder().where().eq(fieldName, value).prepare();
            }
            getDao().delete(preparedDelete);
        } catch (SQLException e) {
            throw new DataAccessException("Unable to reset database.", e);
        }
    }

    @Override
    public synchronized Dao<T, ?> getDao() throws DataAccessException {
        return super.getDao();
    }

}
