/*
 * Base for ORMLite-backed services. It lazily obtains and caches the Dao for one entity class from
 * MicoachOrmHelper, and wraps the helper's Android SQLiteDatabase transaction calls. Subclasses
 * combine getDao with beginTransaction, setTransactionSuccessful and endTransaction, and
 * resetDatabase deletes every row of the entity's table.
 */
package com.lorvidex.micoach.persistency;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class OrmServiceHelper<T> implements ResetableEntityService {

    public static final String ERROR_ACCESSING_DATABASE = "Can not access database.";

    private Class<T> clazz;

    private Dao<T, ?> dao;

    private MicoachOrmHelper helper;

    public OrmServiceHelper(Class<T> clazz, MicoachOrmHelper helper) {
        this.clazz = clazz;
        this.helper = helper;
    }

    /**
     * Synchronized so that concurrent first calls look up the Dao once; a failed lookup leaves dao
     * null, so the next call retries.
     */
    synchronized protected Dao<T, ?> getDao() throws DataAccessException {
        if (dao == null) {
            try {
                dao = helper.getDao(clazz);
            } catch (SQLException e) {
                throw new DataAccessException(ERROR_ACCESSING_DATABASE, e);
            }
        }
        return dao;
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        try {
            // A delete builder with no where clause deletes all rows.
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            throw new DataAccessException(ERROR_ACCESSING_DATABASE, e);
        }
    }

    protected MicoachOrmHelper getHelper() {
        return helper;
    }

    protected SQLiteDatabase getDatabase() {
        return helper.getDatabase();
    }

    public void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public void beginTransaction() {
        getDatabase().beginTransaction();

    }

    public void endTransaction() {
        getDatabase().endTransaction();

    }

}
