/*
 * Adds the run score column for database version 10 by running a single SQL statement that the
 * script loader looks up under a fixed key. An SQLiteException, for example when the column
 * already exists, is only logged, so the remaining upgrade steps still run.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.support.ConnectionSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The upgrade strategy to add "RunScore" column for DB version 10.
 * 
 */
public class DatabaseV10UpgradeStrategy implements SqlUpgradeStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV10UpgradeStrategy.class);

    /**
     * Key of the ALTER statement in the assets property file; it must match that entry exactly for
     * the lookup to succeed.
     */
    private static final String COMPLETED_WORKOUT_ADD_RUNSCORE_COLUMN = "DatabaseV10UpgradeStrategy.addRunScoreColumn";

    private SqlScriptLoader scriptLoader;

    public DatabaseV10UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        // add columns
        try {
            String addRunScoreColumnQuery = scriptLoader.getSqlInstruction(COMPLETED_WORKOUT_ADD_RUNSCORE_COLUMN);
            database.execSQL(addRunScoreColumnQuery);
        } catch (SQLiteException e) {
            LOGGER.warn("Error updating database: {}", e);
        }
    }
}
