/*
 * Rebuilds the schema by having the ORM helper drop its tables and then run its onCreate routine
 * on the same database and connection source.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default strategy for database upgrade. Recreates all tables.
 */
public class DefaultUpgradeStrategy implements SqlUpgradeStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultUpgradeStrategy.class);

    private MicoachOrmHelper ormHelper;

    public DefaultUpgradeStrategy(MicoachOrmHelper ormHelper) {
        this.ormHelper = ormHelper;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failed drop is only logged, without the exception; onCreate still runs afterwards
            // on whatever tables remain.
            ormHelper.dropTables(connectionSource);
        } catch (SQLException e) {
            LOGGER.error("Can not update database, dropping tables failed.");
        }
        ormHelper.onCreate(database, connectionSource);
    }

}
