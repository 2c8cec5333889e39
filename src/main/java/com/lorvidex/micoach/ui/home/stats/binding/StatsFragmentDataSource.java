package com.lorvidex.micoach.ui.home.stats.binding;

import android.util.Log;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.achievements.AchievementsService;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.ui.home.LifetimeStatsPeriod;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectResource;

/**
 * StatsFragmentDataSource is responsible for running complex DB queries
 *
 */
public class StatsFragmentDataSource
{
    /**
     * Milliseconds in one day: 24 * 3600 * 1000 = 86,400,000. The L suffix makes the product a
     * long.
     */
    private static final long      DAY_IN_MILLIS   = 24 * 3600 * 1000L;

    private static final Logger    LOGGER          = LoggerFactory.getLogger(StatsFragmentDataSource.class);

    @InjectResource(R.string.all_activities)
    private String                 allActivitiesLabel;

    @Inject
    private AchievementsService    achievementsService;

    @Inject
    private GlobalSettingsService  globalSettingsService;

    @Inject
    private WorkoutHistoryStatsService workoutHistoryStatsService;

    @InjectResource(R.string.kStrengthAndFlexStr)
    private String                 strengthAndFlexLabel;

    /**
     * Get all possible workout types that are used in recordings. The first item in the returned list will be allways ActivityTypeId.NONE
     * for NONE_TYPE workout type
     *
     * @return A list of workout types that are used in recordings + all activities.
     */
    public List<ActivityType> getUsedActivityTypes()
    {
        // Types found in history but absent from this map are skipped, except strength and
        // flexibility, which is built here with its own label.
        Map<Integer, ActivityType> activityTypeMap = globalSettingsService.getActivityTypeMap();
        List<ActivityType> usedActivityTypes = new ArrayList<ActivityType>();

        // add all activities item as first item in list.
        usedActivityTypes.add(new ActivityType(ActivityTypeId.NONE, allActivitiesLabel));

        // get activity types that are used in activity history recordings
        List<Integer> allUsedTypeIds = achievementsService.queryUsedTypeIds();
        // The list follows the order returned by queryUsedTypeIds after the leading all-activities
        // entry. A repeated id there would add a repeated entry.
        for (int id : allUsedTypeIds)
        {
            if (activityTypeMap.containsKey(id))
            {
                usedActivityTypes.add(activityTypeMap.get(id));
            }
            else
            {
                // strength and flexibility is not in the global settings map, so it is added separately
                if (id == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId())
                {
                    usedActivityTypes.add(new ActivityType(ActivityTypeId.STRENGTH_AND_FLEXIBILITY, strengthAndFlexLabel));
                }
            }
        }

        return usedActivityTypes;
    }

    /**
     * Get data for given time period for all activities.
     *
     * @param period
     *            Time period of calendar days including today; NULL for lifetime
     * @return Stats data associated with given criterias
     */
    public StatsFragmentData getDataForTimePeriod(LifetimeStatsPeriod period)
    {
        return getDataForTimePeriod(period, ActivityTypeId.NONE);
    }

    /**
     * Get data for given time period and filter for used type.
     *
     * @param period
     *            Time period of calendar days including today; NULL for lifetime
     * @param typeFilter
     *            Activity type: ActivityTypeId.NONE for unfiltered data, ActivityTypeId to filter by Activity type
     * @return Stats data associated with given criterias
     */
    public StatsFragmentData getDataForTimePeriod(LifetimeStatsPeriod period, ActivityTypeId typeFilter)
    {
        // A null filter is rejected rather than treated as "all". Callers must pass
        // ActivityTypeId.NONE for unfiltered data.
        if (typeFilter == null)
        {
            throw new IllegalStateException("No filter selected. Use ActivityTypeId.NONE for accessing unfiltered data.");
        }

        StatsFragmentData stats = new StatsFragmentData(typeFilter);

        WorkoutHistoryStatsData data = null;
        try
        {
            // A null period means lifetime. Otherwise the window is counted back period.getDays()
            // days from the current time.
            if (period != null)
            {
                // get data for period. needs updated values
                data = workoutHistoryStatsService.getHistoryStatsDataForPastDays(period.getDays(), System.currentTimeMillis(), typeFilter);
            }
            else
            {
                // lifetime data
                data = workoutHistoryStatsService.getHistoryStatsDataForLifetime(typeFilter);
            }

        }
        catch (DataAccessException e)
        {
            // A failed query is logged and not rethrown. The caller then gets a StatsFragmentData
            // holding only the filter, with no values set.
            LOGGER.error("Error in workout history query.", e);
        }

        if(data != null) {
	        // Each value is cast to int. Fractions are dropped and values above Integer.MAX_VALUE
	        // wrap.
	        stats.setDistance((int) data.getDistance());
	        stats.setTime((int) data.getTime());
	        stats.setCalories((int) data.getCalories());
	        stats.setWeight((int) data.getWeight());
	        stats.setNumWorkouts((int) data.getNumWorkouts());
        }

        return stats;
    }

    /**
     * Convenience wrapper around getDataForTimePeriod for returning data for lifetime period for all workout types.
     *
     * @return Stats data for all workouts in given lifetime period
     */
    public StatsFragmentData getDataForLifetime()
    {
        // Same result as getDataForTimePeriod(null, ActivityTypeId.NONE), the lifetime of all
        // activities.
        return getDataForTimePeriod(null, ActivityTypeId.NONE);
    }

    /**
     * Convenience wrapper around getDataForTimePeriod for returning data for lifetime period for given record type.
     *
     * @param typeFilter
     *            Activity type or ActivityTypeId.NONE for all activities
     * @return Stats data for given workout type in given lifetime period
     */
    public StatsFragmentData getDataForLifetime(ActivityTypeId typeFilter)
    {
        return getDataForTimePeriod(null, typeFilter);
    }

    public void dummyQuery()
    {
        // Each call runs a full query, so this method costs four database reads just for verbose
        // log output.
        Log.v("abc123", "Lifetime all activities: " + getDataForTimePeriod(null, ActivityTypeId.NONE));
        Log.v("abc123", "Lifetime for running: " + getDataForTimePeriod(null, ActivityTypeId.RUN));
        Log.v("abc123", "This week all activities: " + getDataForTimePeriod(LifetimeStatsPeriod.ONE_WEEK, ActivityTypeId.NONE));
        Log.v("abc123", "This week for running: " + getDataForTimePeriod(LifetimeStatsPeriod.ONE_WEEK, ActivityTypeId.RUN));
    }
}
