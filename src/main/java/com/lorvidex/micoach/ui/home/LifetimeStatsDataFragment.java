/*
 * Keeps one set of lifetime statistics for a start date and period in a fragment with no view,
 * which getOrCreate finds or adds once per period. onCreate starts loader 0 through
 * LoaderCallbacks. LoaderCallbacks builds a LifetimeStatsDataLoader, records whether a load is
 * running and the latest entry, and forwards both to a listener that is held only weakly.
 * checkUpdate reads the newest local workout timestamp on a background task and restarts the
 * loader when that timestamp changed or nothing is loaded. The start date, the period and the last
 * entry go into the instance state bundle and are read back from it.
 */
package com.lorvidex.micoach.ui.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsEntry;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.microgoals.LoaderLoadListener;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import roboguice.fragment.RoboFragment;

public class LifetimeStatsDataFragment extends RoboFragment {

    // Bundle params
    private static final String STATS_ENTRY = "StatsEntry";
    private static final String START_DATE = "StartDate";
    private static final String STATS_PERIOD = "StatsPeriod";

    // Fragment config
    private static final String FRAGMENT_TAG = LifetimeStatsDataFragment.class
            .getSimpleName();

    /**
     * Used only by getLatestWorkoutTs, which runs from the update task's doInBackground and so
     * stays off the main thread.
     */
    @Inject
    CompletedWorkoutService completedWorkoutService;

    // Loader parameters
    private Date startDate;
    private LifetimeStatsPeriod statsPeriod;
    private DownloadLifetimeStatsEntry stats;

    // State
    private boolean loading;
    /**
     * The pending timestamp check; checkUpdate cancels it before starting another, and a cancelled
     * AsyncTask gets onCancelled instead of onPostExecute.
     */
    private LoaderUpdateTask updateTask;

    // Wrap the loading listener
    private WeakReference<LoaderLoadListener<DownloadLifetimeStatsEntry>> listenerRef =
            new WeakReference<LoaderLoadListener<DownloadLifetimeStatsEntry>>(null);

    // Loader callbacks
    private LoaderCallbacks loaderCallbacks;
    private Loader<DownloadLifetimeStatsEntry> loader;

    /**
     * Newest workout timestamp seen by the last check, with -1 meaning none; onLoadFinished sets
     * it back to -1 when the entry is null or has no total time.
     */
    private long lastWorkoutTS = -1;


    /**
     * Serves both as the LoaderManager callbacks and as the loader's own load listener, so loading
     * and stats are updated here before the outside listener hears about them.
     */
    private class LoaderCallbacks implements LoaderLoadListener<DownloadLifetimeStatsEntry> {

        @Override
        public Loader<DownloadLifetimeStatsEntry> onCreateLoader(
                int id, Bundle args) {
            LifetimeStatsDataLoader loader = new LifetimeStatsDataLoader(
                    getActivity(), startDate, statsPeriod);
            // The loader calls onLoadStarted on this listener without a null check, so it has to
            // be set here, before the LoaderManager starts the loader.
            loader.setLoadListener(this);

            return loader;
        }

        @Override
        public void onLoadStarted(Loader<DownloadLifetimeStatsEntry> loader) {
            loading = true;
            LoaderLoadListener<DownloadLifetimeStatsEntry> listener = listenerRef.get();
            if (listener != null) {
                listener.onLoadStarted(loader);
            }
        }

        @Override
        public void onLoadFinished(
                Loader<DownloadLifetimeStatsEntry> loader,
                DownloadLifetimeStatsEntry lifetimeStats) {
            loading = false;
            stats = lifetimeStats;

            // Resetting to -1 means the next check counts any workout timestamp it finds as a
            // change.
            if (lifetimeStats == null || lifetimeStats.getTotalTime() <= 0) {
                lastWorkoutTS = -1;
            }

            LoaderLoadListener<DownloadLifetimeStatsEntry> listener = listenerRef.get();
            if (listener != null) {
                listener.onLoadFinished(loader, lifetimeStats);
            }
        }

        @Override
        public void onLoaderReset(Loader<DownloadLifetimeStatsEntry> loader) {
            // The reset is not forwarded to the outside listener.
            stats = null;
            loading = false;
        }

    }

    private class LoaderUpdateTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {

            return getLatestWorkoutTs();
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Example: lastWorkoutTS is -1 and the check returns 5000, so modified is true, 5000
            // is stored and the loader restarts; a later check that also returns 5000 restarts
            // only if stats is null.
            boolean modified = lastWorkoutTS != 0 && result != null && result != lastWorkoutTS;

