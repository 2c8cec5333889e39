/*
 * Records a free workout with the recording screen helper, finds it by the timestamp that the
 * summary intent carries, and checks that the ghost service factory builds a calculation service
 * for it.
 */
package com.lorvidex.micoach.client.service.workout.ghost;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.lorvidex.micoach.client.ui.Go.RecordingScreenTest;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** A recorded workout serves as the ghost of the next run: its data loads through the bound ghost data service. */
@RunWith(RobolectricTestRunner.class)
public class GhostServiceFactoryTest {

    @Test
    public void recordedWorkoutBecomesGhost() throws Exception {
        Intent summary = RecordingScreenTest.recordFreeWorkout();
        // The summary intent names the saved workout by its workout_ts extra.
        long ts = summary.getLongExtra("workout_ts", 0);
        assertNotNull(AppTestSupport.inject(GhostServiceFactory.class).createGhostCalculationService(
                AppTestSupport.inject(CompletedWorkoutService.class).findWorkoutByTimestamp(ts)));
    }
}
