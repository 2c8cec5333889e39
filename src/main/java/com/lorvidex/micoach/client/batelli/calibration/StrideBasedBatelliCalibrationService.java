package com.lorvidex.micoach.client.batelli.calibration;

import android.content.Context;

import com.lorvidex.micoach.client.batelli.calibration.logger.CalibrationDataLogger;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

/**
 * Extends the AbstractBatelliCalibrationService for initializing Batelli calibration based on data from Excel sensor.
 * 
 */

public class StrideBasedBatelliCalibrationService extends AbstractBatelliCalibrationService {

	/**
	 * Aggregated distance read from excel.
	 */
	private float accurateDistance = 0.0f;

	/**
	 * Used to store starting value of excel distance for the correction.
	 */
    private float startingDistance = 0.0f;

    /**
     * Constructor.
     * @param workoutRunnerService service providing data for the calibration
     * @param strideSensorCalibrationPreference shared preferences storing correction factor
     * @param batelliSharedPreferencesHelper shared preferences storing dirty flag
     * @param userProfileService provides user's green zone parameters
     * @param context
     * @param sensorDatabase
     */
    @Inject
    public StrideBasedBatelliCalibrationService(WorkoutRunnerService workoutRunnerService,
            StrideSensorCalibrationPreference strideSensorCalibrationPreference,
            BatelliSharedPreferencesHelper batelliSharedPreferencesHelper,
            UserProfileService userProfileService, CalibrationDataLogger calibrationDataLogger,
            Context context, SensorDatabase sensorDatabase) {
        super(workoutRunnerService, strideSensorCalibrationPreference, batelliSharedPreferencesHelper,
                userProfileService, calibrationDataLogger, context, sensorDatabase);
		LOGGER.debug("Stride based calibration started");
	}

    /**
     * Receive stride data from Excel sensor, check if user's actual speed is in the green zone. Value of excel distance
     * received for the calibration, measured in kilometers.
     * 
     * @param sensor
     *            source of stride data.
     * @param data
     *            containing Excel measured distance information
     */
    @Override
    public void receivedStride(Sensor sensor, StrideData data){
       	if(isGreenZone()){
    		// Total distance is cumulative since the sensor started and is converted from miles to
    		// km. The baseline below turns it into distance since calibration began.
    		accurateDistance = UtilsMath.milesToKm(data.getTotalDistance());
    		// A reading of 0.0 doubles as "baseline unset". A sensor reporting 0 first keeps
    		// re-taking the baseline until it moves.
    		if(startingDistance == 0.0f){
                startingDistance = accurateDistance;
            }
    		accurateDistance -= startingDistance;
    		LOGGER.debug("Stride data recieved: "+Float.toString(accurateDistance));
    		setAccurateDistance(accurateDistance);
    		
    	}else{
    		// Leaving the green zone resets both the stride baseline and the Batelli baseline.
    		resetCalibrationService();
    	}
        super.receivedStride(sensor, data);
    }

    @Override
    public void resetCalibrationService(){
    	// The baseline is cleared so the next green-zone reading starts a fresh measurement.
    	this.accurateDistance = 0.0f;
        this.startingDistance = 0.0f;
    	super.resetCalibrationService();
    }

    @Override
    public void startCalibrationService(){
    	calibrationDataLogger.createFiles(false);
        calibrationLogData.setCalibrationType("STRIDE");
    	super.startCalibrationService();
    }
}
