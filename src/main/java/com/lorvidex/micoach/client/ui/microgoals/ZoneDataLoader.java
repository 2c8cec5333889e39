/*
 * Loader that produces goal progress info by running the progress task and caching the last
 * result. A local GOAL_CHANGED broadcast marks the content as changed, so a started loader reloads
 * and a stopped one reloads on its next start. Before each real load it notifies the registered
 * listener, so setLoadListener must be called before the loader is started.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfoAsyncTask;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import roboguice.content.RoboLoader;

/**
 * Fetches zone data about the request asynchronously in background thread
 * 
 */
public class ZoneDataLoader extends RoboLoader<GoalProgressInfo>
{
    /**
     * Handles changes of content
     */
    private BroadcastReceiver broadCastReciever = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("ZoneDataLoader", "Microgoal data has been changed:" + intent.getAction());
            // Loader.onContentChanged forces a load while started; otherwise it sets a flag that
            // takeContentChanged consumes in onStartLoading.
            onContentChanged();
        }
    };

    private LoaderLoadListener<GoalProgressInfo> listener;

    @Inject
    private MicroGoalsService service;

    private GoalProgressInfoAsyncTask task;

    /**
     * The last data loaded
     */
    private GoalProgressInfo zoneData;

    public ZoneDataLoader(Context context)
    {
        super(context);

        // Register for async messages
        IntentFilter filter = new IntentFilter("com.lorvidex.micoach.client.microgoals.GOAL_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(broadCastReciever, filter);
    }

    @Override
    protected void onStartLoading()
    {
        // check whether we have what we need
        if (zoneData != null && !takeContentChanged())
        {
            // Cached data with no pending change is redelivered without starting a task.
            deliverResult(zoneData);
        }
        else
        {
            // Each actual load is announced to the listener before the task starts, so the
            // listener must be set by then.
            listener.onLoadStarted(this);
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading()
    {
        if (task != null)
        {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    protected void onForceLoad()
    {
        task = new GoalProgressInfoAsyncTask(getContext())
        {
            @Override
            protected void onSuccess(GoalProgressInfo t) throws Exception
            {
                super.onSuccess(t);
                // Results pass through the deliverResult override, which caches them for the next
                // onStartLoading.
                ZoneDataLoader.this.deliverResult(t);
            }
        };

        task.execute();
    }

    public void setLoadListener(LoaderLoadListener<GoalProgressInfo> listener)
    {
        this.listener = listener;
    }

    @Override
    public void deliverResult(GoalProgressInfo data)
    {
        zoneData = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset()
    {
        if (task != null)
        {
            task.cancel(true);
            task = null;
        }

        // Pairs with the registration in the constructor; after reset the loader no longer reacts
        // to goal changes.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadCastReciever);
    }
}
