package com.lorvidex.micoach.client.ui.Go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** After the workout: the summary saves the recorded workout and opens the save screen. */
@RunWith(RobolectricTestRunner.class)
public class FinishedStatsSummaryScreenTest {

    @Test
    public void summarySavesWorkoutAndOpensSaveScreen() throws Exception {
        Intent summaryIntent = RecordingScreenTest.recordFreeWorkout();
        FinishedStatsSummaryScreen summary = Robolectric.buildActivity(FinishedStatsSummaryScreen.class, summaryIntent)
                .setup().get();
        summary.findViewById(R.id.ButtonFooter).performClick();
        Intent next = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals(SaveWorkout.class.getName(), next.getComponent().getClassName());
        SaveWorkout save = Robolectric.buildActivity(SaveWorkout.class, next).setup().get();
        save.findViewById(R.id.ButtonFooter).performClick();
        long ts = summaryIntent.getLongExtra("workout_ts", 0);
        assertEquals(WorkoutStatus.SAVED,
                AppTestSupport.inject(CompletedWorkoutService.class).findWorkoutByTimestamp(ts).getWorkoutStatus());
        assertNotNull(Shadows.shadowOf(save).getNextStartedActivity());
    }
}
