/*
 * Adds two columns by running the stride instruction and then the total-steps instruction from the
 * upgrade script file, both inside one transaction.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Adds 'Stride' and 'TotalSteps' columns to database.
 */
public class ReadingEventUpgradeStrategy implements SqlUpgradeStrategy {

    private static final String UPDATE_TOTAL_STEPS_SCRIPT_KEY = "ReadingEventUpgradeStrategy.addTotalStepsColumn";

    private static final String UPDATE_STRIDE_SCRIPT_KEY = "ReadingEventUpgradeStrategy.addStrideColumn";

    private SqlScriptLoader scriptLoader;

    /**
     * @param scriptLoader
     *            - used to read update script from properties file.
     */
    public ReadingEventUpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        // There is no catch: if either statement throws, endTransaction in finally runs without
        // the success mark, rolling back both, and the exception then reaches the caller.
        try {
            database.beginTransaction();
            database.execSQL(scriptLoader.getSqlInstruction(UPDATE_STRIDE_SCRIPT_KEY));
            database.execSQL(scriptLoader.getSqlInstruction(UPDATE_TOTAL_STEPS_SCRIPT_KEY));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
