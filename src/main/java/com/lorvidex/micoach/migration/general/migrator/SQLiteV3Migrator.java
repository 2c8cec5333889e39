/*
 * Moves the remaining legacy data into SQLite when local data goes from version 2 to 3. update
 * first copies custom workouts and the cardio and sf plans through their dedicated services. It
 * then hands each legacy and SQLite service pair from the two static maps to
 * GeneralMigrationService, single-entity services before list services, with services created by
 * class through the RoboGuice injector. A DataAccessException from the workout step aborts update
 * before any generic step, but a failure in a generic pair is logged and skipped, so update still
 * returns 3.
 */
package com.lorvidex.micoach.migration.general.migrator;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.EntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.LegacyAboutTipsService;
import com.lorvidex.micoach.persistency.marketing.LegacyMarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.LegacyNewsMessageService;
import com.lorvidex.micoach.persistency.marketing.LegacyShoeDesriptionService;
import com.lorvidex.micoach.persistency.marketing.SQLiteAboutTipsService;
import com.lorvidex.micoach.persistency.marketing.SQLiteMarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteNewsMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteShoeDescriptionService;
import com.lorvidex.micoach.persistency.plan.LegacyPlanService;
import com.lorvidex.micoach.persistency.plan.SQLitePlanService;
import com.lorvidex.micoach.persistency.user.LegacyGlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LegacyUserProfileService;
import com.lorvidex.micoach.persistency.user.SQLiteGlobalSettingsService;
import com.lorvidex.micoach.persistency.user.SQLiteUserProfileService;
import com.lorvidex.micoach.persistency.workout.LegacyCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.SQLiteCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.sf.LegacySfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.LegacySfMovementInfoService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfEquipmentService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfMovementInfoService;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * Migrates to SQLite database
 * 
 */
//SUPPRESS CHECKSTYLE Class Data Abstraction Coupling
public class SQLiteV3Migrator implements DataMigrator
{
    /**
     * Initial migration segment number
     */
    private static final int FROM_VERSION = 2;

    /**
     * Final migration segment number
     */
    private static final int TO_VERSION = 3;
    
    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger( SQLiteV3Migrator.class );

    /**
     * Collection of simple part entities migration configurations, that can by migrated with GeneralMigration
     * mechanism
     */
    @SuppressWarnings( "all" )
    private static final Map<Class<?>, Class<?>> COMMON_LIST_SERVICES = new HashMap<Class<?>, Class<?>>()
    {
        {
            // Each key is a legacy service and its value the SQLite service that receives its
            // data. Both must handle the same entity type, because migrateEntities casts them to
            // raw types and the compiler cannot check this. HashMap gives no fixed iteration
            // order, so the pairs within a map run in any order.
            put( LegacyShoeDesriptionService.class, SQLiteShoeDescriptionService.class );
            put( LegacyAboutTipsService.class, SQLiteAboutTipsService.class );
            put( LegacyNewsMessageService.class, SQLiteNewsMessageService.class );
            put( LegacyMarketingMessageService.class, SQLiteMarketingMessageService.class );
            put( LegacySfEquipmentEntryService.class, SQLiteSfEquipmentService.class );
            put( LegacySfMovementInfoService.class, SQLiteSfMovementInfoService.class );

        }
    };

    /**
     * Collection of table migration configurations, that can by migrated with GeneralMigration mechanism
     */
    @SuppressWarnings( "all" )
    private static final Map<Class<?>, Class<?>> COMMON_SERVICES = new HashMap<Class<?>, Class<?>>()
    {
        {
            // Single-entity pairs: migrateEntities sends them to the EntityService overload, which
            // copies one entity with getEntity and update, then resets the legacy store.
            put( LegacyGlobalSettingsService.class, SQLiteGlobalSettingsService.class );
            put( LegacyUserProfileService.class, SQLiteUserProfileService.class );
        }
    };

    /**
     * Legacy plan service
     */
    private LegacyPlanService legacyPlan;

    /**
     * SQLite plan service
     */
    private SQLitePlanService sqlPlan;

    /**
     * Legacy custom workout service
     */
    private LegacyCustomWorkoutListService legacyCustom;

    /**
     * SQLite custom workout service
     */
    private SQLiteCustomWorkoutListService sqlCustom;

    /**
     * RoboGuice injector
     */
    private RoboInjector injector;

