/*
 * Records a custom zone workout, scheduled on the current date and chosen on the Go screen. It
 * checks that the right pill's text and colour, and the runner on the colour bar, follow the
 * interval the elapsed time falls in. The workout's own timer is stopped right after start, so
 * only tickAt moves time. tickAt sets Robolectric's system clock to an exact workout duration,
 * then does by hand what a timer tick does: check the workout state, broadcast statistics and let
 * the next frame draw. saveZoneWorkout is public so other tests can store the same workout with
 * other schedule dates.
 */
package com.lorvidex.micoach.client.ui.Go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutStateMonitor;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.workout.WorkoutTimeTracker;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Recording a custom zone workout chosen on the Go screen: the pill page follows the current interval. */
@RunWith(RobolectricTestRunner.class)
public class IntervalRecordingScreenTest {

    @Test
    public void pillsAndColourBarFollowTheCurrentInterval() throws Exception {
        LocalSettingsService settings = RecordingScreenTest.activatedUser();
        // Heart-rate coaching, with GPS, the heart-rate monitor and the stride sensor all switched
        // off for the workout.
        settings.setCoachingMethod(CoachingMethod.HR);
        settings.setGPSEnabledForWorkout(false);
        settings.setHRMEnabledForWorkout(false);
        settings.setSDMEnabledForWorkout(false);
        // Scheduled on a single date, the current moment.
        saveZoneWorkout(new ArrayList<Date>(Arrays.asList(new Date())));

        Intent recording = StrengthCircuitTest.chooseOnGoScreen();
        // The start button pulses for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        RecordingScreen screen = Robolectric.buildActivity(RecordingScreen.class, recording).setup().get();
        RecordingScreenTest.startWorkout(screen);
        // With the tracker's timer stopped, tickAt alone advances the workout, so each assertion
        // sees an exact duration.
        AppTestSupport.inject(WorkoutTimeTracker.class).stopTimer();
        View runner = screen.findViewById(R.id.ImageViewRunnerAndArrow);

        // Zone 2 of the user's profile is 140-170 bpm, zone 3 is 170-200 bpm.
        tickAt(30);
        assertEquals("140-170", text(screen, R.id.TextViewRightPill));
        assertEquals("00:00:30", text(screen, R.id.TextViewTimer));
        // The runner's place on the bar is its left padding, so the test compares padding values.
        int runnerAt30s = runner.getPaddingLeft();
        assertTrue(runnerAt30s > 0);

        // 61 s is just past the first interval's 60 s, so the second interval, zone 3, is now
        // current.
        tickAt(61);
        assertEquals("170-200", text(screen, R.id.TextViewRightPill));
        assertEquals(R.drawable.yellow_right_on_target,
                Shadows.shadowOf(((ImageView) screen.findViewById(R.id.ImageViewPillRight)).getDrawable()).getCreatedFromResId());
        // The runner moves along the colour bar with the elapsed time.
        assertTrue(runner.getPaddingLeft() > 2 * runnerAt30s);
    }

    /** Saves the custom zone workout 5 for time, 60 s in zone 2 then 120 s in zone 3, on the given days; returns it. */
    public static BaseIntervalWorkout saveZoneWorkout(List<Date> scheduleDates) throws Exception {
        IntervalDefinition definition = new IntervalDefinition();
        definition.setActivityTypeId(ActivityTypeId.RUN.getId());
        definition.setPreferredIntensityType(IntervalDefinition.INTENSITY_TYPE_ZONE);
        definition.setDurationType(IntervalDefinition.DURATION_TYPE_TIME);
        // Order numbers 1 and 2 put zone 2 first. Durations are in seconds, 180 s in all.
        definition.setIntervals(new ArrayList<Interval>(Arrays.asList(interval(1, 2, 60), interval(2, 3, 120))));
        BaseIntervalWorkout workout = new BaseIntervalWorkout();
        workout.setWorkoutId(5);
        workout.setWorkoutName("Zones");
        workout.setIntervalWorkout(definition);
        workout.setScheduleDates(scheduleDates);
        // The list passed in holds only this one workout.
        AppTestSupport.inject(CustomWorkoutListService.class).updateList(new ArrayList<BaseWorkout>(Arrays.asList(workout)));
        return workout;
    }

    private static Interval interval(int order, int zone, int seconds) {
        Interval interval = new Interval();
        interval.setIntervalOrderNumber(order);
        interval.setZoneColorId(zone);
        interval.setDuration(seconds);
        return interval;
    }

    /** Lets the clock run to the given workout duration, then ticks as the workout timer does. */
    private static void tickAt(int seconds) {
        // The current duration is read first because the clock is advanced by the difference. For
        // example, at 30,000 ms, tickAt(61) advances 31,000 ms.
        long duration = AppTestSupport.inject(CoachingContext.class).getCurrentWorkoutManager().getWorkoutStatistics()
                .getTotalWorkoutDuration();
        ShadowSystemClock.advanceBy(Duration.ofMillis(seconds * 1000L - duration));
        GpsService gps = AppTestSupport.inject(GpsService.class);
        // The state check gets whether the GPS feed is present, as a real timer tick passes it.
        AppTestSupport.inject(WorkoutStateMonitor.class).checkWorkoutState(!gps.isLostGPSFeed());
        // The statistics broadcast is what carries the new duration to the screen.
        gps.broadcastStatistics(false);
        // The screen's update waits behind the next frame, and frames run only when the clock moves.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String text(RecordingScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
