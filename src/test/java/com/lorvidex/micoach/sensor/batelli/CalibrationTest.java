package com.lorvidex.micoach.sensor.batelli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * Job 7 as far as it runs here: the calibration screen resets the watch's stride calibration (the
 * calibration itself runs inside a recorded workout with the watch connected over Bluetooth LE).
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

    @Test
    public void resetPutsTheFactorBackAndMarksTheWatchForSync() {
        SensorImpl watch = new SensorImpl("00:11:22:33:44:55", ConnectionType.BLUETOOTH_LE,
                EnumSet.of(ProvidedService.BATELLI_SERVICE), 1, "FIT SMART");
        watch.setSerialNumber("0000000001");
        AppTestSupport.inject(SensorDatabase.class).saveSensorForService(watch, ProvidedService.BATELLI_SERVICE);
        StrideSensorCalibrationPreference calibrations = AppTestSupport.inject(StrideSensorCalibrationPreference.class);
        calibrations.save("0000000001", new StrideSensorCalibrationPreference.Calibration(1.25f, 1L));

        CalibrationActivity screen = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        screen.findViewById(R.id.reset_calibration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button_reset_calibration_dialog).performClick();

        assertEquals(CalibrationActivity.DEFAULT_CALIBRATION_FACTOR,
                calibrations.loadCalibrationProperties("0000000001").getCf(), 0f);
        assertTrue(AppTestSupport.inject(BatelliSharedPreferencesHelper.class).isDirty());
    }

    @Test
    public void startWithTheAssessmentAlreadyDoneStartsNothing() throws Exception {
        // the user's only assessment workout, as the plan sync stores it, is already done
        Interval interval = new Interval();
        interval.setIntervalOrderNumber(1);
        interval.setZoneColorId(2);
        interval.setDuration(1800);
        IntervalDefinition definition = new IntervalDefinition();
        definition.setActivityTypeId(ActivityTypeId.RUN.getId());
        definition.setPreferredIntensityType(IntervalDefinition.INTENSITY_TYPE_ZONE);
        definition.setDurationType(IntervalDefinition.DURATION_TYPE_TIME);
        definition.setIntervals(new ArrayList<Interval>(Arrays.asList(interval)));
        BaseIntervalWorkout done = new BaseIntervalWorkout();
        done.setWorkoutId(7);
        done.setWorkoutName("Assessment");
        done.setIsAssessment(true);
        done.setIsCompleted(true);
        done.setIntervalWorkout(definition);
        done.setScheduleDates(new ArrayList<Date>(Arrays.asList(new Date())));
        AppTestSupport.inject(CustomWorkoutListService.class).updateList(new ArrayList<BaseWorkout>(Arrays.asList(done)));

        CalibrationActivity screen = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        AppTestSupport.tapAtCentre(screen, screen.findViewById(R.id.paired_device_success_done));

        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
