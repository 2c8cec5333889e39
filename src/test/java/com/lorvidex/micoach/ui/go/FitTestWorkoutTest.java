/*
 * A Robolectric test that runs a fit test end to end from the Go screen. It prepares an activated
 * user with a set profile and a saved heart-rate sensor, then clicks the workout row to start
 * RecordingScreen. It feeds generated heart-rate readings through the app's sensor broadcaster,
 * idling the main looper after each, until the screen finishes or 75 s pass. The result is then
 * read back from the stored workout and its fitness result.
 */
package com.lorvidex.micoach.ui.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.ui.Go.RecordingScreenTest;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.fitness.FitnessTestResultService;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.client.service.workout.fittest.FitTestCalculatorTest;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * The fit test row of the Go screen (shown in test-support builds: the mcc001 resource set): the recording screen starts the fit
 * test, the paired heart-rate sensor's readings run its three phases (one minute of real time, the test's
 * own timer) and the result is stored and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc001")
public class FitTestWorkoutTest {

    /**
     * The same sensor is saved as the paired device and sent with every reading, so the readings
     * match the sensor the workout uses.
     */
    private final Sensor hrm = new SensorImpl("00:11:22:33:44:55", ConnectionType.BLUETOOTH,
            Collections.singleton(ProvidedService.HEART_RATE), 1, "HRM");

    /** One reading of a heart rate rising from 70 bpm by 100 bpm: 70 + 100 * exp(-exp(3 - 0.1 t)). */
    private void beat(long start) {
        long now = System.currentTimeMillis();
        // t is the time in seconds since start. At t = 0 the rate is 70 + 100·exp(-e³), about 70;
        // at t = 30 it is 70 + 100·exp(-1), about 107; at t = 60 it is about 165, approaching 170.
        double t = (now - start) / 1000.0;
        // Math.round and then the int cast give a whole beats-per-minute value.
        HeartRateData reading = new HeartRateData((int) Math.round(70 + 100 * Math.exp(-Math.exp(3 - 0.1 * t))));
        reading.setTimestamp(now);
        AppTestSupport.inject(SimpleSensorServiceBroadcaster.class).broadcastSensorData(ProvidedService.HEART_RATE, hrm, reading);
        // Idling for 500 ms of looper time lets the screen handle the reading before the next one
        // arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void fitTestFromGoScreenStoresResult() throws Exception {
        LocalSettingsService settings = RecordingScreenTest.activatedUser();
        // a 31-year-old man of 75 kg, as the calculation's own test
        FitTestCalculatorTest.thirtyOneYearOldMan();
        settings.setHRMEnabledForWorkout(true);
        settings.setGPSEnabledForWorkout(false);
        settings.setSDMEnabledForWorkout(false);
        AppTestSupport.inject(SensorDatabase.class).saveSensorForService(hrm, ProvidedService.HEART_RATE);

        FragmentActivity[] home = new FragmentActivity[1];
        ListView list = GoFragmentTest.openGoScreen(home);
        // The loop keeps the last row whose item is a BaseWorkoutListItem.
        int fit = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof GoFragment.BaseWorkoutListItem) {
                fit = i;
            }
        }
        // The row's view, its position and the position again as id go through the list's click
        // listener, as a tap would.
        list.performItemClick(list.getAdapter().getView(fit, null, list), fit, fit);
        Intent recording = Shadows.shadowOf(home[0]).getNextStartedActivity();
        ShadowChoreographer.setPaused(true);
        RecordingScreen screen = Robolectric.buildActivity(RecordingScreen.class, recording).setup().get();
        // the start button shows once the sensor reads; the first reading after start starts the test
        beat(System.currentTimeMillis());
        // start is taken only after the workout has started, so the generated curve begins near 70
        // bpm when the test's phases begin.
        RecordingScreenTest.startWorkout(screen);
        long start = System.currentTimeMillis();
        // warm-up, measure and cool-down take a minute on the test's own timer
        while (!screen.isFinishing() && System.currentTimeMillis() - start < 75000) {
            // Each round sends one reading, idles 500 ms of looper time and then sleeps 500 ms of
            // real time. The 75 s cap sits above the test's one minute.
            beat(start);
            Thread.sleep(500);
        }

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Fit test complete."));
        // The active fit-test timestamp is the key that finds the stored workout.
        long ts = settings.getActiveFitTestWorkoutTs();
        CompletedWorkout stored = AppTestSupport.inject(CompletedWorkoutService.class).findWorkoutByTimestamp(ts);
        assertTrue(stored.isAssessmentWorkout());
        FitTestResult result = AppTestSupport.inject(FitnessTestResultService.class).getResultForWorkout(stored);
        // getTetha1 must lie between 90 and 110, and getZones must hold 4 zones.
        assertEquals(100, result.getTetha1(), 10);
        assertEquals(4, result.getZones().size());
    }
}
