package com.lorvidex.micoach.migration.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.migration.general.migrator.DataMigrator;
import com.lorvidex.micoach.migration.general.migrator.DataMigratorFactory;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScope;

/**
 * Used to handle data migrations. Runs the migrators provided by the factory
 * and stores the current data version in the shared preferences.
 *
 */
public class MigrationHelper {

    /**
     * The default first version of the data.
     */
    public static final int INITIAL_VERSION = 0;

    /**
     * Current version of the data.
     */
    public static final int CURRENT_VERSION = 6;

    /**
     * Version 1.
     */
    public static final int VERSION_1 = 1;

    /**
     * Version 2.
     */
    public static final int VERSION_2 = 2;

    /**
     * Version 3.
     */
    public static final int VERSION_3 = 3;

    /**
     * Version 4.
     */
    public static final int VERSION_4 = 4;

    /**
     * Version 5.
     */
    public static final int VERSION_5 = 5;

    /**
     * Version 6.
     */
    public static final int VERSION_6 = 6;

    public static final String MIGRATION_DEFAULT_LOCAL_VERSION = "migrationDefaultLocalVersion";

    private static final String MIGRATION_STATE_KEY = "migrationState";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(MigrationHelper.class);
    
    private static final String PROPERTIES_NAME = "migration.properties";

    /**
     * Lets the injector supply the version used when no state is stored yet, such as a fresh
     * install.
     */
    @Inject(optional = true)
    @Named(MIGRATION_DEFAULT_LOCAL_VERSION)
    private int defaultLocalVersion = INITIAL_VERSION;

    private Context context;

    private SharedPreferences preferences;
    
    private Injector injector;
    
    private ContextScope scope;
    
    @Inject
    public MigrationHelper(Context context, Injector injector, ContextScope scope) {
        this.context = context;
        this.injector = injector;
        this.scope = scope;
        this.preferences = context.getSharedPreferences(PROPERTIES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Compares the locally stored version with the current version.
     * If the stored version is lower, the migration has to be run.
     * 
     * @return true if the migration should be run
     */
    public boolean isMigrationRequired() {
        return getLocalVersion() < CURRENT_VERSION;
    }

    /**
     * Runs the migrators from the stored version up to the current version.
     * 
     * @throws DataAccessException in case of any error
     */
    public void migrate() throws DataAccessException {

        int localVersion = getLocalVersion();

        if (localVersion < CURRENT_VERSION) {
            LOGGER.debug("Migration required. Starting.");
            upgradeData(localVersion, CURRENT_VERSION);
        }
    }

    private void upgradeData(int lVersion, int targetVersion) throws DataAccessException {
        int localVersion = lVersion;
        DataMigratorFactory factory = null;
        try {
        	// The factory is obtained inside the context scope so that context-scoped bindings
        	// resolve; the scope is exited even if getInstance throws.
        	scope.enter(context);
	        factory = injector.getInstance(DataMigratorFactory.class);
        } finally {
        	scope.exit(context);
        }
        // Each migrator returns the version it reached, which may skip ahead. A migrator that
        // returns its input version loops forever.
        while (localVersion < targetVersion) {
            DataMigrator migrator = factory.getMigrator(localVersion);
            if (migrator == null) {
                throw new DataAccessException("Can not migrate, migrator is null.");
            }
            LOGGER.debug("Upgrade data from version: {}", localVersion);
            localVersion = migrator.update(localVersion);
            LOGGER.debug("Upgrade data finished. New version: {}", localVersion);
            // The version is saved after every step, so an interrupted run resumes from the last
            // finished migrator rather than starting over.
            setLocalVersion(localVersion);
        }
    }

    /**
     * Resets the version to the initial version.
     */
    public void resetVersion() {
        setLocalVersion(INITIAL_VERSION);
    }

    private void setLocalVersion(int newVersion) {
        // commit() writes synchronously, so the saved version is on disk before the next migrator
        // runs.
        preferences.edit().putInt(MIGRATION_STATE_KEY, newVersion).commit();
    }

    private int getLocalVersion() {
        return preferences.getInt(MIGRATION_STATE_KEY, defaultLocalVersion);
    }
}
