/*
 * Drives CalibrationActivity from stored state rather than a connected watch. One test saves a
 * paired watch and a factor of 1.25 under its serial number, then confirms the reset dialog. It
 * expects the default factor back and the sync preferences marked dirty. The other test saves a
 * completed assessment and expects the done button to start no activity.
 */
package com.lorvidex.micoach.sensor.batelli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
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
        // The serial number is the key the calibration is saved and later loaded under.
        watch.setSerialNumber("0000000001");
        AppTestSupport.inject(SensorDatabase.class).saveSensorForService(watch, ProvidedService.BATELLI_SERVICE);
        StrideSensorCalibrationPreference calibrations = AppTestSupport.inject(StrideSensorCalibrationPreference.class);
        // A factor away from the default, so the reset has a visible effect.
        calibrations.save("0000000001", new StrideSensorCalibrationPreference.Calibration(1.25f, 1L));

        CalibrationActivity screen = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        screen.findViewById(R.id.reset_calibration).performClick();
        // The first click opens a confirmation dialog, and its OK button is clicked here before
        // anything is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button_reset_calibration_dialog).performClick();

        // A delta of 0, so the factor must equal the default exactly.
        assertEquals(CalibrationActivity.DEFAULT_CALIBRATION_FACTOR,
                calibrations.loadCalibrationProperties("0000000001").getCf(), 0f);
        assertTrue(AppTestSupport.inject(BatelliSharedPreferencesHelper.class).isDirty());
    }

    @Test
    public void startWithTheAssessmentAlreadyDoneStartsNothing() throws Exception {
        // the user's only assessment workout, as the plan sync stores it, is already done
        StrideCalibrationTest.saveAssessment(true);

        CalibrationActivity screen = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        AppTestSupport.tapAtCentre(screen, screen.findViewById(R.id.paired_device_success_done));

        // Null means the screen recorded no activity start.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
