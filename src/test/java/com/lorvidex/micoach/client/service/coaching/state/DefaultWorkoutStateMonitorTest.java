/*
 * Each test starts a recording workout, stops the workout timer and then calls
 * WorkoutStateMonitor.checkWorkoutState itself. Before each call it advances Robolectric's clock
 * so the workout duration reaches an exact second. Before each test, Guice is set up with the app
 * modules and TriggerManager bound to RecordingTriggerManager, so fired triggers land in a static
 * list the tests count. Interval state is read from TriggerManagerData, and saved narration
 * markers from the NarrationEvent table.
 */
package com.lorvidex.micoach.client.service.coaching.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Application;
import android.os.Looper;

import roboguice.RoboGuice;

import com.google.inject.AbstractModule;
import com.google.inject.util.Modules;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.coaching.WorkoutStateMonitor;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.workout.WorkoutTimeTracker;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.ui.Go.IntervalRecordingScreenTest;
import com.lorvidex.micoach.client.ui.Go.RecordingScreenTest;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * The coaching triggers of a recording cardio workout, ticked as the workout timer ticks them: time
 * milestones, percent-complete milestones and the start of the next interval with its heart rate
 * zone narration. The narration output (TriggerManager) records the triggers it is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultWorkoutStateMonitorTest {

    /** The narration output: keeps the triggers the rules fire instead of speaking them. */
    public static class RecordingTriggerManager extends TriggerManager {
        /**
         * Static, so tests read it without reaching the instance Guice creates; it outlives each
         * test and is cleared in recordTriggers.
         */
        static final List<Trigger> FIRED = Collections.synchronizedList(new ArrayList<Trigger>());

        @Override
        public synchronized void fireTrigger(Trigger trigger) {
            // Records and returns without calling super, so nothing is spoken.
            FIRED.add(trigger);
        }
    }

    private WorkoutStateMonitor monitor;

    @Before
    public void recordTriggers() throws Exception {
        RecordingTriggerManager.FIRED.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Modules.override keeps every app binding except TriggerManager, so the code under test
        // runs as in the app and only the narration output changes.
        RoboGuice.setBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE, Modules.override(DeviceTestSupport.appModules()).with(new AbstractModule() {
            @Override
            protected void configure() {
                bind(TriggerManager.class).to(RecordingTriggerManager.class);
            }
        }));
    }

    @Test
    public void timeMilestoneIsAnnouncedOncePerMarkAndNotWhilePaused() throws Exception {
        RecordingScreen screen = RecordingScreenTest.openFreeWorkout();
        // The five-minute auto update mode puts the milestones every 300 s.
        AppTestSupport.inject(LocalSettingsService.class).setAutoUpdateMode(AutoUpdateMode.time5Mins());
        RecordingScreenTest.startWorkout(screen);
        // From here on, only tickAt and check move the monitor.
        takeOverTicks();
        assertEquals(Trigger.BEGIN_WORKOUT, RecordingTriggerManager.FIRED.get(0));

        // 299 s is short of the 300 s mark and 300 s hits it. 301 s and 599 s stay in the same
        // period, so the count holds at one.
        tickAt(299);
        assertEquals(0, milestones());
        tickAt(300);
        assertEquals(1, milestones());
        tickAt(301);
        tickAt(599);
        assertEquals(1, milestones());

        // Paused past the next mark: the running pause is not yet taken off the duration.
        togglePause(screen);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        // A check while paused fires nothing, though the clock has run past 600 s.
        check();
        assertEquals(1, milestones());
        togglePause(screen);
        // After resuming, the pause is taken off, so the duration is back below 600 s. tickAt(599)
        // moves the clock by whatever is left, and only 600 s fires the second milestone.
        tickAt(599);
        assertEquals(1, milestones());
        tickAt(600);
        assertEquals(2, milestones());
    }

    @Test
    public void percentMilestonesRiseOnceEachAndCompletionEndsTheWorkout() throws Exception {
        // The workout lasts 180 s in all, so the marks fall at 45 s (25 %), 90 s (50 %) and 135 s
        // (75 %).
        openIntervalWorkout();
        List<Trigger> fired = RecordingTriggerManager.FIRED;

        tickAt(44);
        assertFalse(fired.contains(Trigger.PERCENT_COMPLETE_25));
        // 45 s is 25 % of 180 s; 50 s, past it, does not fire the mark again.
        tickAt(45);
        tickAt(50);
        assertEquals(1, Collections.frequency(fired, Trigger.PERCENT_COMPLETE_25));
        // From 25 % straight to 77 %: only the highest mark passed is announced.
        tickAt(139);
        assertFalse(fired.contains(Trigger.PERCENT_COMPLETE_50));
        assertEquals(1, Collections.frequency(fired, Trigger.PERCENT_COMPLETE_75));

        // 180 s completes the workout, and its last three triggers end the session.
        tickAt(180);
        int end = fired.size();
        assertEquals(Arrays.asList(Trigger.WORKOUT_COMPLETE, Trigger.WORKOUT_SUMMARY, Trigger.CONTINUE_TO_COLLECT_DATA),
                fired.subList(end - 3, end));
        // Ticks after completion fire nothing.
        tickAt(200);
        assertEquals(end, fired.size());
    }

    @Test
    public void nextIntervalStartsAtItsBoundaryWithHeartRateZoneNarration() throws Exception {
        openIntervalWorkout();
        TriggerManagerData state = AppTestSupport.inject(TriggerManagerData.class);
        // Before any tick the state holds interval 0 in zone 2.
        assertEquals(2, state.getIntervalColorZone());

        // Zone 3 of the user's profile is 170-200 bpm: 150 bpm is below it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        // A 150 bpm reading half way through the first interval.
        AppTestSupport.inject(CoachingContext.class).getCurrentWorkoutManager()
                .reportHrmReading(new HrmReading(new HeartRateData(150)));
        // 60 s still belongs to interval 0, and no speed-up narration is saved yet.
        tickAt(60);
        assertEquals(0, state.getIntervalIdx());
        assertEquals(0, narrations(SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR));

        // 61 s starts interval 1 in zone 3. Its 170–200 bpm bounds land in the speed bound fields
        // under heart-rate coaching, and 150 bpm, below 170, brings one speed-up narration.
        tickAt(61);
        assertEquals(1, state.getIntervalIdx());
        assertEquals(3, state.getIntervalColorZone());
        assertEquals(170f, state.getSpeedLowerBound(), 0.01f);
        assertEquals(200f, state.getSpeedUpperBound(), 0.01f);
        assertEquals(1, narrations(SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR));
        assertTrue(state.isPlayedSpeedUp());

        // One tick later, the narration is not repeated within the interval.
        tickAt(62);
        assertEquals(1, narrations(SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR));
    }

    /** A custom zone workout for time, 60 s in zone 2 then 120 s in zone 3, coached fully by heart rate. */
    private void openIntervalWorkout() throws Exception {
        LocalSettingsService settings = RecordingScreenTest.activatedUser();
        // Full heart-rate coaching is set for the zone narration, and auto updates are off so no
        // time milestone triggers mix into the counts.
        settings.setCoachingMethod(CoachingMethod.HR);
        settings.setCardioCoachingMode(CoachingMode.FULL);
        settings.setAutoUpdateMode(AutoUpdateMode.never());
        BaseIntervalWorkout workout = IntervalRecordingScreenTest.saveZoneWorkout(new ArrayList<Date>());
        WorkoutClassSettingsHelper.writeSettings(settings, 5, workout.getWorkoutClass());
        // Started as the recording screen starts it once the coaching service is bound: the running
        // workout from the settings, no GPS, heart rate or stride sensor.
        AndroidCoachingService service = Robolectric.buildService(AndroidCoachingService.class).create().get();
        service.getSessionController().startWorkout(AppTestSupport.inject(WorkoutInfoService.class).getRunningWorkoutObject(),
                new SessionConfiguration());
        takeOverTicks();
    }

    /** The test ticks the state monitor itself in place of the workout timer. */
    private void takeOverTicks() {
        // Stopping the timer first keeps the app from ticking the monitor on its own between the
        // test's checks.
        AppTestSupport.inject(WorkoutTimeTracker.class).stopTimer();
        monitor = AppTestSupport.inject(WorkoutStateMonitor.class);
    }

    /** Lets the clock run to the given workout duration, then ticks. */
    private void tickAt(int seconds) {
        long duration = AppTestSupport.inject(CoachingContext.class).getCurrentWorkoutManager().getWorkoutStatistics()
                .getTotalWorkoutDuration();
        // Advances by the gap in ms between the wanted and the current duration: at 44000 ms,
        // tickAt(45) adds 1000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(seconds * 1000L - duration));
        check();
    }

    private void check() {
        // Passes true unless the GPS feed is reported lost.
        monitor.checkWorkoutState(!AppTestSupport.inject(GpsService.class).isLostGPSFeed());
    }

    private static void togglePause(RecordingScreen screen) {
        screen.findViewById(R.id.ButtonPause).performClick();
        // Idling runs the work the click posts, so the pause state has changed before the next
        // step.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static int milestones() {
        return Collections.frequency(RecordingTriggerManager.FIRED, Trigger.TRIGGER_MILESTONE);
    }

    /** The narration markers saved with the recording workout for the given phrase. */
    private static int narrations(SteveIndex phrase) throws Exception {
        int count = 0;
        // Counts the rows of the NarrationEvent table whose trigger equals the phrase's value.
        for (NarrationEvent event : AppTestSupport.inject(MicoachOrmHelper.class).getDao(NarrationEvent.class).queryForAll()) {
            if (event.getTrigger() == phrase.getValue()) {
                count++;
            }
        }
        return count;
    }
}
