/*
 * Rebuilds the achievement and statistics storage for database version 5: three existing tables
 * are dropped along with their rows, then six tables are created from their OrmLite annotations.
 * Drops pass ignoreErrors true, so a table that is already missing does not stop the step. Any
 * SQLException is logged and not rethrown, so onUpgrade continues with the version 6 step even if
 * some tables were not created.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.achievements.AchievementData;
import com.lorvidex.micoach.client.store.domain.achievements.Achievements;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recreates the achievement and statistics tables and creates the zone and fit test tables for DB version 5
 */
public class DatabaseV5UpgradeStrategy implements SqlUpgradeStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseV5UpgradeStrategy.class);

    @Override
    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {

            // The three drops run before the creates so that the recreated tables take their
            // current annotated layout.
            TableUtils.dropTable(connectionSource, WorkoutHistoryStatsData.class, true);
            TableUtils.dropTable(connectionSource, Achievements.class, true);
            TableUtils.dropTable(connectionSource, AchievementData.class, true);

            // createTable fails when the table already exists; the first failure skips every
            // create after it in this list.
            TableUtils.createTable(connectionSource, PerZoneStatistics.class);
            TableUtils.createTable(connectionSource, WorkoutHistoryStatsData.class);
            TableUtils.createTable(connectionSource, Achievements.class);
            TableUtils.createTable(connectionSource, AchievementData.class);
            TableUtils.createTable(connectionSource, MiCoachZone.class);
            TableUtils.createTable(connectionSource, FitTestResult.class);
        } catch (SQLException e) {
            LOGGER.error("Can not update database.", e);
        }
    }
}
