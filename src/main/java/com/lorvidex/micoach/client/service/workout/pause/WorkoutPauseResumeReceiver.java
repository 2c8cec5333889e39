/*
 * Carries the workout paused/resumed broadcast. createIntent builds the intent with a boolean
 * extra, and registerReceiver subscribes an instance to that action. onReceive turns each matching
 * intent into a call to the onPause or onResume that a subclass implements.
 */
package com.lorvidex.micoach.client.service.workout.pause;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class WorkoutPauseResumeReceiver extends BroadcastReceiver {

    public static final String ACTION_WORKOUT_PAUSED_STATE_CHANGE = "com.lorvidex.micoach.WORKOUT_PAUSED_STATE_CHANGE";

    public static final String EXTRA_IS_PAUSED = "com.lorvidex.micoach.resumed";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with another action or without the extra are ignored. The false default of
        // getBooleanExtra never applies, because the extra is known to be present.
        if ((ACTION_WORKOUT_PAUSED_STATE_CHANGE.equals(intent.getAction()) && intent.hasExtra(EXTRA_IS_PAUSED))) {
            if (intent.getBooleanExtra(EXTRA_IS_PAUSED, false)) {
                onPause();
            } else {
                onResume();
            }
        }
    }

    protected abstract void onPause();

    protected abstract void onResume();

    public static final void registerReceiver(Context context, WorkoutPauseResumeReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ACTION_WORKOUT_PAUSED_STATE_CHANGE));
    }

    public static final Intent createIntent(boolean paused) {
        Intent retval = new Intent(ACTION_WORKOUT_PAUSED_STATE_CHANGE);
        retval.putExtra(EXTRA_IS_PAUSED, paused);
        return retval;
    }
}
