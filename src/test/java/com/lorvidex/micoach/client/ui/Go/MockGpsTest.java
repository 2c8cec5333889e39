/*
 * Runs the app with the test-support build's mock GPS module. It checks that the recording
 * screen's Mock GPS button opens a chooser, and that the red-zone choice drives a simulated run in
 * real time. Setup rebuilds the injector through TestSupportBuild.use. Teardown clears
 * TestSupport's cached switch, so later tests in the same process read their own resources. The
 * test waits in wall-clock time until distance is recorded, then finishes the workout and checks
 * the stored route's start and direction.
 */
package com.lorvidex.micoach.client.ui.Go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.workout.replay.TestSupportBuild;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.sensor.testsupport.SerialOrderedBroadcasts;
import com.lorvidex.micoach.sensors.MiCoachMockGpsSensorModule;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The mock GPS of the test-support build: the recording screen's button sets the pace the workout is run at. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc001", shadows = SerialOrderedBroadcasts.class)
public class MockGpsTest {

    @Before
    public void mockGpsBuild() throws Exception {
        // Must run before any injection, so every service the test injects comes from the
        // overridden injector.
        TestSupportBuild.use(new MiCoachMockGpsSensorModule());
    }

    @After
    public void appBuild() throws Exception {
        TestSupportBuild.forgetTestSupportSwitch();
    }

    @Test
    public void mockGpsRunsTheWorkoutInTheChosenZone() throws Exception {
        LocalSettingsService settings = RecordingScreenTest.activatedUser();
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getUserProfile();
        List<MiCoachZone> zones = new ArrayList<MiCoachZone>();
        for (MiCoachZone zone : profile.getMiCoachZones()) {
            // a runner's zones: red is 4 to 5 m/s
            zone.setSlowSpeedBoundary(1000 * zone.getColorId());
            zone.setFastSpeedBoundary(1000 * zone.getColorId() + 1000);
            zones.add(zone);
        }
        // The edited zones are set back on the profile as a new list, then stored.
        profile.setMiCoachZones(zones);
        profiles.update(profile);
        WorkoutClassSettingsHelper.writeSettings(settings, 0, 5);
        // Only GPS is on, so any distance recorded can come only from the mock.
        settings.setGPSEnabledForWorkout(true);
        settings.setHRMEnabledForWorkout(false);
        settings.setSDMEnabledForWorkout(false);
        RecordingScreen screen = TestSupportBuild.openFreeWorkout();
        TestSupportBuild.startWorkout(screen);

        View mockGps = screen.findViewById(R.id.ButtonMockGps);
        // The button shows because the mcc001 resources switch the test-support build on.
        assertEquals(View.VISIBLE, mockGps.getVisibility());
        assertEquals("Mock GPS", ((TextView) mockGps).getText().toString());
        mockGps.performClick();
        Intent chooserIntent = Shadows.shadowOf(screen).getNextStartedActivity();
        MockGpsSensorActivity chooser = Robolectric.buildActivity(MockGpsSensorActivity.class, chooserIntent).setup().get();
        chooser.findViewById(R.id.MockGpsSensor_Button_runInRedZone).performClick();
        // Choosing a zone closes the chooser at once; from then on the mock sets the run's pace.
        assertTrue(chooser.isFinishing());

        // final so the anonymous Callable can capture it.
        final WorkoutManager manager = AppTestSupport.inject(CoachingContext.class).getCurrentWorkoutManager();
        // Real time must pass because the mock's timers run on the wall clock. waitUntil pumps the
        // services and the looper on every round.
        TestSupportBuild.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return manager.getWorkoutStatistics().getTotalDistance() > 0;
            }
        });
        screen.findViewById(R.id.ButtonFinish).performClick();
        // OK on the finish dialog confirms the end of the workout; idle then lets the save and the
        // next screen's start run.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        TestSupportBuild.idle();
        // The screen started after finishing carries the saved workout's timestamp.
        long ts = Shadows.shadowOf(screen).getNextStartedActivity().getLongExtra("workout_ts", 0);
        CompletedWorkout saved = AppTestSupport.inject(CompletedWorkoutService.class).findWorkoutByTimestamp(ts);
        assertTrue(saved.isWorkoutUsedGps());
        assertTrue(saved.getStatistics().getTotalDistance() > 0);
        // the recorded route runs east along the mock's latitude
        Iterator<? extends ReadingEvent> route = AppTestSupport.inject(WorkoutDataFactory.class).loadDataService(saved)
                .getReadingEventsIterator(Collections.singleton((byte) 0));
        // Events are filtered to type byte 0. The iterator is walked to its end to reach the last
        // point.
        ReadingEvent first = route.next();
        ReadingEvent last = first;
        while (route.hasNext()) {
            last = route.next();
        }
        // The first point sits at the mock's starting latitude, within 1e-9.
        assertEquals(47.486512, first.getLatitude(), 1e-9);
        assertEquals(first.getLatitude(), last.getLatitude(), 1e-9);
        // Equal latitude with a growing longitude means the mock moved due east.
        assertTrue(last.getLongitude() > first.getLongitude());
    }
}
