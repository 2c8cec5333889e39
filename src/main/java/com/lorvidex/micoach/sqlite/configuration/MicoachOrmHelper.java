/*
 * Opens the app's SQLite database through OrmLite, creates every entity table when the file is
 * new, and moves an existing database forward through a chain of per-version upgrade steps.
 * Android calls onCreate for a fresh file and onUpgrade when the stored version is below
 * DATABASE_VERSION. Table creation, dropping and clearing all read the class list from the
 * EntityListFactory, which the constructor leaves null, so setEntityListFactory must run before
 * the first open. Upgrades from version 2 onward run, in ascending order, each step whose range
 * the gap covers, all sharing one script loader built over the assets property file.
 */
package com.lorvidex.micoach.sqlite.configuration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataMerger;
import com.lorvidex.micoach.sqlite.binding.entitylist.EntityListFactory;
import com.lorvidex.micoach.sqlite.configuration.upgrade.AssetsPropertyFile;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV10UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV11UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV12UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV13UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV5UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV6UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV7UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV8UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DatabaseV9UpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.DefaultUpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.LapMarkersUpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.ReadingEventUpgradeStrategy;
import com.lorvidex.micoach.sqlite.configuration.upgrade.SqlScriptLoader;
import com.google.inject.Inject;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for configuration and dealing with the Android SQLite version
 */
