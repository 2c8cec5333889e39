/*
 * Adds the workout status column for database version 11 with one SQL statement read from the
 * script loader under a fixed key. A failing statement raises an SQLiteException that is logged as
 * a warning and swallowed, so the upgrade chain goes on to version 12.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.support.ConnectionSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The upgrade strategy to add "WorkoutStatus" column to table CompletedWorkout for DB version 11.
 * 
 */
public class DatabaseV11UpgradeStrategy implements SqlUpgradeStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV11UpgradeStrategy.class);

    /**
     * Lookup key for the statement in the assets property file used by the script loader.
     */
    private static final String COMPLETED_WORKOUT_ADD_WORKOUT_STATUS_COLUMN =
            "DatabaseV11UpgradeStrategy.addWorkoutStatusColumn";

    private SqlScriptLoader scriptLoader;

    public DatabaseV11UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            String addWorkoutStatusColumnQuery =
                    scriptLoader.getSqlInstruction(COMPLETED_WORKOUT_ADD_WORKOUT_STATUS_COLUMN);
            database.execSQL(addWorkoutStatusColumnQuery);
        } catch (SQLiteException e) {
            LOGGER.warn("Error updating database: {}", e);
        }
    }
}
