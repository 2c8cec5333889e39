/*
 * Adds the cumulative pause column for database version 6 by executing one SQL statement fetched
 * from the script loader. Any android.database.SQLException from the statement is logged and
 * swallowed, so the upgrade continues with the next version.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds the cumm pause column for DB version 6
 */
public class DatabaseV6UpgradeStrategy implements SqlUpgradeStrategy {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV6UpgradeStrategy.class);
    
    /**
     * Despite its name, this key selects the cumulative pause column statement in the assets
     * property file.
     */
    private static final String UPDATE_LAP_MARKERS_SCRIPT_KEY = "DatabaseV6UpgradeStrategy.addCummPauseColumn";
    
    private SqlScriptLoader scriptLoader;
    
    public DatabaseV6UpgradeStrategy(SqlScriptLoader scriptLoader){
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            String addCummPauseUpgradeQuery = scriptLoader.getSqlInstruction(UPDATE_LAP_MARKERS_SCRIPT_KEY);
            database.execSQL(addCummPauseUpgradeQuery);
        } catch (SQLException e) {
            LOGGER.error("Column already exsits, can`t run ALTER TABLE ADD COLUMN: {}", e);
        }
    }

}
