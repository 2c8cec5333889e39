/*
 * Tests the rating prompt driven by AppRatingPreferences: three successful uploads post a
 * notification whose content intent opens AppRatingActivity. answer builds that screen from the
 * notification's saved intent, clicks one button and checks that the screen finishes. After the
 * positive answer, the app must start a view intent for its own store page and hasRated must be
 * true. After the neutral answer, hasRated stays false and one more upload posts nothing.
 */
package com.lorvidex.micoach.client.ui.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.rating.AppRatingPreferences;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Rating the app: after enough uploaded workouts a notification asks; its screen records the answer. */
@RunWith(RobolectricTestRunner.class)
public class AppRatingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The preferences are taken from the app's injector, so they are the same object the rating
     * screen updates.
     */
    private final AppRatingPreferences preferences = AppTestSupport.inject(AppRatingPreferences.class);

    private int notificationCount() {
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    /** Uploads three workouts, which brings the request; answers it with the button; returns the rating screen. */
    private AppRatingActivity answer(int button) {
        // Three uploads are what this test needs to get the first notification it reads at index
        // 0.
        for (int i = 0; i < 3; i++) {
            preferences.onSuccessfulUploadWorkout();
        }
        Notification request = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The pending intent is not fired; its saved intent is read out and the activity is built
        // from it.
        Intent rating = Shadows.shadowOf(request.contentIntent).getSavedIntent();
        AppRatingActivity activity = Robolectric.buildActivity(AppRatingActivity.class, rating).setup().get();
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void positiveAnswerOpensTheStoreAndStopsAsking() {
        answer(R.id.btnRatePositive);
        Intent store = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data is built from the running package name, so the check holds under any
        // application id.
        assertEquals("market://details?id=" + app.getPackageName(), store.getData().toString());
        assertTrue(preferences.hasRated());
    }

    @Test
    public void laterAnswerWaitsBeforeAskingAgain() {
        answer(R.id.btnRateNeutral);
        assertEquals(false, preferences.hasRated());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        preferences.onSuccessfulUploadWorkout();
        // One upload after a later answer does not ask again.
        assertEquals(0, notificationCount());
    }
}
