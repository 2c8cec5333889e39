package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.support.ConnectionSource;

/**
 * All classes implementing this interface are responsible for upgrading database from some version to any other version.
 */
public interface SqlUpgradeStrategy {

    /**
     * Upgrade database
     */
    void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException;

}
