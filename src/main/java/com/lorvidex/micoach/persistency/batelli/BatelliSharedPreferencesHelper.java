package com.lorvidex.micoach.persistency.batelli;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the watch preferences and the list of workout ids for the watch, as Gson JSON, in private
 * shared preferences, together with the synchronisation state: a dirty flag (changes not yet on
 * the watch), flags telling whether the settings or the workout list changed, and the date of the
 * last synchronisation (when the state was last set clean).
 */
public class BatelliSharedPreferencesHelper {

    public static final String PREFS_NAME = "BatelliPreferences";

    private static final String KEY_PREFERENCES = "preferences";
    private static final String KEY_WORKOUTS = "workouts";
    private static final String KEY_DIRTY = "dirty";
    private static final String KEY_SETTINGS_CHANGED = "settingsChanged";
    private static final String KEY_WORKOUT_LIST_CHANGED = "workoutListChanged";
    private static final String KEY_CLEAN_DATE = "cleanDate";

    private final Context context;
    private final Gson gson;

    /**
     * @param context
     *            the context that gives the shared preferences.
     * @param gson
     *            converts the preferences and workout ids to and from JSON.
     */
    @Inject
    public BatelliSharedPreferencesHelper(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored watch preferences, or null when none are stored.
     */
    public BatelliPreferences loadPreferences() {
        String json = getPreferences().getString(KEY_PREFERENCES, null);
        return json == null ? null : gson.fromJson(json, BatelliPreferences.class);
    }

    /**
     * Stores the watch preferences and sets the dirty flag.
     * 
     * @param preferences
     *            the preferences to store.
     */
    public void savePreferences(BatelliPreferences preferences) {
        savePreferencesWithoutSetDirty(preferences);
        setDirty();
    }

    /**
     * Stores the watch preferences, leaving the flags as they are.
     * 
     * @param preferences
     *            the preferences to store.
     */
    public void savePreferencesWithoutSetDirty(BatelliPreferences preferences) {
        getPreferences().edit().putString(KEY_PREFERENCES, gson.toJson(preferences)).commit();
    }

    /**
     * Removes the stored watch preferences.
     */
    public void clearPreferences() {
        getPreferences().edit().remove(KEY_PREFERENCES).commit();
    }

    /**
     * Stores the ids of the workouts for the watch.
     * 
     * @param workoutIds
     *            the workout ids.
     */
    public void saveWorkouts(List<Long> workoutIds) {
        getPreferences().edit().putString(KEY_WORKOUTS, gson.toJson(workoutIds)).commit();
    }

    /**
     * @return the stored ids of the workouts for the watch, an empty list when none were stored.
     */
    public List<Long> loadWorkouts() {
        String json = getPreferences().getString(KEY_WORKOUTS, null);
        return json == null ? new ArrayList<Long>() : gson.<List<Long>> fromJson(json, new TypeToken<List<Long>>() {
        }.getType());
    }

    /**
     * Marks that there are changes not yet on the watch.
     */
    public void setDirty() {
        getPreferences().edit().putBoolean(KEY_DIRTY, true).commit();
    }

    /**
     * @return true when there are changes not yet on the watch.
     */
    public boolean isDirty() {
        return getPreferences().getBoolean(KEY_DIRTY, false);
    }

    /**
     * Marks the watch as synchronised: clears the dirty, settings changed and workout list changed
     * flags and records the current time as the clean date.
     */
    public void setClean() {
        getPreferences().edit().putBoolean(KEY_DIRTY, false).putBoolean(KEY_SETTINGS_CHANGED, false)
                .putBoolean(KEY_WORKOUT_LIST_CHANGED, false).putLong(KEY_CLEAN_DATE, System.currentTimeMillis())
                .commit();
    }

    /**
     * @return the time the state was last set clean, or null if it never was.
     */
    public Date getCleanDate() {
        SharedPreferences preferences = getPreferences();
        return preferences.contains(KEY_CLEAN_DATE) ? new Date(preferences.getLong(KEY_CLEAN_DATE, 0L)) : null;
    }

    /**
     * Marks that the watch settings changed; this also sets the dirty flag.
     */
    public void setSettingsChanged() {
        getPreferences().edit().putBoolean(KEY_SETTINGS_CHANGED, true).putBoolean(KEY_DIRTY, true).commit();
    }

    /**
     * @return true when the watch settings changed since the state was last set clean.
     */
    public boolean isSettingsChanged() {
        return getPreferences().getBoolean(KEY_SETTINGS_CHANGED, false);
    }

    /**
     * Marks that the workout list for the watch changed; this also sets the dirty flag.
     */
    public void setWorkoutListChanged() {
        getPreferences().edit().putBoolean(KEY_WORKOUT_LIST_CHANGED, true).putBoolean(KEY_DIRTY, true).commit();
    }

    /**
     * @return true when the workout list for the watch changed since the state was last set clean.
     */
    public boolean isWorkoutListChanged() {
        return getPreferences().getBoolean(KEY_WORKOUT_LIST_CHANGED, false);
    }
}
