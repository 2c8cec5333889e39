package com.lorvidex.micoach.client.microgoals;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

import de.akquinet.android.androlog.Log;

/**
 * Util class for storing the zone preference of completed workouts
 */
public class ZonePreferenceUtil {

    private static final String PREFS_NAME_WORKOUTS = "Workouts";

    private Context context;

    /**
     * Constructor
     *
     * @param context the context
     */
    public ZonePreferenceUtil(Context context) {
        this.context = context;
    }

    /**
     * Static method for get the ZonePreferenceUtil
     *
     * @param context the context
     * @return an instance of the ZonePreferenceUtil
     */
    public static ZonePreferenceUtil getUtil(Context context) {
        return new ZonePreferenceUtil(context);
    }

    /**
     * Get the zone preference for a completed workout
     *
     * @param completedWorkout the completed workout
     * @return either the first value set for this completed workout or value from the api if there is no other value
     *         set
     */
    public CoachingMethod getZonePreference(CompletedWorkout completedWorkout) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_WORKOUTS, 0);
        // The workout id is the key, and -1 means nothing has been stored yet. Every stored value
        // is a CoachingMethod value and is assumed to be non-negative.
        int value = settings.getInt(String.valueOf(completedWorkout.getCompletedWorkoutId()), -1);

        CoachingMethod res;
        if (value < 0) {
            res = CoachingMethod.fromValue(completedWorkout.getZonePreference());

            // A PACE preference on an uploaded workout is treated as unknown, so null is returned
            // and nothing is stored. Another call will consult the workout again.
            if (res == CoachingMethod.PACE && completedWorkout.isUploaded()) {
                res = null;
            } else {
                Log.d("ZonePreferenceUtil",
                        "Workout has been done locally, meaning that the workout has the correct zone preference");
                // The first value accepted is stored, so later calls return it even if the
                // workout's own preference changes.
                setZonePreference(completedWorkout, res);
            }
        } else {
            res = CoachingMethod.fromValue(value);
        }
        return res;
    }

    /**
     * Set the zone preference for completed workout
     *
     * @param completedWorkout the completed workout
     * @param coachingMethod   the coaching method
     */
    public void setZonePreference(CompletedWorkout completedWorkout, CoachingMethod coachingMethod) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_WORKOUTS, 0);
        SharedPreferences.Editor editor = settings.edit();
        // coachingMethod must not be null here. The call from getZonePreference can pass the
        // result of fromValue.
        editor.putInt(String.valueOf(completedWorkout.getCompletedWorkoutId()), coachingMethod.getValue());
        // commit writes synchronously, so a read right after this call sees the new value.
        editor.commit();
    }
}
