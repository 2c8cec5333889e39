/*
 * Brings the schema up to version 8 in two independent steps. First it asks ORMLite to create a
 * table for each listed entity class. Then it runs one SQL instruction fetched from the script
 * loader under a fixed key. Each step has its own catch, so a failure in table creation is logged
 * and the SQL instruction still runs, and neither failure reaches the caller.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Upgrade strategy for database version 8. Creates missing tables and adds a new column.
 */
public class DatabaseV8UpgradeStrategy implements SqlUpgradeStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV8UpgradeStrategy.class);

    /**
     * Key looked up in the upgrade properties file; if the file lacks it, the loader logs the key
     * and returns an empty string instead of SQL.
     */
    private static final String MICOACH_ZONE_PARENT_PROFILE_UPDATE_KEY = "DatabaseV8UpgradeStrategy.addParentUserProfileColumn";

    /**
     * Every class here gets its own table on upgrade; a table that already exists is kept as it is.
     */
    private static final Class<?>[] NEW_TABLES = {BaseIntervalWorkout.class, BaseSfWorkout.class, CardioPlan.class, ShoeDescription.class,
            AboutTipsContent.class, NewsMessage.class, MarketingMessage.class, GlobalSettings.class, BPMCalorieConstants.class, ActivityType.class,
            UserProfile.class, SfEquipmentEntry.class, SfMovementInfoEntry.class};

    private SqlScriptLoader scriptLoader;

    public DatabaseV8UpgradeStrategy(SqlScriptLoader scriptLoader) {
        this.scriptLoader = scriptLoader;
    }

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Tables are created in array order, and the first ORMLite SQLException ends the loop,
            // so later classes in the array are skipped for this upgrade.
            for (Class<?> clazz : NEW_TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (SQLException e) {
            LOGGER.error("Can not run create table on V8 DB upgrade", e);
        }
        // A separate try lets this statement run even when table creation above failed; it catches
        // the Android runtime SQLException thrown by execSQL, not the checked one from ORMLite.
        try {
            database.execSQL(scriptLoader.getSqlInstruction(MICOACH_ZONE_PARENT_PROFILE_UPDATE_KEY));
        } catch (android.database.SQLException e) {
            LOGGER.error("Can not upgrade database to v8", e);
        }
    }
}