public class MicoachOrmHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name handed to the Android open helper; a different name makes Android open a new empty
     * file and call onCreate instead of onUpgrade.
     */
    public static final String DATABASE_NAME = "micoach-db.sqlite";

    /**
     * Used both for the log line and for the exception message in onUpgrade.
     */
    private static final String ERROR_UPDATING_DATABASE = "Error updating database";

    private static final Logger LOGGER = LoggerFactory.getLogger(MicoachOrmHelper.class);

    /**
     * The version constants below are the bounds compared against oldVersion and newVersion in
     * doUpgradeDatabase.
     */
    private static final int DATABASE_V2 = 2;

    private static final int DATABASE_V3 = 3;

    private static final int DATABASE_V4 = 4;

    private static final int DATABASE_V5 = 5;

    private static final int DATABASE_V6 = 6;

    private static final int DATABASE_V7 = 7;

    private static final int DATABASE_V8 = 8;

    private static final int DATABASE_V9 = 9;
    
    private static final int DATABASE_V10 = 10;
    
    private static final int DATABASE_V11 = 11;
    
    private static final int DATABASE_V12 = 12;
    
    private static final int DATABASE_V13 = 13;

    // every time you change the DB schema you will need to increase the version number
    private static final int DATABASE_VERSION = DATABASE_V13;

    /**
     * Supplies the entity classes for createTables, dropTables and clearData; null until
     * setEntityListFactory is called.
     */
    private EntityListFactory entityListFactory;

    /**
     * Property file over the assets that each SqlScriptLoader reads its SQL statements from.
     */
    private AssetsPropertyFile sqlScriptFile;

    /**
     * Only used by onCreate, which resets its version before building the tables.
     */
    private MigrationHelper migrationHelper;

    /**
     * Filled by Guice field injection after the constructor returns, so it is still null inside
     * the constructor; getWorkoutDataMerger hands it out as it is.
     */
    @Inject
    private SQLiteWorkoutDataMerger merger;

    /**
     * Cache for getDatabase; stays null until the first call.
     */
    private SQLiteDatabase database;
    
    private Context context;

    @SuppressWarnings("unused")
    @Inject
    public MicoachOrmHelper(Context context) {
        // A null cursor factory selects the default; DATABASE_VERSION is the number Android
        // compares with the stored version to choose onCreate or onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Built over the application context, so the file wrapper does not hold on to the context
        // passed in.
        sqlScriptFile = new AssetsPropertyFile(context.getApplicationContext());
        this.migrationHelper = new MigrationHelper(context, null, null);
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // An SQLException is rethrown as IllegalStateException, so the open fails rather than
        // returning a database with only some of its tables.
        try {
            LOGGER.info("Database onCreate.");
            migrationHelper.resetVersion();
            createTables(connectionSource);
        } catch (SQLException e) {
            LOGGER.error("Can not create database", e);
            throw new IllegalStateException("Databases can not be created.", e);
        }
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        // Only DataAccessException is caught here, and it is rethrown without its cause; the
        // IllegalStateException from getScriptLoader and any other runtime exception pass through
        // unchanged.
        try {
            LOGGER.info("Database onUpgrade.");
            doUpgradeDatabase(database, connectionSource, oldVersion, newVersion);
        } catch (DataAccessException e) {
            LOGGER.error(ERROR_UPDATING_DATABASE);
            throw new IllegalStateException(ERROR_UPDATING_DATABASE);
        }
    }

    /**
     * Each step runs only when newVersion is at least its version and oldVersion is at most the
     * one before it. Old 9 to new 13 runs V10, V11, V12 and V13; the steps for 3 to 9 are skipped
     * because 9 exceeds their upper bound. Old 2 runs every step.
     */
    private void doUpgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) throws DataAccessException {
        // old version goes back to 2
        if (oldVersion >= DATABASE_V2) {
            // Created once and shared by every step, before any of them runs; V5 and V7 do not
            // take it.
            SqlScriptLoader scriptLoader = this.getScriptLoader();
            if (newVersion >= DATABASE_V3 && oldVersion <= DATABASE_V2) {
                // LAP MARKERS UPGRADE
                new LapMarkersUpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            if (newVersion >= DATABASE_V4 && oldVersion <= DATABASE_V3) {
                // READING EVENTS UPGRADE
                new ReadingEventUpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // Takes no script loader; it rebuilds its tables through OrmLite instead of SQL from
            // the assets.
            if (newVersion >= DATABASE_V5 && oldVersion <= DATABASE_V4) {
                // recreate achievement and statistics tables
                new DatabaseV5UpgradeStrategy().upgrade(database, connectionSource);
            }
            if (newVersion >= DATABASE_V6 && oldVersion <= DATABASE_V5) {
                // add cumm pause column
                new DatabaseV6UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            if (newVersion >= DATABASE_V7 && oldVersion <= DATABASE_V6) {
                // add new tables
                new DatabaseV7UpgradeStrategy().upgrade(database, connectionSource);
            }
            if (newVersion >= DATABASE_V8 && oldVersion <= DATABASE_V7) {
                new DatabaseV8UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            if (newVersion >= DATABASE_V9 && oldVersion <= DATABASE_V8) {
                new DatabaseV9UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            if (newVersion >= DATABASE_V10 && oldVersion <= DATABASE_V9) {
                // add runScore column
                new DatabaseV10UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            if (newVersion >= DATABASE_V11 && oldVersion <= DATABASE_V10) {
                // add workoutStatus column
                new DatabaseV11UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            if (newVersion >= DATABASE_V12 && oldVersion <= DATABASE_V11) {
                // add weight and numWorkouts columns, also the activityTypeId and grouping indexes
                new DatabaseV12UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
            // Unlike the steps above, this guard has no oldVersion bound, so the step runs for any
            // stored version of 2 or more whenever the target is 13 or higher.
            if (newVersion >= DATABASE_V13) {
                // add country column
                new DatabaseV13UpgradeStrategy(scriptLoader).upgrade(database, connectionSource);
            }
        } else {
            // Stored versions below 2 skip every versioned step and are handed to the default
            // strategy along with this helper.
            new DefaultUpgradeStrategy(this).upgrade(database, connectionSource);
        }
    }

    /**
     * Any exception from the loader's constructor becomes an IllegalStateException, so the method
     * never returns null despite the initial value.
     */
    private SqlScriptLoader getScriptLoader() {
        SqlScriptLoader retval = null;
        try {
            retval = new SqlScriptLoader(sqlScriptFile);
        } catch (Exception e) {
            LOGGER.error("Can not upgrade database, scriptLoader could not be initalized", e);
            throw new IllegalStateException(e);
        }
        return retval;
    }

    public void setEntityListFactory(EntityListFactory entityListFactory) {
        this.entityListFactory = entityListFactory;
    }

    /**
     * Typed wrapper over getDao for workout event classes keyed by Integer ids.
     */
    public <T extends WorkoutEvent> Dao<T, Integer> getWorkoutEventDao(Class<T> clazz) throws SQLException {
        return this.getDao(clazz);
    }

    /**
     * Drops all entity tables. USE WITH CARE!!!
     */
    public void dropTables(ConnectionSource connectionSource) throws SQLException {
        List<Class<?>> classes = entityListFactory.getEntityClasses();
        for (Class<?> clazz : classes) {
            // With ignoreErrors false, the first table that cannot be dropped throws and the
            // tables after it in the list are kept.
            TableUtils.dropTable(connectionSource, clazz, false);
        }
    }

    /**
     * Creates all entity tables.
     */
    @SuppressWarnings("unused")
    public void createTables(ConnectionSource connectionSource) throws SQLException {
        List<Class<?>> classes = entityListFactory.getEntityClasses();
        for (Class<?> clazz : classes) {
            LOGGER.debug("Creating table: {}", clazz.getSimpleName());
            // Uses createTable rather than the if-not-exists form, so a table that already exists
            // throws and stops the loop, leaving later classes without tables.
            TableUtils.createTable(connectionSource, clazz);
        }
    }

    public SQLiteWorkoutDataMerger getWorkoutDataMerger() {
        return merger;
    }

    public void clearData() {
        try {
            List<Class<?>> classes = entityListFactory.getEntityClasses();
            for (Class<?> clazz : classes) {
                // A delete builder with no where clause removes every row of the table while
                // keeping the table itself.
                this.getDao(clazz).deleteBuilder().delete();
            }
        } catch (SQLException e) {
            // The failure is only logged; tables earlier in the list are already empty and later
            // ones keep their rows.
            LOGGER.error("Can not clear database", e);
        }
    }

    public synchronized SQLiteDatabase getDatabase() {
        // The method is synchronized, so concurrent first callers all receive the same cached
        // writable instance.
        if (database == null){
            database = this.getWritableDatabase();
        }
        return database;
    }

}