    /**
     * Workout migrator migrator Constructor
     * 
     * @param context
     *            Application context
     * 
     * @param legacyPlan
     *            Legacy plan service
     * @param sqlPlan
     *            SQLite plan service
     * @param legacyCustom
     *            Legacy custom workout service
     * @param sqlCustom
     *            SQLite custom workout service
     */
    @Inject
    public SQLiteV3Migrator( Context context,
    // SUPPRESS CHECKSTYLE Parameter Number
            LegacyPlanService legacyPlan,
            SQLitePlanService sqlPlan,
            LegacyCustomWorkoutListService legacyCustom,
            SQLiteCustomWorkoutListService sqlCustom )
    {
        this.legacyPlan = legacyPlan;
        this.sqlPlan = sqlPlan;
        this.legacyCustom = legacyCustom;
        this.sqlCustom = sqlCustom;
        // Resolves the class literals from both maps into service instances at runtime.
        this.injector = RoboGuice.getInjector( context );
    }

    @Override
    public int update( int localVersion ) throws DataAccessException
    {
        migrateWorkouts();
        // COMMON_SERVICES is passed first, so single-entity pairs migrate before list pairs. List
        // pairs copy with listEntities and updateList, then reset their legacy store.
        GeneralMigrationService migrator = new GeneralMigrationService();
        migrateEntities( migrator, COMMON_SERVICES.entrySet() );
        migrateEntities( migrator, COMMON_LIST_SERVICES.entrySet() );
        return TO_VERSION;
    }
    
    @SuppressWarnings( { "rawtypes", "unchecked" } )
    private void migrateEntities(GeneralMigrationService migrator, Set<Entry<Class<?>, Class<?>>> entrySet)
    {
        for ( Entry<Class<?>, Class<?>> migrationKV : entrySet )
        {
            // Catching Throwable for each entry keeps one failing pair from stopping the rest,
            // including a service the injector cannot build.
            try
            {
                // Dispatch depends on the legacy class. A key that is an EntityService takes this
                // branch even if it is also an EntityListService, and a key implementing neither
                // is skipped without a log entry.
                if ( EntityService.class.isAssignableFrom( migrationKV.getKey() ) )
                {
                    // use EntityService migration method
                    LOGGER.debug( "Migrating list type entity service. From: {} to: {}.", migrationKV.getKey(),
                            migrationKV.getValue() );
                    migrator.migrate( ( EntityService ) injector.getInstance( migrationKV.getKey() ),
                            ( EntityService ) injector.getInstance( migrationKV.getValue() ) );
                }
                else if ( EntityListService.class.isAssignableFrom( migrationKV.getKey() ) )
                {
                    // use EntityListService migration method
                    LOGGER.debug( "Migrating single type entity service. From: {} to: {}.", migrationKV.getKey(),
                            migrationKV.getValue() );
                    migrator.migrate( ( EntityListService ) injector.getInstance( migrationKV.getKey() ),
                            ( EntityListService ) injector.getInstance( migrationKV.getValue() ) );
                }
            }
            catch ( Throwable t )
            {
                // migration of some entities could be not needed
                LOGGER.warn( "Error migrating " + migrationKV.getKey(), t );
            }
        }
    }

    /**
     * Migrates workout part of data
     * 
     * @throws DataAccessException
     *             When something goes wrong
     */
    private void migrateWorkouts() throws DataAccessException
    {
        LOGGER.debug( "Launched workout migratior." );
        
        // Both plans and the custom workouts are read before anything is written, so a read
        // failure ends the step with nothing saved.
        CardioPlan cardioPlan = legacyPlan.getCardioPlan();
        SfPlan sfPlan = legacyPlan.getSfPlan();
        List<BaseWorkout> customWorkouts = legacyCustom.getAllWorkouts();

        // Order is assigned before the save so SQLite keeps each workout's legacy list position.
        setListOrder( customWorkouts );

        LOGGER.debug( "Migrating {} custom workouts.", customWorkouts.size() );
        
        // Written even when the list is empty; a DataAccessException here stops the plans from
        // being copied.
        sqlCustom.updateList( customWorkouts );
        
        // A plan is copied only when its lastUpdated is positive; with lastUpdated 0 the SQLite
        // plan is left unwritten.
        if ( cardioPlan.getLastUpdated() > 0 ) // to migrate have to have correct last updated
        {
            LOGGER.debug( "Has an active cardio plan. Migrating." );
            sqlPlan.updateCardioPlan( cardioPlan );
        }
        else
        {
            LOGGER.debug( "No cardio plan." );
        }
        
        if ( sfPlan.getLastUpdated() > 0 )
        {
            LOGGER.debug( "Has an active sf plan. Migrating." );
            sqlPlan.updateSfPlan( sfPlan );
        }
        else
        {
            LOGGER.debug( "No sf plan." );
        }
        
        LOGGER.debug( "Workout migration completed." );
    }

    private void setListOrder( List<BaseWorkout> customWorkouts )
    {
        // Example: workouts [A, B, C] get list orders 0, 1 and 2, their index in the legacy list.
        for ( int i = 0; i < customWorkouts.size(); i++ )
        {
            customWorkouts.get( i ).setListOrder( i );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSupportedLocalVersion()
    {
        return FROM_VERSION;
    }
}
