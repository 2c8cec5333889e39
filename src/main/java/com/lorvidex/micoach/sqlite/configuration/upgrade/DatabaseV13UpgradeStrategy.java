package com.lorvidex.micoach.sqlite.configuration.upgrade;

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
            database.execSQL(addCountryColumnQuery);
        } catch (SQLiteException e) {
            LOGGER.warn("Error updating database: {}", e);
        }
    }
}
