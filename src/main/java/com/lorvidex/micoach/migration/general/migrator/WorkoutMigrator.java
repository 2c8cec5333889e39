/*
 * Moves workouts from the legacy stores into the SQLite stores, taking local data from version 2
 * to 3. update reads the cardio plan, the sf plan and the custom workout list from the legacy
 * services before it writes anything. It then numbers the custom workouts by position, writes them
 * as one list, and writes each plan only if that plan has been updated. It returns 3 once all
 * writes finish, and getSupportedLocalVersion reports 2.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.LegacyPlanService;
import com.lorvidex.micoach.persistency.plan.SQLitePlanService;
import com.lorvidex.micoach.persistency.workout.LegacyCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.SQLiteCustomWorkoutListService;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutMigrator implements DataMigrator {

    private static final int FROM_VERSION = 2;
    private static final int TO_VERSION = 3;

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutMigrator.class);
    private LegacyPlanService legacyPlan;
    private SQLitePlanService sqlPlan;
    private LegacyCustomWorkoutListService legacyCustom;
    private SQLiteCustomWorkoutListService sqlCustom;

    @Inject
    public WorkoutMigrator(LegacyPlanService legacyPlan,
            SQLitePlanService sqlPlan,
            LegacyCustomWorkoutListService legacyCustom,
            SQLiteCustomWorkoutListService sqlCustom) {
        super();
        this.legacyPlan = legacyPlan;
        this.sqlPlan = sqlPlan;
        this.legacyCustom = legacyCustom;
        this.sqlCustom = sqlCustom;
    }

    @Override
    public int update(int localVersion) throws DataAccessException {
        LOGGER.debug("Launched workout migratior.");
        CardioPlan cardioPlan = legacyPlan.getCardioPlan();
        SfPlan sfPlan = legacyPlan.getSfPlan();
        List<BaseWorkout> customWorkouts = legacyCustom.getAllWorkouts();

        // Numbering happens before updateList so that the stored list keeps the legacy order;
        // three workouts get list orders 0, 1 and 2.
        setListOrder(customWorkouts);
        LOGGER.debug("Migrating {} custom workouts.", customWorkouts.size());
        sqlCustom.updateList(customWorkouts);

        // A lastUpdated of zero or less counts as no plan, so nothing is written for that plan.
        if (cardioPlan.getLastUpdated() > 0) {
            LOGGER.debug("Has an active cardio plan. Migrating.");
            sqlPlan.updateCardioPlan(cardioPlan);
        } else {
            LOGGER.debug("No cardio plan.");
        }
        if (sfPlan.getLastUpdated() > 0) {
            LOGGER.debug("Has an active sf plan. Migrating.");
            sqlPlan.updateSfPlan(sfPlan);
        } else {
            LOGGER.debug("No sf plan.");
        }
        LOGGER.debug("Workout migration completed.");
        return TO_VERSION;
    }

    /**
     * Sets each workout's list order to its index in the list; an empty list is left unchanged.
     */
    private void setListOrder(List<BaseWorkout> customWorkouts) {
        for (int i = 0;i < customWorkouts.size(); i++) {
            customWorkouts.get(i).setListOrder(i);
        }
    }

    @Override
    public int getSupportedLocalVersion() {
        return FROM_VERSION;
    }
}
