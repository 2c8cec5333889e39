/*
 * Creates the tables added in database version 7, one per entity class in a fixed list, using
 * OrmLite's if-not-exists creation so tables already present are left alone. Unlike the column
 * steps, a failure is not swallowed: the SQLException is turned into a DataAccessException, which
 * onUpgrade then turns into an IllegalStateException, so the database open fails.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the new tables for DB version 7
 */
public class DatabaseV7UpgradeStrategy implements SqlUpgradeStrategy{
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV7UpgradeStrategy.class);
    
    /**
     * Each class gets a table from its ORM annotations, in this order. A table that already exists
     * is kept as it is.
     */
    private static final Class<?>[] NEW_TABLES = new Class<?>[]{
        WorkoutStatistics.class,
        AdditionalNarration.class,
        Interval.class,
        IntervalDefinition.class,
        MovementSet.class,
        Movement.class,
        Circuit.class,
        TrainingComponent.class,
        DeviceAccessory.class,
        CompletedWorkout.class
    };

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) throws DataAccessException {
        try{
            // Classes are created in array order; a failure on one leaves every later class in
            // NEW_TABLES without a table.
            for(Class<?> clazz: NEW_TABLES){
                // The table layout comes from each class's ORM annotations at the time the upgrade
                // runs, not from a fixed SQL script.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch(SQLException e){
            LOGGER.error("Can not upgrade database to v7", e);
            // The original SQLException is logged on the line above but not attached here, so
            // callers see only this message.
            throw new DataAccessException("Can not update database.");
        }
    }

}
