package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.support.ConnectionSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The upgrade strategy to add "NumWorkouts" and "Weight" columns for DB version 12, also indexes for the activity
 * type id and for grouping
 * 
 */
public class DatabaseV12UpgradeStrategy implements SqlUpgradeStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV12UpgradeStrategy.class);

    private static final String DATABASE_V12_UPGRADE_STRATEGY_ADD_WEIGHT_COLUMN =
            "DatabaseV12UpgradeStrategy.addWeightColumn";

    private static final String DATABASE_V12_UPGRADE_STRATEGY_ADD_NUM_WORKOUTS_COLUMN =
            "DatabaseV12UpgradeStrategy.addNumWorkoutsColumn";

    private static final String DATABASE_V12_UPGRADE_STRATEGY_ADD_ACTIVITY_TYPE_ID_IDX =
            "DatabaseV12UpgradeStrategy.addActivityTypeIdIdx";

    private static final String DATABASE_V12_UPGRADE_STRATEGY_ADD_GROUPING_IDX =
            "DatabaseV12UpgradeStrategy.addGroupingIdx";

    private SqlScriptLoader scriptLoader;

    public DatabaseV12UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            LOGGER.debug("Upgrading DB to v12.");
            database.beginTransaction();
            String addActiviteTypeIdColumnIdx =
                    scriptLoader.getSqlInstruction(DATABASE_V12_UPGRADE_STRATEGY_ADD_ACTIVITY_TYPE_ID_IDX);
            database.execSQL(addActiviteTypeIdColumnIdx);
            String addGroupingColumnIdx = scriptLoader.getSqlInstruction(DATABASE_V12_UPGRADE_STRATEGY_ADD_GROUPING_IDX);
            database.execSQL(addGroupingColumnIdx);
            // Without this mark, endTransaction rolls everything back. It is skipped when any
            // statement throws, which leaves neither index applied.
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            LOGGER.warn("Error updating database: {}", e);
        } finally {
            // Always ends the transaction, even on failure, so the database is not left with an
            // open transaction.
            database.endTransaction();
        }

        // These run outside the transaction so that a column that already exists (the version 5
        // step recreates the table) only logs a warning.
        try {
            database.execSQL(scriptLoader.getSqlInstruction(DATABASE_V12_UPGRADE_STRATEGY_ADD_WEIGHT_COLUMN));
        } catch (SQLiteException e) {
            LOGGER.warn("Error adding Weight column: {}", e);
        }
        try {
            LOGGER.debug("Adding NumWorkouts if not exists.");
            String numWorkoutsQuery = scriptLoader.getSqlInstruction(DATABASE_V12_UPGRADE_STRATEGY_ADD_NUM_WORKOUTS_COLUMN);
            database.execSQL(numWorkoutsQuery);
        } catch (SQLiteException e) {
            LOGGER.warn("Error adding NumWorkouts column: {}", e);
        }
    }
}
