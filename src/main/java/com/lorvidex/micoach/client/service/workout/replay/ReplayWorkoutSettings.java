package com.lorvidex.micoach.client.service.workout.replay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the replayed workout info into the preference manager.
 */
public final class ReplayWorkoutSettings {

    /**
     * The key for the preference containing a workout used to replay.
     */
    private static final String KEY_REPLAYED_WO = "replayed";

    /**
     * The default replayed workout timestamp.
     */
    public static final int DEFAULT_WORKOUT_TS = -1;

    /**
     * The shared preferences name where this preference is saved.
     */
    private static final String SHARED_PREF = "replay_sensor_prefs";

    /**
     * Hidden constructor.
     */
    private ReplayWorkoutSettings() {
    }

    /**
     * Stores the workout that needs to be replayed.
     * 
     * @param context
     *            the application context.
     * @param workoutTs
     *            the id of the workout to be replayed.
     */
    public static void setReplayedWorkout(Context context, long workoutTs) {
        // commit() writes synchronously, so a following read in startWorkout sees the new value.
        sp(context).edit().putLong(KEY_REPLAYED_WO, workoutTs).commit();
    }

    /**
     * @param context
     *            the application context.
     * @return the workout that needs to be replayed.
     */
    public static long getReplayedWorkout(Context context) {
        // When nothing has been stored the default -1 is returned, which the controller reads as
        // no source set.
        return sp(context).getLong(KEY_REPLAYED_WO, DEFAULT_WORKOUT_TS);
    }

    /**
     * Convenience method for returning the stored shared preferences.
     * 
     * @param context
     *            the application context.
     * @return the shared preferences for the given context.
     */
    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE keeps the replay source readable only by this application.
        return context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
    }
}
