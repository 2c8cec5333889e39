/*
 * Builds a GoalProgressInfo off the main thread from the active goal's workouts since the start of
 * its previous week, or its current week during the first week. Workouts whose zone times are on
 * the phone are added directly. The rest are collected and handed to DownloadWorkoutZoneData
 * together with the same info object.
 */
package com.lorvidex.micoach.client.microgoals;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.util.RoboAsyncTask;

/**
 * Works out the progress of the active goal in the background, from the workouts of its current and
 * previous week; the data of those not stored on the phone (synced ones) is downloaded first. The result
 * is null when no goal is active;
 * callers subclass this to handle it in onSuccess.
 */
public class GoalProgressInfoAsyncTask extends RoboAsyncTask<GoalProgressInfo> {

    @Inject
    private MicroGoalsService microGoalsService;

    /**
     * @param context the context
     */
    public GoalProgressInfoAsyncTask(Context context) {
        super(context);
    }

    @Override
    public GoalProgressInfo call() throws Exception {
        // With no active goal, no workouts are queried at all.
        MicroGoal goal = microGoalsService.getActiveGoal();
        if (goal == null) {
            return null;
        }
        GoalProgressInfo info = new GoalProgressInfo(goal);
        // Starting from the previous week lets the same result cover that week too, for example
        // through getProgressDoneOn with an instant in it.
        Calendar from = goal.getPrevStartDate() != null ? goal.getPrevStartDate() : goal.getCurrentStartDate();
        List<CompletedWorkout> withoutData = new ArrayList<CompletedWorkout>();
        for (CompletedWorkout workout : microGoalsService.getWorkoutsForGoal(goal, from.getTimeInMillis())) {
            PerZoneStatistics stats = microGoalsService.getStatisticsFor(workout);
            // Null means the zone times are not stored locally, so the workout is kept for the
            // download instead of being counted as zero.
            if (stats != null) {
                info.add(workout, stats);
            } else {
                withoutData.add(workout);
            }
        }
        // Downloads the data of the others and adds their statistics to the progress.
        new DownloadWorkoutZoneData(context, withoutData, info, new SimpleServerCommStatusHandler()).call();
        return info;
    }
}
