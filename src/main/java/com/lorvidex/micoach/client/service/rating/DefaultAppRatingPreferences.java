/*
 * Stores the rating state and the workout-upload statistics in a private SharedPreferences file,
 * opening it anew on each access and writing every change with a synchronous commit. Each read
 * falls back to 0 or false when its key is absent. Upload events feed the AppRatingScheduler given
 * at construction, which reads these same values back through the AppRatingPreferences interface.
 */
package com.lorvidex.micoach.client.service.rating;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.google.inject.Inject;

public class DefaultAppRatingPreferences implements  AppRatingPreferences{

    public static final String HAS_RATED_KEY = "rated";
    public static final String LAST_NOTIFIED_TIMESTAMP = "notificationTs";

    public static final String FIRST_SYNC_TS_KEY = "firstSyncTs";
    public static final String UPLOADED_CNT_KEY = "uploaded";

    public static final String PROPERTIES_NAME = "workout_statistics.properties";

    private Context context;
    private TimeProvider timeProvider;
    private AppRatingScheduler appRatingScheduler;


    @Inject
    public DefaultAppRatingPreferences(Context context, TimeProvider timeProvider, AppRatingScheduler appRatingScheduler) {
        this.context = context;
        this.timeProvider = timeProvider;
        this.appRatingScheduler = appRatingScheduler;
    }

    @Override
    public boolean hasRated() {
        return sp().getBoolean(HAS_RATED_KEY, false);
    }

    @Override
    public void setRated(boolean rated) {
        sp().edit().putBoolean(HAS_RATED_KEY, rated).commit();
    }

    @Override
    public long getLastNotificationTimestamp() {
        return sp().getLong(LAST_NOTIFIED_TIMESTAMP, 0);
    }

    @Override
    public void setLastNotificationTimestamp(long timestamp) {
        sp().edit().putLong(LAST_NOTIFIED_TIMESTAMP, timestamp).commit();
    }


    @Override
    public void onSuccessfulSyncUserData() {
        // Only the first successful sync is recorded; later syncs find the key present and leave
        // the timestamp unchanged.
        writeLongIfNotExists(FIRST_SYNC_TS_KEY, this.timeProvider.now());
    }

    @Override
    public void onSuccessfulUploadWorkout() {
        // The count is incremented before the check so that the check sees this upload; the third
        // upload makes the count 3, which meets the scheduler's limit.
        incrementInt(UPLOADED_CNT_KEY);
        appRatingScheduler.checkConditionsAndSchedule();
    }

    @Override
    public int getUploadedCount() {
        return sp().getInt(UPLOADED_CNT_KEY, 0);
    }

    @Override
    public long getFirstSuccessfulSyncTimestamp() {
        return sp().getLong(FIRST_SYNC_TS_KEY, 0);
    }


    private void writeLongIfNotExists(String key, long value) {
        SharedPreferences sp = sp();
        if (!sp.contains(key)) {
            sp.edit().putLong(key, value).commit();
        }
    }

    /**
     * Reads the current value, treating a missing key as 0, then stores that value plus one and
     * returns the new value.
     */
    private int incrementInt(String key) {
        SharedPreferences sp = sp();
        int incr = sp.getInt(key, 0) + 1;
        sp.edit().putInt(key, incr).commit();
        return incr;
    }

    private SharedPreferences sp() {
        return context.getSharedPreferences(PROPERTIES_NAME, Context.MODE_PRIVATE);
    }

}
