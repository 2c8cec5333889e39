/*
 * Stores cardio and strength-and-flexibility plans through two OrmListServiceFilter instances
 * built on the same helper, each limited to one planType value, while the plans' workouts go
 * through the interval and SF workout services. The getters never return null: when no row matches
 * they hand back a newly constructed plan. Each update runs in one database transaction. It clears
 * the stored plan and, for a positive id, its workouts; it then points every planned workout at
 * the new plan, writes the workouts and finally writes the plan. Any exception skips
 * setTransactionSuccessful, so endTransaction rolls the whole replacement back.
 */
package com.lorvidex.micoach.persistency.plan;

import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceFilter;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.SQLiteIntervalWorkoutService;
import com.lorvidex.micoach.persistency.workout.SQLiteSfWorkoutService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ORM based implementation of the {@link PlanService}
 *
 *
 */
public final class SQLitePlanService implements PlanService {

    private OrmListServiceFilter<CardioPlan> cardioPlanService;

    private OrmListServiceFilter<SfPlan> sfPlanService;

    private MicoachOrmHelper helper;

    private SQLiteIntervalWorkoutService intervalWorkoutService;

    private SQLiteSfWorkoutService sfWorkoutService;

    /**
     * Creates a new {@code SQLitePlanService}
     *
     * @param helper
     *            helper to manage the database
     * @param intervalWorkoutService
     *            service to access interval workouts information
     * @param sfWorkoutService
     *            service to access strength and flexibility workout information
     */
    @Inject
    private SQLitePlanService(final MicoachOrmHelper helper, final SQLiteIntervalWorkoutService intervalWorkoutService,
            final SQLiteSfWorkoutService sfWorkoutService) {
        this.helper = helper;
        this.intervalWorkoutService = intervalWorkoutService;
        this.sfWorkoutService = sfWorkoutService;
        // This must run after helper is assigned, because both filters are built with it.
        initFilters();
    }

    private void initFilters() {
        this.cardioPlanService = new OrmListServiceFilter<CardioPlan>(CardioPlan.class, helper);
        // The filter limits queries and writes to rows whose planType is CARDIO, so SF rows are
        // never mixed in.
        this.cardioPlanService.setFilter("planType", PlanType.CARDIO);
        this.sfPlanService = new OrmListServiceFilter<SfPlan>(SfPlan.class, helper);
        this.sfPlanService.setFilter("planType", PlanType.SF);
    }

    @Override
    public CardioPlan getCardioPlan() throws DataAccessException {
        final CardioPlan plan = cardioPlanService.queryForFirst();
        // With no stored plan, the caller gets an unsaved CardioPlan instead of null, so callers
        // never need a null check.
        return (plan == null) ? new CardioPlan() : plan;
    }

    @Override
    public void updateCardioPlan(final CardioPlan plan) throws DataAccessException {

        helper.getDatabase().beginTransaction();
        try {
            // The plan being replaced is read inside the same transaction, so removing it and
            // writing its successor either both happen or neither does.
            clearCardioPlan(getCardioPlan());
            updateIntervalWorkouts(plan);

            // The single plan is wrapped in a list only because the filter's update operation
            // takes a list.
            cardioPlanService.updateList(Arrays.asList(plan));
            helper.getDatabase().setTransactionSuccessful();
        } finally {
            helper.getDatabase().endTransaction();
        }
    }

    @Override
    public void invalidateCardioPlan() throws DataAccessException {
        helper.getDatabase().beginTransaction();
        try {
            final CardioPlan plan = getCardioPlan();
            // Only a plan with a positive id is changed and written; the placeholder plan from
            // getCardioPlan is left alone, and the transaction is still marked successful.
            if (plan.getId().intValue() > 0) {
                plan.setLastUpdated(0L);
                cardioPlanService.getDao().update(plan);
            }
            helper.getDatabase().setTransactionSuccessful();
        } catch (final SQLException e) {
            // SQL errors from the DAO update become DataAccessException; endTransaction still runs
            // in finally, rolling the transaction back.
            throw new DataAccessException("Unable to invalidate cardio plan.", e);
        } finally {
            helper.getDatabase().endTransaction();
        }
    }

    private void clearCardioPlan(final CardioPlan plan) throws DataAccessException {
        // Workouts are cleared only for a plan with a positive id, but the plan itself is always
        // passed to the filter's clear.
        if (plan.getId().intValue() > 0) {
            this.intervalWorkoutService.clear(plan);
        }
        this.cardioPlanService.clear(plan);
    }

    private void updateIntervalWorkouts(final CardioPlan plan) throws DataAccessException {
        final List<BaseIntervalWorkout> list = new ArrayList<BaseIntervalWorkout>();

        for (final BaseIntervalWorkout w : plan.getPlannedWorkouts()) {
            // Each workout gets its parent plan set before it is written, so the stored workouts
            // refer to the plan being saved.
            w.setParentPlan(plan);
            list.add(w);
        }
        this.intervalWorkoutService.updateList(list);
    }

    @Override
    public SfPlan getSfPlan() throws DataAccessException {
        final SfPlan plan = sfPlanService.queryForFirst();
        return (plan == null) ? new SfPlan() : plan;
    }

    @Override
    public void updateSfPlan(final SfPlan plan) throws DataAccessException {
        helper.getDatabase().beginTransaction();
        try {
            // This mirrors updateCardioPlan: clear the old plan, link and write the new workouts,
            // then write the plan, all under one transaction.
            clearSfPlan(getSfPlan());
            updateSfWorkouts(plan);
            sfPlanService.updateList(Arrays.asList(plan));
            helper.getDatabase().setTransactionSuccessful();
        } finally {
            helper.getDatabase().endTransaction();
        }
    }

    private void clearSfPlan(final SfPlan plan) throws DataAccessException {
        if (plan.getId().intValue() > 0) {
            sfWorkoutService.clear(plan);
        }
        sfPlanService.clear(plan);
    }

    private void updateSfWorkouts(final SfPlan plan) throws DataAccessException {
        final List<BaseSfWorkout> list = new ArrayList<BaseSfWorkout>();

        for (final BaseSfWorkout w : plan.getPlannedWorkouts()) {
            w.setParentPlan(plan);
            list.add(w);
        }
        this.sfWorkoutService.updateList(list);
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        // The two resets run one after the other without a shared transaction.
        this.cardioPlanService.resetDatabase();
        this.sfPlanService.resetDatabase();
    }

}
