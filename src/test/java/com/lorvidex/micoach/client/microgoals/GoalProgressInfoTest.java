/*
 * Builds a GoalProgressInfo for an active goal from workouts placed on days counted from the
 * goal's start. It then checks the percent reported on given days, and the dialog shown once a
 * week has ended.
 */
package com.lorvidex.micoach.client.microgoals;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressDialogHelper;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressNotification;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** A weekly goal's progress over the workouts of a week. */
@RunWith(RobolectricTestRunner.class)
public class GoalProgressInfoTest {

    /**
     * Clones the start so every call counts from the same moment, and sets only the hour; minutes
     * and seconds stay those of the start.
     */
    private static Calendar day(Calendar start, int days, int hour) {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c;
    }

    /**
     * Adds a workout at the given time with the given seconds in the blue and green zones.
     */
    private static void add(GoalProgressInfo info, Calendar when, int blue, int green) {
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutTs(when.getTimeInMillis());
        PerZoneStatistics stats = new PerZoneStatistics();
        stats.setTimeInZoneBlue(blue);
        stats.setTimeInZoneGreen(green);
        info.add(workout, stats);
    }

    @Test
    public void countsOnlyTheWorkoutsOfTheGoalWeekUpToTheDay() {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 2, 18, 0, 0);
        MicroGoalsService service = AppTestSupport.inject(MicroGoalsService.class);
        service.setActiveGoal("Start Moving", "Start Moving 1", start.getTimeInMillis());
        GoalProgressInfo info = new GoalProgressInfo(service.getActiveGoal());
        // The plan asks 1800 s blue and 1800 s green a week.
        add(info, day(start, 0, 7), 900, 0);
        add(info, day(start, 3, 9), 0, 900);
        add(info, day(start, 8, 9), 1800, 1800);

        // Day 2: only the day-0 workout counts, 900 s of blue against the 1800 + 1800 s the week
        // asks, giving 25. It is dated 07:00 although the goal starts at 18:00, so the week begins
        // with the day.
        assertEquals(25, info.getProgressDoneOn(day(start, 2, 12)));
        // Day 6, the last day of the first week: 900 s blue plus 900 s green, half the target.
        assertEquals(50, info.getProgressDoneOn(day(start, 6, 23)));
        // Day 9 is in the second week: only the day-8 workout counts, and it meets the whole
        // target.
        assertEquals(100, info.getProgressDoneOn(day(start, 9, 12)));
        // Day 14 begins a third week with no workouts.
        assertEquals(0, info.getProgressDoneOn(day(start, 14, 12)));
    }

    @Test
    public void newWeekReportsThePastWeeksProgress() {
        Calendar start = Calendar.getInstance();
        // Ten days back puts now in the second week, so the first week, days 0 to 6, has ended.
        start.add(Calendar.DAY_OF_MONTH, -10);
        MicroGoalsService service = AppTestSupport.inject(MicroGoalsService.class);
        service.setActiveGoal("Start Moving", "Start Moving 1", start.getTimeInMillis());
        GoalProgressInfo info = new GoalProgressInfo(service.getActiveGoal());
        // Half of the past week's target; nothing yet in the week running now.
        add(info, day(start, 1, 9), 900, 900);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalSettingsService settings = AppTestSupport.inject(LocalSettingsService.class);
        // Given the info while a new week runs, the notification shows the ended-week dialog with
        // the past week's percent.
        new GoalProgressNotification(activity, new GoalProgressDialogHelper(activity, settings))
                .checkAndShowProgressStatus(info, settings);

        assertEquals(activity.getString(R.string.goal_dialog_ended_message, 50),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
