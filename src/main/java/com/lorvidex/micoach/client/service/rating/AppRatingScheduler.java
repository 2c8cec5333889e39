/*
 * Decides when to show the app-rating notification from stored preferences and the current time,
 * and records the user's answers. A prompt is shown only if the user has not rated, at least three
 * workouts were uploaded, fourteen days have passed since the first successful sync, and no prompt
 * was shown in the last fourteen days. Showing it stores the current time, which restarts the
 * reminder wait.
 */
package com.lorvidex.micoach.client.service.rating;

import android.content.Context;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.ui.rating.AppRatingNotificationHelper;
import com.google.inject.Inject;

public class AppRatingScheduler {

    /**
     * Both limits are in milliseconds: 14 * 24 * 3600 gives the int 1,209,600, and multiplying by
     * 1000L turns the product into the long 1,209,600,000.
     */
    public static final long USAGE_LIMIT_FOR_RATING = 14 * 24 * 3600 * 1000L; // 14 days
    public static final long USAGE_LIMIT_FOR_REMINDER = 14 * 24 * 3600 * 1000L; // 14 days

    public static final int UPLOADED_WORKOUT_LIMIT_FOR_RATING = 3; // 3 uploaded workout

    @Inject
    private AppRatingPreferences appRatingPreferences;

    @Inject
    private TimeProvider timeProvider;

    private Context context;

    @Inject
    public AppRatingScheduler(Context context) {
        this.context = context;
    }

    public void scheduleNever() {
        this.appRatingPreferences.setRated(true);
    }

    public void scheduleReminder() {
        this.appRatingPreferences.setLastNotificationTimestamp(this.timeProvider.now());
    }

    public void checkConditionsAndSchedule() {
        if (!appRatingPreferences.hasRated()
                && appRatingPreferences.getUploadedCount() >= UPLOADED_WORKOUT_LIMIT_FOR_RATING
                && this.timeProvider.now() - appRatingPreferences.getFirstSuccessfulSyncTimestamp()
                        >= USAGE_LIMIT_FOR_RATING
                && afterReminderTimeLimit()) {
            scheduleNow();
        }

    }

    private boolean afterReminderTimeLimit() {
        long lastNotified = this.appRatingPreferences.getLastNotificationTimestamp();
        // A stored 0 means no prompt has been shown yet, so the reminder wait does not apply.
        return lastNotified == 0 ||
                this.timeProvider.now() - lastNotified > USAGE_LIMIT_FOR_REMINDER;
    }

    private void scheduleNow() {
        AppRatingNotificationHelper.display(context);
        this.appRatingPreferences.setLastNotificationTimestamp(timeProvider.now()); // store notification ts
    }

}
