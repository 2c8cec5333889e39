/*
 * Shows a calibration screen for the paired stride sensor with a fixed demo interval chart and two
 * buttons. One button starts the first open assessment workout in auto-calibration mode; the other
 * resets the stored calibration factor after confirmation. Resetting marks the shared sensor
 * preferences dirty, which DeviceDetailsActivity reports as a warning notification on its next
 * resume.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.sensor.batelli.ui.IntervalView;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.ui.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class CalibrationActivity extends AdidasRoboActivity {

    /**
     * Lets the anonymous listeners pass this activity as a context where a bare this would refer
     * to the listener itself.
     */
    private Activity getActivity() {
        return this;
    }

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Inject
    private DeviceAccessoryHelper deviceAccessoryHelper;

    @InjectView(R.id.paired_device_success_done)
    private AdidasButton startWorkoutButton;

    @InjectView(R.id.reset_calibration)
    private AdidasButton resetCalibration;

    @Inject
    private CustomWorkoutListService customWorkoutListService;
    
    @Inject
    private SensorDatabase sensorDatabase;
    
    @Inject
    private BatelliSharedPreferencesHelper preferencesHelper;
    
    @Inject
    private StrideSensorCalibrationPreference calibrationPreference;
    
    @Inject 
    private LocalSettingsService localSettingsService;
    
    /**
     * Starts the recording screen only when an open assessment workout exists; otherwise the tap
     * does nothing.
     */
    private View.OnClickListener startAssesmentWorkoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = getAssesmentWorkoutIntent();
            if (i != null) {
                startActivity(i);
            }
        }
    };

    public static final float DEFAULT_CALIBRATION_FACTOR = 1f;
    /**
     * Boolean extra key that getAssesmentWorkoutIntent sets to true on the recording screen
     * intent.
     */
    public static final String AUTO_CALIBRATION_ACTIVE= "auto_calibration_active";
    
    private View.OnClickListener resetCalibrationListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Confirmation dialog: the reset runs only from its OK button, and since the dialog is
            // cancelable, dismissing it any other way keeps the current calibration.
            final AlertDialog resetConfirmationDialog = new AdidasDialogBuilder().createAdidasDialog(
                    getActivity(), R.layout.dialog_reset_calibration,
                    getString(R.string.reset_calibration), false);
            resetConfirmationDialog.setCancelable(true);
            resetConfirmationDialog.show();
            
            final AdidasButton okButton = (AdidasButton) resetConfirmationDialog.findViewById(R.id.ok_button_reset_calibration_dialog);
            
            okButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    resetConfirmationDialog.dismiss();
                    resetCalibration();
                }
            });
        }
    };

    /**
     * Loads the stored calibration for the sensor registered for the Batelli service, keyed by its
     * serial number, sets its factor back to DEFAULT_CALIBRATION_FACTOR and saves it. Nothing is
     * written when no calibration is stored for that serial.
     */
    private void resetCalibration() {
        final Sensor batelli = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        
        if(calibrationPreference != null) {
            StrideSensorCalibrationPreference.Calibration calibration = calibrationPreference.loadCalibrationProperties(batelli.getSerialNumber());
            
            if(calibration != null) {
                calibration.setCf(DEFAULT_CALIBRATION_FACTOR);
                calibrationPreference.save(batelli.getSerialNumber(), calibration);
                // Flags the preferences as changed; DeviceDetailsActivity shows a warning
                // notification while this flag is set, and removing the device there sets them
                // clean again.
                preferencesHelper.setDirty();
            }
        }
        
    }
    
    /**
     * Builds the recording screen intent for the first open assessment workout, flagged so
     * recording runs in auto-calibration mode, or null when there is no such workout.
     */
    private Intent getAssesmentWorkoutIntent() {
    
        final Intent intent = new Intent(this, RecordingScreen.class);
        // Can be null when no uncompleted assessment workout exists, in which case no intent is
        // built.
        final BaseIntervalWorkout workout = getAssessmentWorkout();
        if (workout == null) {
            return null;
        }
        
        // Saves workout class settings for this workout id in local settings before the intent is
        // returned, so they are in place when the recording screen starts.
        WorkoutClassSettingsHelper.writeSettings(
                this.localSettingsService,
                workout.getWorkoutId(),
                10);		
        
        // The recording screen receives the workout under the "workoutId" extra together with the
        // auto-calibration flag.
        intent.putExtra("workoutId", workout.getWorkoutId());
        intent.putExtra(AUTO_CALIBRATION_ACTIVE, true);
        
        return intent;
    }

    /**
     * Returns the first interval workout, in the order the service lists them, that is an
     * assessment and not completed. It returns null when none qualifies or the list is empty. A
     * data access failure is logged and rethrown as an unchecked IllegalStateException, so it
     * propagates out of the click handler that asked for the workout.
     */
    private BaseIntervalWorkout getAssessmentWorkout() {
        BaseIntervalWorkout workout = null;

        try {
            for (BaseIntervalWorkout wo : this.customWorkoutListService.getIntervalWorkouts()) {
                if (wo.getIsAssessment() && !wo.getIsCompleted()) {
                    workout = wo;
                    break;
                }
            }

        } catch (DataAccessException ex) {
            logger.error("Can not get workout list", ex);
            throw new IllegalStateException(ex);
        }

        return workout;
    }

    /**
     * Order matters: the content view must be set before initViews looks up the chart by id and
     * before listeners are attached to the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        enableActionBarBack();
        initViews();
        startWorkoutButton.setOnClickListener(startAssesmentWorkoutListener);
        resetCalibration.setOnClickListener(resetCalibrationListener);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        setActionBarTitle();
    }
    
    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.calibration_full_title));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        // The action-bar home/up button enabled in enableActionBarBack closes this screen rather
        // than navigating to a parent screen.
        case android.R.id.home:
            finish();
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }
    
    private void enableActionBarBack() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initViews() {
        IntervalView chartView = (IntervalView)findViewById(R.id.calibration_workout_IntervalView);

        updateAssessmentWorkout(chartView);
    }

    /**
     * The chart always shows getDemoIntervals, not the assessment workout's real intervals.
     */
    private void updateAssessmentWorkout(IntervalView chartView) {
        

        IntervalDefinition intervalDefinition = getDemoIntervals();

        chartView.updateIntervals(intervalDefinition);
    }
    
    /**
     * Builds a fixed four-interval definition for the preview chart. Durations are 100, 200, 150
     * and 70, with zone color ids 1, 3, 2 and 4 in that order. It also sets a middle repeat count
     * of 2, which IntervalView interprets.
     */
    public IntervalDefinition getDemoIntervals() {
        IntervalDefinition intervalDefinition = new IntervalDefinition();
        
        Interval i1 = new Interval();
        i1.setZoneColorId(1);
        i1.setDuration(100);
        
        Interval i2 = new Interval();
        i2.setZoneColorId(3);
        i2.setDuration(200);
        
        Interval i3 = new Interval();
        i3.setZoneColorId(2);
        i3.setDuration(150);
        
        Interval i4 = new Interval();
        i4.setZoneColorId(4);
        i4.setDuration(70);
        
        intervalDefinition.setNumMiddleIntervalRepeats(2);
        
        Collection<Interval> intervals = Arrays.asList(i1, i2, i3, i4);
        
        intervalDefinition.setIntervals(intervals);
        
        return intervalDefinition;
    }

}
