/*
 * Checks that the auto lap placer moves the coaching context's last marker only when a new whole
 * kilometre is crossed. The test opens and starts a free workout with metric units, then turns on
 * distance laps with a value of 1. It calls refreshSettings so the placer picks those settings up.
 * Each later checkAutoLapMarker call feeds one statistics snapshot, and the context's marker is
 * read after each call.
 */
package com.lorvidex.micoach.client.service.coaching.state.laps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.ui.Go.RecordingScreenTest;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Auto laps by distance in a recording workout: one marker per whole kilometre passed. */
@RunWith(RobolectricTestRunner.class)
public class AutoLapPlacerTest {

    /**
     * Builds a snapshot at the given kilometres, multiplied by the kilometre-to-mile factor so the
     * total distance is held in miles; at(1.2f) stores about 0.746.
     */
    private static WorkoutStatistics at(float km) {
        WorkoutStatistics stats = new WorkoutStatistics();
        stats.setTotalDistance(km * 0.621371f);
        return stats;
    }

    @Test
    public void markersFallOnWholeKilometres() throws Exception {
        RecordingScreen screen = RecordingScreenTest.openFreeWorkout();
        LocalSettingsService settings = AppTestSupport.inject(LocalSettingsService.class);
        // Metric units must be set before the workout starts, so the lap value of 1 below means
        // one kilometre.
        settings.setDistanceUnitPreference(UnitsOfMeasurement.METRIC);
        RecordingScreenTest.startWorkout(screen);
        // Laps every kilometre, as a dual-mode session copies them from the watch's auto update.
        settings.setAutoLapMarkerEnabled(true);
        settings.setAutoLapUnits(LapMarkerUnits.DISTANCE);
        settings.setAutoLapValue(1f, LapMarkerUnits.DISTANCE);
        CoachingContext context = AppTestSupport.inject(CoachingContext.class);
        AutoLapPlacer placer = AppTestSupport.inject(AutoLapPlacer.class);
        // The lap settings were changed after the workout began, so the placer has to re-read them
        // before any check or it would run with the old ones.
        placer.refreshSettings();

        // Trace: 0.7 km leaves the marker at 0, 1.2 km sets it to 1, 1.9 km keeps 1 since the
        // second kilometre is not yet reached, and 2.05 km sets 2.
        placer.checkAutoLapMarker(at(0.7f));
        assertEquals(0f, context.getLastAutoLapMarker(), 0.001f);
        placer.checkAutoLapMarker(at(1.2f));
        assertEquals(1f, context.getLastAutoLapMarker(), 0.001f);
        placer.checkAutoLapMarker(at(1.9f));
        assertEquals(1f, context.getLastAutoLapMarker(), 0.001f);
        placer.checkAutoLapMarker(at(2.05f));
        assertEquals(2f, context.getLastAutoLapMarker(), 0.001f);
    }
}
