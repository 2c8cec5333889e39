/*
 * Produces one DownloadLifetimeStatsEntry for a start date and period. For LATEST it builds the
 * entry on the spot from the newest locally stored workout. For every other period it runs
 * DownloadLifetimeStatsTask with the start date and fills in the average pace before delivering.
 * deliverResult caches the entry and hands it straight to the single listener, which has to be set
 * before loading starts because onStartLoading calls it without checking. onStopLoading and
 * onReset cancel any running download.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadLifetimeStatsTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.microgoals.LoaderLoadListener;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.util.Date;
import java.util.List;

import roboguice.content.RoboLoader;

/**
 * Loads the lifetime statistics for a period.
 */
public class LifetimeStatsDataLoader extends RoboLoader<DownloadLifetimeStatsEntry> {

    private final Date startDate;
    private final LifetimeStatsPeriod statsPeriod;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    CompletedWorkoutService completedWorkoutService;

    private DownloadLifetimeStatsTask task;
    private LoaderLoadListener<DownloadLifetimeStatsEntry> listener;
    /**
     * Last delivered entry, null after a failed or cancelled download; onStartLoading hands it
     * back only when it is non-null and no content change is pending.
     */
    private DownloadLifetimeStatsEntry data;

    public LifetimeStatsDataLoader(Context context, Date startDate,
            LifetimeStatsPeriod statsPeriod) {
        super(context);

        this.startDate = startDate;
        this.statsPeriod = statsPeriod;
    }

    @Override
    protected void onStartLoading() {
        // takeContentChanged also clears the flag, so a flagged change causes a single fresh load.
        if (data != null && !takeContentChanged()) {
            deliverResult(data);
        } else {
            listener.onLoadStarted(this);
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    protected void onForceLoad() {
        // LATEST reads local storage on the calling thread and creates no task, so onStopLoading
        // and onReset have nothing to cancel.
        if (statsPeriod == LifetimeStatsPeriod.LATEST) {
            deliverResult(getStatsForLatestWorkout());
        } else {
            task = new DownloadLifetimeStatsTask(getContext(),
                    new SimpleServerCommStatusHandler() {
                        @Override
                        public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                            DownloadLifetimeStatsResult statsResult = (DownloadLifetimeStatsResult) result;
                            boolean isMetric = isMetric();

                            DownloadLifetimeStatsEntry stats = statsResult.getData();

                            // Pace is always calculated from the total distance
                            // and workout duration
                            WorkoutStatistics dummyStatistics = new WorkoutStatistics();
                            // The entry's distance is divided by 1000 and converted with
                            // kmToMiles, which reverses the milesToKm times 1000 step in
                            // getStatsForLatestWorkout; e.g. 5000 becomes kmToMiles(5.0).
                            dummyStatistics.setTotalDistance(UtilsMath.kmToMiles(stats
                                    .getTotalDistance() / 1000.0f));
                            // Seconds become milliseconds, e.g. 1800 becomes 1,800,000; the pace
                            // then comes from getTotalAvgPace for the user's unit preference.
                            dummyStatistics.setTotalWorkoutDuration(stats.getTotalTime() * 1000L);

                            stats.setTotalAvgPace(dummyStatistics.getTotalAvgPace(isMetric));

                            deliverResult(stats);
                        }

                        @Override
                        public void onError(int alertId, Throwable t) {
                            // A null result is how failure reaches the fragment, which then clears
                            // its stats and resets its last workout timestamp.
                            deliverResult(null);
                        }

                        @Override
                        public void onCancelled() {
                            deliverResult(null);
                        }

                    }, DownloadLifetimeStatsTask.params(startDate));
            task.execute();
        }
    }

    private DownloadLifetimeStatsEntry getStatsForLatestWorkout() {
        long newest = 0;
        CompletedWorkout lastWorkout = null;
        try {
            List<CompletedWorkout> workouts = completedWorkoutService
                    .listEntities();

            // Find the time stamp of the last workout
            for (CompletedWorkout cw : workouts) {
                // Only ids of 0 or above count; with none, newest stays 0 and the lookup below
                // uses timestamp 0.
                if (cw.getCompletedWorkoutId() >= 0) {
                    newest = Math.max(cw.getWorkoutTs(), newest);
                }
            }

            lastWorkout = completedWorkoutService.findWorkoutByTimestamp(newest);
        } catch (DataAccessException e) {
            Log.e("LifetimeStatsDataFragment",
                    "Could not determinate the newest workout.");
        }

        // The entry is returned even when no workout or no statistics were found, and then keeps
        // its default values.
        DownloadLifetimeStatsEntry stats = new DownloadLifetimeStatsEntry();

        // Set the data from the workout info
        if (lastWorkout != null) {
            stats.setAverageRunScore(lastWorkout.getRunScore());
            WorkoutStatistics statistics = lastWorkout.getStatistics();

            if (statistics != null) {
                boolean isMetric = isMetric();

                stats.setAverageSpeed(statistics.getAvgSpeed(isMetric));
                stats.setTotalCalories(statistics.getTotalCaloriesInt());

                // Use the rounded value for total distance
                int roundedDistance = (int) UtilsMath.round(
                        UtilsMath.milesToKm(statistics.getTotalDistance()) * 1000, 0);
                // The rounded meter value is cast to int before it is stored.
                stats.setTotalDistance(roundedDistance);
                stats.setTotalAvgPace(statistics.getAvgPace(isMetric));
                stats.setTotalTime(statistics.getTotalWorkoutDurationSecs());
                // The workout count is set only when statistics exist; otherwise it keeps its
                // default.
                stats.setTotalWorkouts(1);
            }
        }

        return stats;
    }

    private boolean isMetric() {
        return localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
    }

    public void setLoadListener(LoaderLoadListener<DownloadLifetimeStatsEntry> listener) {
        this.listener = listener;
    }

    @Override
    public void deliverResult(DownloadLifetimeStatsEntry data) {
        // The base implementation is not called, so results reach the fragment only through this
        // listener.
        this.data = data;
        if (listener != null) {
            listener.onLoadFinished(this, data);
        }
    }

    @Override
    protected void onReset() {
        // Cancelling the download as well as dropping it means no running task remains once the
        // loader is reset.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
