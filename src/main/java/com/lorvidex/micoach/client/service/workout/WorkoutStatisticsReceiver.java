/*
 * An abstract broadcast receiver that listens for the workout-statistics update action and passes
 * the parcelable statistics extra to a subclass callback. Subclasses implement only
 * onWorkoutStatisticsUpdate, and registration goes through a synchronized wrapper.
 */
package com.lorvidex.micoach.client.service.workout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lorvidex.micoach.client.service.broadcast.BroadcastReceiverSupport;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;

/**
 * Receives real-time updates of current workout statistics
 *
 */
public abstract class WorkoutStatisticsReceiver extends BroadcastReceiverSupport {

    @Override
    protected IntentFilter createFilter() {
        // Only intents sent with exactly this action string are delivered.
        return new IntentFilter("ACTION_UPDATE_WORKOUT_STATISTICS");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has no "EXTRA_STATISTICS" extra, getParcelableExtra returns null and the
        // callback receives null.
        onWorkoutStatisticsUpdate((WorkoutStatistics) intent.getParcelableExtra("EXTRA_STATISTICS"));
    }

    /**
     * Callback for handling workout statistics.
     *
     * @param workoutStatistics
     *            workout statistics
     */
    public abstract void onWorkoutStatisticsUpdate(WorkoutStatistics workoutStatistics);

    @Override
    public synchronized Intent register(Context context, String broadcastPermission, Handler scheduler) {
        // Concurrent register calls on the same receiver are serialized.
        return super.register(context, broadcastPermission, scheduler);
    }
}
