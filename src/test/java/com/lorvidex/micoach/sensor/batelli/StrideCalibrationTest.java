/*
 * Runs the stride calibration end to end. It installs MiCoachMockGpsSensorModule through
 * TestSupportBuild, gives every zone a speed range, and saves a paired watch with a known serial
 * and an open assessment. It then starts the assessment from CalibrationActivity and runs it on
 * RecordingScreen. Once the watch is in dual mode, the GPS runs in the green zone while
 * WatchStandIn runs at 20. The clock jumps 12 minutes, and the test waits for the watch's metrics
 * and then for a stored calibration. CalibrationTest shares saveAssessment.
 */
package com.lorvidex.micoach.sensor.batelli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.service.workout.replay.TestSupportBuild;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.ui.Go.MockGpsSensorActivity;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.ui.Go.RecordingScreenTest;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensor.testsupport.SerialOrderedBroadcasts;
import com.lorvidex.micoach.sensor.testsupport.WatchStandIn;
import com.lorvidex.micoach.sensors.MiCoachMockGpsSensorModule;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * Job 7: the calibration screen's start button runs the assessment workout with the paired watch in dual
 * mode and the phone's GPS (the test-support build's mock GPS, run in the green zone at 25 m/s); the
 * watch's stride sensor measures 20 m/s, so after 400 m the GPS based calibration stores the factor 1.25
 * for the watch and marks it for the next sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc001", shadows = SerialOrderedBroadcasts.class)
public class StrideCalibrationTest {

    /**
     * Undoes the TestSupportBuild.use switch after each test, whether the test passed or failed.
     */
    @After
    public void appBuild() throws Exception {
        TestSupportBuild.forgetTestSupportSwitch();
    }

    @Test
    public void assessmentWithGpsStoresTheWatchsFactor() throws Exception {
        DeviceTestSupport.useBluetoothLE();
        TestSupportBuild.use(new MiCoachMockGpsSensorModule());
        LocalSettingsService settings = RecordingScreenTest.activatedUser();
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getUserProfile();
        List<MiCoachZone> zones = new ArrayList<MiCoachZone>();
        for (MiCoachZone zone : profile.getMiCoachZones()) {
            // green is up to 50 m/s: the mock GPS runs at its middle
            zone.setSlowSpeedBoundary(0);
            // Fast boundaries are 50000 × (color − 1): 0, 50000, 100000 and 150000 for colors 1 to
            // 4. With 50000 read as the comment's 50 m/s, green (color 2) spans 0 to 50 m/s, and
            // 25 m/s sits at its middle.
            zone.setFastSpeedBoundary(50000 * zone.getColorId() - 50000);
            zones.add(zone);
        }
        profile.setMiCoachZones(zones);
        profiles.update(profile);
        // GPS is left as the only enabled phone sensor, with heart rate and stride sensors off and
        // the watch in dual mode.
        settings.setGPSEnabledForWorkout(true);
        settings.setHRMEnabledForWorkout(false);
        settings.setSDMEnabledForWorkout(false);
        settings.setBatelliDualModeEnabledForWorkout(true);
        String firmware = AppTestSupport.inject(BatelliDataProvider.class).getBatelliFirmwareVersion();
        WatchStandIn watch = new WatchStandIn(firmware);
        // paired as the pairing stores it, with the serial number the watch reports
        Sensor paired = watch.paired(firmware);
        // The stored calibration is looked up by this serial number at the end.
        paired.setSerialNumber("0000000001");
        AppTestSupport.inject(SensorDatabase.class).saveSensorForService(paired, ProvidedService.BATELLI_SERVICE);
        // An open assessment, so the start button has a workout to launch.
        saveAssessment(false);

        CalibrationActivity calibration = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        calibration.findViewById(R.id.paired_device_success_done).performClick();
        // The intent CalibrationActivity started is used as it is to build the recording screen,
        // with whatever extras the assessment start put on it.
        Intent assessment = Shadows.shadowOf(calibration).getNextStartedActivity();
        RecordingScreen screen = Robolectric.buildActivity(RecordingScreen.class, assessment).setup().get();
        watch.advertiseToScan();
        DeviceTestSupport.stepUntil(new Callable<Boolean>() {
            public Boolean call() {
                return WatchStandIn.inDualMode();
            }
        });
        // The workout is started through TestSupportBuild before the GPS screen is opened from the
        // recording screen.
        TestSupportBuild.startWorkout(screen);
        screen.findViewById(R.id.ButtonMockGps).performClick();
        // MockGpsSensorActivity is built from the intent the recording screen's button started,
        // and is set to run in the green zone.
        Robolectric.buildActivity(MockGpsSensorActivity.class, Shadows.shadowOf(screen).getNextStartedActivity())
                .setup().get().findViewById(R.id.MockGpsSensor_Button_runInGreenZone).performClick();
        // WatchStandIn's stride speed of 20 against the GPS pace of 25 gives the expected factor
        // 25 / 20 = 1.25.
        WatchStandIn.runAt(20);
        // the watch gets the assessment's metrics after its first 12 minutes
        ShadowSystemClock.advanceBy(Duration.ofSeconds(720));

        TestSupportBuild.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The second shown value turning positive is taken as the watch having received
                // the assessment's metrics.
                return WatchStandIn.shown()[1] > 0;
            }
        });
        final StrideSensorCalibrationPreference calibrations = AppTestSupport.inject(StrideSensorCalibrationPreference.class);
        // A null load means no calibration is stored yet for this serial, so the wait ends when
        // the first one is saved.
        TestSupportBuild.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return calibrations.loadCalibrationProperties("0000000001") != null;
            }
        });
        // 25 m/s over 20 m/s; the GPS ticks in real time and the watch by the workout clock, a second apart at most
        assertEquals(1.25f, calibrations.loadCalibrationProperties("0000000001").getCf(), 0.2f);
        // The watch's preferences are also expected to be marked for the next sync.
        assertTrue(AppTestSupport.inject(BatelliSharedPreferencesHelper.class).isDirty());
    }

    /** The user's assessment workout, open or done, as the server's plan sync stores it. */
    static void saveAssessment(boolean completed) throws Exception {
        // One interval, order number 1, in zone color 2 (green in the zone numbering these tests
        // use), with a duration of 1800.
        Interval interval = new Interval();
        interval.setIntervalOrderNumber(1);
        interval.setZoneColorId(2);
        interval.setDuration(1800);
        IntervalDefinition definition = new IntervalDefinition();
        definition.setActivityTypeId(ActivityTypeId.RUN.getId());
        // Zone intensity and time durations match how the interval is given: as a zone color and a
        // duration.
        definition.setPreferredIntensityType(IntervalDefinition.INTENSITY_TYPE_ZONE);
        definition.setDurationType(IntervalDefinition.DURATION_TYPE_TIME);
        definition.setIntervals(new ArrayList<Interval>(Arrays.asList(interval)));
        BaseIntervalWorkout workout = new BaseIntervalWorkout();
        // Id 7 with the assessment flag set; completed decides whether CalibrationActivity has a
        // workout left to start, as both this file and CalibrationTest show.
        workout.setWorkoutId(7);
        workout.setWorkoutName("Assessment");
        workout.setIsAssessment(true);
        workout.setIsCompleted(completed);
        workout.setIntervalWorkout(definition);
        // Scheduled for the current date and time.
        workout.setScheduleDates(new ArrayList<Date>(Arrays.asList(new Date())));
        // The workout is handed over as a one-element list of BaseWorkout.
        AppTestSupport.inject(CustomWorkoutListService.class).updateList(new ArrayList<BaseWorkout>(Arrays.asList(workout)));
    }
}
