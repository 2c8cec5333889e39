/*
 * Tests the home-screen widget. Robolectric's widget manager places a widget backed by
 * MiCoachAppWidgetProvider with the old_appwidget layout, and the provider's update request shows
 * up as a started service. runUpdate runs UpdateService on that request and returns the widget's
 * view. The tests check the view for no workouts, for a workout scheduled today and for stored
 * lifetime totals in imperial units, and check that tapping the widget starts SplashActivity.
 */
package com.lorvidex.micoach.widget;

import static org.junit.Assert.assertEquals;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.MiCoachAppWidgetProvider;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.startup.SplashActivity;

/** The home-screen widget: placed, it is filled by the update service; a tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the update service that the widget provider asked for; returns the widget's view. */
    private View runUpdate(int widgetId) {
        // Each call consumes one started-service request, so every update request must be matched
        // by one runUpdate; the assert makes sure the request is for UpdateService.
        Intent update = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        // Runs the service's intent handling at once on this thread, so the widget views are
        // applied before it returns.
        Robolectric.buildIntentService(UpdateService.class, update).create().handleIntent();
        return Shadows.shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    @Test
    public void placedWidgetShowsTheEmptyBubbleAndOpensTheApp() {
        // Placing the widget makes the provider request an update, which is the request the next
        // runUpdate takes.
        int widgetId = Shadows.shadowOf(AppWidgetManager.getInstance(app)).createWidget(MiCoachAppWidgetProvider.class,
                R.layout.old_appwidget);
        View widget = runUpdate(widgetId);

        // With nothing stored, the workout bubble shows the invitation text and the blank bubble
        // is hidden.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.workoutBubble).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.blankbubble).getVisibility());
        TextView visit = (TextView) widget.findViewById(R.id.visitMicoach);
        assertEquals(View.VISIBLE, visit.getVisibility());
        assertEquals(app.getString(R.string.kWidgetNoWorkouts), visit.getText().toString());

        // The tap goes through the whole widget's click target and starts the app's launcher
        // screen.
        widget.findViewById(R.id.fullParent).performClick();
        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void workoutScheduledTodayReplacesTheInvitationWithItsBubble() throws Exception {
        int widgetId = Shadows.shadowOf(AppWidgetManager.getInstance(app)).createWidget(MiCoachAppWidgetProvider.class,
                R.layout.old_appwidget);
        // The first update's request is consumed here, so the later runUpdate takes the one made
        // by requestUpdate.
        assertEquals(View.VISIBLE, runUpdate(widgetId).findViewById(R.id.visitMicoach).getVisibility());

        BaseIntervalWorkout workout = new BaseIntervalWorkout();
        workout.setWorkoutId(5);
        workout.setWorkoutName("Tempo run");
        workout.setIntervalWorkout(new IntervalDefinition());
        // Scheduling the workout for now, with new Date(), makes it a workout for today.
        workout.setScheduleDates(new ArrayList<Date>(Arrays.asList(new Date())));
        CustomWorkoutListService workouts = AppTestSupport.inject(CustomWorkoutListService.class);
        try {
            // Stored as the sync stores the user's own workouts, which then updates the widget.
            workouts.updateList(new ArrayList<BaseWorkout>(Arrays.asList(workout)));
            MiCoachAppWidgetProvider.requestUpdate(app);
            View widget = runUpdate(widgetId);

            assertEquals(View.VISIBLE, widget.findViewById(R.id.workoutBubble).getVisibility());
            assertEquals(View.GONE, widget.findViewById(R.id.visitMicoach).getVisibility());
        } finally {
            // The stored list is emptied even if an assertion fails.
            workouts.clearAll();
        }
    }

    @Test
    public void storedTotalsAreShownInTheUsersDistanceUnitWithTheDate() {
        // Lifetime text and distance stored in the widget's preferences, with the distance in
        // kilometres.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.lorvidex.micoach.AppWidget.widget_lifetimetext", "Lifetime")
                .putString("com.lorvidex.micoach.AppWidget.widget_dist", "10 km").commit();
        AppTestSupport.inject(LocalSettingsService.class).setDistanceUnitPreference(UnitsOfMeasurement.IMPERIAL);
        int widgetId = Shadows.shadowOf(AppWidgetManager.getInstance(app)).createWidget(MiCoachAppWidgetProvider.class,
                R.layout.old_appwidget);
        View widget = runUpdate(widgetId);

        // 10 km is about 6.2137 miles. The pattern "#.##" turns it into 6.21, and since the
        // expected value is formatted in the same default locale as the widget text, the decimal
        // separator matches.
        assertEquals(new DecimalFormat("#.##").format(6.2137) + " " + app.getString(R.string.kMilesStr),
                ((TextView) widget.findViewById(R.id.lifetimeDist)).getText().toString());
        // Only the length of the date text is checked, so the test does not depend on the day it
        // runs.
        assertEquals(10, ((TextView) widget.findViewById(R.id.dateUpdated)).getText().length());
    }
}
