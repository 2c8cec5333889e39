/*
 * A retained fragment with no view owns the progress loader and keeps the latest progress info and
 * a loading flag. It forwards loader events to one weakly held listener. Screens get it through
 * getOrCreate and call setLoadListener, which replays the current state at once. On each resume a
 * background task sums the timestamps of the goal's workouts; when the sum changes, the loader's
 * content is marked changed.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;

import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * Objects of this class asynchronously load and hold the {@link GoalProgressInfo} object in memory, so it is
 * retained across orientation changes.
 */
public class ZoneLoaderDataFragment extends RoboFragment
{
    /**
     * Bridges loader callbacks into this fragment's fields and the external listener; the loader
     * also calls it before each load.
     */
    private final class LoaderCallbacks implements LoaderLoadListener<GoalProgressInfo>
    {
        @Override
        public Loader<GoalProgressInfo> onCreateLoader(int arg, Bundle bundle)
        {
            ZoneDataLoader loader = new ZoneDataLoader(getActivity());
            loader.setLoadListener(this);
            return loader;
        }

        @Override
        public void onLoadStarted(Loader<GoalProgressInfo> loader)
        {
            loading = true;
            // The weak reference lets a screen be collected while this retained fragment lives on;
            // a cleared reference just skips the call.
            LoaderLoadListener<GoalProgressInfo> listener = listenerRef.get();
            if (listener != null)
            {
                listener.onLoadStarted(loader);
            }
        }

        @Override
        public void onLoadFinished(Loader<GoalProgressInfo> loader, GoalProgressInfo progressInfo)
        {
            loading = false;
            progress = progressInfo;
            LoaderLoadListener<GoalProgressInfo> listener = listenerRef.get();
            if (listener != null)
            {
                listener.onLoadFinished(loader, progressInfo);
            }
        }

        @Override
        public void onLoaderReset(Loader<GoalProgressInfo> loader)
        {
            progress = null;
            loading = false;
        }
    }

    /**
     * Detects whether the workouts of the currently shown microgoal have changed
     */
    private class LoaderUpdateTask extends AsyncTask<Void, Void, Long>
    {
        private MicroGoal goal;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Read on the UI thread before the background work, so doInBackground does not touch
            // the fragment's fields.
            goal = ZoneLoaderDataFragment.this.progress == null ? null : ZoneLoaderDataFragment.this.progress.getGoal();
        }

        @Override
        protected Long doInBackground(Void... params)
        {
            Long l;
            if (goal == null)
            {
                l = -1L;
            }
            else
            {
                long hashCode = 0;
                try
                {
                    List<CompletedWorkout> workouts = microGoalsService.getWorkoutsForGoal(goal, goal.getStart());
                    for (CompletedWorkout w : workouts)
                    {
                        // A sum of timestamps used as a change marker; adding or removing a
                        // workout with a non-zero timestamp changes it. Example: workouts at 1000
                        // and 2500 give 3500.
                        hashCode += w.getWorkoutTs();
                    }
                }
                catch (DataAccessException e)
                {
                    // On failure, the sum gathered so far is returned, which is 0 if the query
                    // itself failed.
                    Log.e("ZoneLoaderDataFragment", "Could not determinate the newest workout"); //$NON-NLS-1$
                }
                l = hashCode;
            }
            return l;
        }

        @Override
        protected void onPostExecute(Long result)
        {
            super.onPostExecute(result);

            // Check do we need to update?
            boolean needsUpdate = progress != null && (result == null || result.longValue() != lastHashCode);

            // A reload needs progress already loaded and a sum different from the stored one.
            // Example: the stored value is -1 and the first resume after loading gives 3500, so
            // the loader reloads once and 3500 is stored.
            if (needsUpdate)
            {
                lastHashCode = result == null ? 0L : result.longValue();
                loader.onContentChanged();
            }
        }
    }

    private static final String FRAGMENT_TAG = "progressData";

    private long lastHashCode = -1;

    private WeakReference<LoaderLoadListener<GoalProgressInfo>> listenerRef = new WeakReference<LoaderLoadListener<GoalProgressInfo>>(
            null);

    /**
     * Loader used for retrieving data
     */
    private Loader<GoalProgressInfo> loader;

    /**
     * Status of loading
     */
    private boolean loading;

    @Inject
    private MicroGoalsService microGoalsService;

    /**
     * GoalProgressInfo currently stored.
     */
    private GoalProgressInfo progress;

    // ----------------------------------------- Static methods
    public static ZoneLoaderDataFragment getOrCreate(FragmentManager mng)
    {
        // Reuses the instance found by tag, which a retained fragment keeps across activity
        // recreation.
        ZoneLoaderDataFragment fragment = (ZoneLoaderDataFragment) mng.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null)
        {
            fragment = new ZoneLoaderDataFragment();
            mng.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
        }
        return fragment;
    }

    // ----------------------------------------- Overridden lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // setRetainInstance keeps this object, its loader and the cached progress across
        // configuration changes.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);

        // initLoader with id 0 reuses an existing loader or creates one through the callbacks'
        // onCreateLoader.
        loader = getLoaderManager().initLoader(0, null, new LoaderCallbacks());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        new LoaderUpdateTask().execute((Void[]) null);
    }

    // ----------------------------------------- Public methods

    public void setLoadListener(LoaderLoadListener<GoalProgressInfo> loadListener)
    {
        // Replacing the reference drops the previous listener; passing null detaches without any
        // callback.
        listenerRef = new WeakReference<LoaderLoadListener<GoalProgressInfo>>(loadListener);

        if (loadListener != null)
        {
            // Replays state so a new listener sees a running load or the last result at once; with
            // neither, it waits for the next callback.
            if (loading)
            {
                loadListener.onLoadStarted(loader);
            }
            else if (progress != null)
            {
                loadListener.onLoadFinished(loader, progress);
            }
        }
    }

}
