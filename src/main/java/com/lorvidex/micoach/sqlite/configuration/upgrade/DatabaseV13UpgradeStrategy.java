/*
 * Brings the database to version 13 in two independent parts: one SQL statement from the script
 * loader adds the country column, then OrmLite creates the two ghost tables from their
 * annotations. Each part has its own catch, so a failing column statement still lets the tables be
 * created, and neither failure stops the upgrade.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import com.j256.ormlite.table.TableUtils;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostData;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostDataPoint;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.support.ConnectionSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The upgrade strategy to add "Country" column for DB version
 * 13.
 * 
 */
public class DatabaseV13UpgradeStrategy implements SqlUpgradeStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV13UpgradeStrategy.class);

    /**
     * Key under which the script loader finds the ALTER statement for the country column.
     */
    private static final String DATABASE_V13_UPGRADE_STRATEGY_ADD_COUNTRY_COLUMN = "DatabaseV13UpgradeStrategy.addCountryColumn";

    private SqlScriptLoader scriptLoader;

    /**
     * Constructor.
     */
    public DatabaseV13UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        // add columns
        try {
            LOGGER.debug("Upgrading DB to v13.");
            String addCountryColumnQuery = scriptLoader.getSqlInstruction(DATABASE_V13_UPGRADE_STRATEGY_ADD_COUNTRY_COLUMN);
            // An SQLiteException here, such as a column that already exists, is logged and the
            // step moves on to the ghost tables.
            database.execSQL(addCountryColumnQuery);
        } catch (SQLiteException e) {
            LOGGER.warn("Error updating database: {}", e);
        }
        // the ghost tables joined the entity list with this version
        try {
            // The if-not-exists form keeps a rerun of this step from failing on tables that are
            // already present.
            TableUtils.createTableIfNotExists(connectionSource, GhostData.class);
            TableUtils.createTableIfNotExists(connectionSource, GhostDataPoint.class);
        } catch (java.sql.SQLException e) {
            LOGGER.warn("Error creating the ghost tables: {}", e);
        }
    }
}