            // Restart the loader if the workout changed or there are no data loaded
            if (modified || stats == null) {
                lastWorkoutTS = result;
                forceUpdate();
            }
        }
    }

    public static LifetimeStatsDataFragment getOrCreate(FragmentManager mng,
            Date startDate, LifetimeStatsPeriod statsPeriod) {
        // The period's enum name is part of the tag, e.g. "LifetimeStatsDataFragment_ONE_WEEK", so
        // each period has its own fragment.
        String fragmentTag = FRAGMENT_TAG + "_" + statsPeriod.toString();

        LifetimeStatsDataFragment fragment = (LifetimeStatsDataFragment) mng
                .findFragmentByTag(fragmentTag);

        if (fragment == null) {
            fragment = new LifetimeStatsDataFragment();
            mng.beginTransaction().add(fragment, fragmentTag).commit();
        }

        // These run on every call, including for an existing fragment, and onCreateLoader reads
        // these fields when it builds the loader.
        fragment.setStartDate(startDate);
        fragment.setStatsPeriod(statsPeriod);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            readSavedState(savedInstanceState);
        }

        // Initialize loader for the date
        loaderCallbacks = new LoaderCallbacks();
        // initLoader reuses loader 0 if the LoaderManager already holds it, and otherwise calls
        // onCreateLoader with the current start date and period.
        loader = getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    private void readSavedState(Bundle savedInstanceState) {
        startDate = (Date) savedInstanceState
                .getSerializable(START_DATE);
        stats = (DownloadLifetimeStatsEntry) savedInstanceState
                .getParcelable(STATS_ENTRY);
        statsPeriod = (LifetimeStatsPeriod) savedInstanceState
                .getSerializable(STATS_PERIOD);
    }

    public void checkUpdate() {
        if (updateTask != null) {
            // A check still running is abandoned so that only the newest one can restart the
            // loader.
            updateTask.cancel(true);
        }

        updateTask = new LoaderUpdateTask();
        updateTask.execute((Void[]) null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (updateTask != null) {
            // Keeps onPostExecute from calling forceUpdate, and so getLoaderManager, after the
            // fragment is detached.
            updateTask.cancel(true);
        }
    }

    /**
     * Recreates the loader under id 0 with the current parameters, creating callbacks if missing.
     */
    private void forceUpdate() {

        if (loaderCallbacks != null) {
            // restartLoader drops the old loader and calls onCreateLoader again, so the new loader
            // picks up the current startDate and statsPeriod.
            loader = getLoaderManager().restartLoader(0, null, loaderCallbacks);
        } else {
            loaderCallbacks = new LoaderCallbacks();
            getLoaderManager().restartLoader(0, null, loaderCallbacks);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(START_DATE, startDate);
        outState.putSerializable(STATS_PERIOD, statsPeriod);
        outState.putParcelable(STATS_ENTRY, stats);
    }

    /**
     * Register a new listener.
     *
     * @param loadListener the new listener
     */
    public void setLoadListener(LoaderLoadListener<DownloadLifetimeStatsEntry> loadListener) {
        listenerRef = new WeakReference<LoaderLoadListener<DownloadLifetimeStatsEntry>>(
                loadListener);

        // Replays the current state to the new listener: a running load is reported as started,
        // otherwise any stored entry is reported as finished.
        if (loadListener != null) {
            if (loading) {
                loadListener.onLoadStarted(loader);
            } else if (stats != null) {
                loadListener.onLoadFinished(loader, stats);
            }
        }
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatsPeriod(LifetimeStatsPeriod statsPeriod) {
        this.statsPeriod = statsPeriod;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restore the saved state if there is one
        if (savedInstanceState != null) {
            readSavedState(savedInstanceState);
        }
    }

    private long getLatestWorkoutTs() {
        long newest = -1;
        try {
            List<CompletedWorkout> workouts = completedWorkoutService
                    .listEntities();

            // Find the time stamp of the last workout
            for (CompletedWorkout cw : workouts) {
                // Workouts with an id of 0 or below are skipped unless the period is LATEST.
                // Example: id 3 at 100 and id 0 at 200 give 100 for ONE_WEEK but 200 for LATEST.
                if (cw.getCompletedWorkoutId() <= 0
                        && statsPeriod != LifetimeStatsPeriod.LATEST) {
                    continue;
                }

                newest = Math.max(cw.getWorkoutTs(), newest);
            }
        } catch (Exception e) {
            // Any failure returns the maximum reached so far, which is -1 if no workout was read.
            Log.e("LifetimeStatsDataFragment",
                    "Could not determinate the newest workout.");
        }

        return newest;
    }
}
