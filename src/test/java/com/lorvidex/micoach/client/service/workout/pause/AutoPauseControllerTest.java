/*
 * Runs a free workout on the recording screen with auto-pause enabled on the pedometer source. It
 * then drives AutoPauseController directly with a hand-set clock. After each pedometer report it
 * checks the pause state of the shared CoachingContext.
 */
package com.lorvidex.micoach.client.service.workout.pause;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.ui.Go.RecordingScreenTest;
import com.lorvidex.micoach.persistency.user.AutoPauseSettings;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Auto-pause during a recording workout: held back after the start, pauses, resumes only its own pause. */
@RunWith(RobolectricTestRunner.class)
public class AutoPauseControllerTest {

    /**
     * The clock's time is kept in a one-element array so the anonymous TimeProvider reads whatever
     * value the test last wrote.
     */
    private final long[] now = new long[1];

    private final TimeProvider clock = new TimeProvider() {
        @Override
        public long now() {
            // Only the test moves this time; nothing else advances it.
            return now[0];
        }

        @Override
        public int getOffset() {
            return 0;
        }

        @Override
        public void resetTimeChangePreventer(boolean isSet) {
        }
    };

    @Test
    public void pedometerStopsPauseAndResumeTheRecordingWorkout() throws Exception {
        RecordingScreen screen = RecordingScreenTest.openFreeWorkout();
        LocalSettingsService settings = AppTestSupport.inject(LocalSettingsService.class);
        settings.autoPause().setEnabled(true);
        settings.autoPause().setSensorPreference(AutoPauseSettings.SensorSource.PEDOMETER_ACTIVITY_REPORT);
        RecordingScreenTest.startWorkout(screen);
        CoachingContext context = AppTestSupport.inject(CoachingContext.class);
        AutoPauseController controller = new AutoPauseController(context, settings, clock);
        // The controller reads the settings made above and the manager of the workout just
        // started.
        controller.refreshSettings(context.getCurrentWorkoutManager());
        long start = context.getCurrentWorkoutManager().getWorkoutStartTime();

        // At 5 s the workout is still inside the minimum delay after the start, so a report of
        // standing still is ignored.
        now[0] = start + 5000;
        controller.updateFromPedometerActivity(true);
        assertFalse(context.isRecordingWorkoutPaused());

        // One second past the minimum delay, the same report pauses the workout, and a report of
        // moving resumes it.
        now[0] = start + AutoPauseController.AUTO_PAUSE_MIN_TIME_AFTER_RESTART + 1000;
        controller.updateFromPedometerActivity(true);
        assertTrue(context.isRecordingWorkoutPaused());
        controller.updateFromPedometerActivity(false);
        assertFalse(context.isRecordingWorkoutPaused());

        // The button makes the pause the user's own, so the moving report that follows leaves it
        // in place.
        screen.findViewById(R.id.ButtonPause).performClick();
        assertTrue(context.isRecordingWorkoutPaused());
        controller.updateFromPedometerActivity(false);
        assertTrue(context.isRecordingWorkoutPaused());
    }
}
