package com.lorvidex.micoach.client.batelli.calibration;

import android.content.Context;
import android.location.Location;

import com.lorvidex.micoach.client.batelli.calibration.logger.CalibrationDataLogger;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Set;

/**
 * Extends the AbstractBatelliCalibrationService for initializing Batelli calibration based on data from GPS.
 * 
 */

public class GpsBasedBatelliCalibrationService extends AbstractBatelliCalibrationService {

	
	/**
	 * Value of the GPS uncertainty radius, needed for the GPS data validation
	 */
	protected static final float MAX_GPS_ERROR_RADIUS_IN_METERS = 30.0f;

	/**
	 * Maximum time in milliseconds between GPS updates for the data verification, GPS updates with lower frequency
	 * will be discarded
	 */
	protected static final long MAX_GPS_FIX_INTERVAL_IN_MILLISECONDS = 5000l;

	/**
	 * Previous GPS location
	 */
	private Location lastLocation;

	/**
	 * Most recent GPS location
	 */
	private Location actualLocation;

	/**
	 * Aggregated meters from the beginning of calibration, measured by GPS.
	 */
	private float accurateDistance = 0.0f;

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
    public GpsBasedBatelliCalibrationService(WorkoutRunnerService workoutRunnerService,
            StrideSensorCalibrationPreference strideSensorCalibrationPreference,
            BatelliSharedPreferencesHelper batelliSharedPreferencesHelper,
            UserProfileService userProfileService, CalibrationDataLogger calibrationDataLogger,
            Context context, SensorDatabase sensorDatabase) {
        super(workoutRunnerService, strideSensorCalibrationPreference, batelliSharedPreferencesHelper,
                userProfileService, calibrationDataLogger, context, sensorDatabase);
		LOGGER.debug("GPS based calibration started");
	}

	/**
	 * Validates GPS accuracy radius.
	 * 
	 * @param location
	 *            GPS track point to be checked
	 * @return true if the GPS accuracy radius is small enough for successful calibration, false otherwise.
	 */
	private boolean validateGpsAccuracy(Location location) {
		// Accuracy is the uncertainty radius in metres; exactly 30 m is rejected.
		return location.getAccuracy() < MAX_GPS_ERROR_RADIUS_IN_METERS;
	}

	/**
	 * Validates update frequency of GPS data. Source and destination in milliseconds.
	 * 
	 * @param location
	 *            current GPS track point
	 * @return true if the GPS update frequency is high enough for successful calibration, false otherwise.
	 */
	private boolean validateGpsDataFrequency(Location location) {
		boolean ret = true;

        // The first fix after a reset has no predecessor and is always accepted.
        if(lastLocation != null){
        	// The gap is compared as an absolute value, so out-of-order timestamps still pass.
        	if(mSecondsBetweenTimestamps(lastLocation.getTime(), location.getTime()) <= MAX_GPS_FIX_INTERVAL_IN_MILLISECONDS){
        		ret = true;
        	}else{
        		ret = false;
        	}
        }
		return ret;
	}

	
	/**
	 * Calculate the difference between timestamps.
	 * 
	 * @param timeInMs1
	 * @param timeInMs2
	 * @return difference in milliseconds
	 */
	private long mSecondsBetweenTimestamps(long timeInMs1, long timeInMs2) {
	    long ret;
	    if(timeInMs1 > timeInMs2){
	     ret = timeInMs1 - timeInMs2;
	    }else{
	        ret = timeInMs2 - timeInMs1;
	    }
	    LOGGER.debug("MilliSeconds between timestamps: "+Long.toString(ret));
	    return ret;
	}
		
    /**
     * Receive GPS data and check if user's actual speed is in the green zone. Value of GPS based distance received
     * for the calibration, measured in kilometers.
     * 
     * @param sensor
     *            source of GPS data.
     * @param data
     *            containing location information.
     */
    @Override
    public void receivedLocation(Sensor sensor, LocationReading data){
    	 LOGGER.debug("Location recieved: "+data.getLocation().toString()); 
    	 if(this.isGreenZone()){
    		 processLocation(data.getLocation());
    		 // accurateDistance is accumulated in metres and converted to km here. It is passed
    		 // even after a rejected fix, in which case it is 0 after the reset.
    		 setAccurateDistance(accurateDistance * CONVERT_FROM_M_TO_KM);
    	 }else{
    		 // Leaving the green zone at any moment discards all accumulated GPS and Batelli
    		 // distance.
    		 resetCalibrationService();
    	 }
    	 super.receivedLocation(sensor, data);
    }
        
    /**
     * GPS Location object processing. Validates GPS accuracy and frequency, then is stored for further processing.
     * 
     * @param location
     *            GPS data to be processed.
     */
	private void processLocation(Location location) {
		// Every fix is logged, including ones rejected below.
		calibrationDataLogger.writeLocationLog(location);
		 if(validateGpsAccuracy(location)){
			 if(validateGpsDataFrequency(location)){
	    		LOGGER.debug("Location valid.");
	    		setLocation(location);
	    		calculateAccurateDistance();
			}else{
				resetCalibrationService();
			}
		 }else{
			 resetCalibrationService();
		 }
	}
    
    @Override
    public void resetCalibrationService(){
    	// These are cleared before the parent reset, so the next fix starts a new track.
    	lastLocation = null;
    	actualLocation = null;
    	accurateDistance = 0.0f;
    	super.resetCalibrationService();
    }
    
    /**
     * Calculate the distance traveled between actual and the previous position.
     */
    private void calculateAccurateDistance() {
		// No distance is added until two valid fixes exist.
		if(actualLocation!= null && lastLocation != null){
			accurateDistance +=  actualLocation.distanceTo(lastLocation);
		}
	}

	/**
	 * Store GPS location for the further processing
	 * 
	 * @param location
	 *            current GPS location object.
	 */
    private void setLocation(Location location){
    	// The previous current fix becomes the last one, so distance is summed between consecutive
    	// accepted fixes.
    	lastLocation = actualLocation;
    	actualLocation = location;
    }
        
    @Override
    public void sensorLost(Sensor sensor) {
    	Set<ProvidedService> providedServices = sensor.getProvidedServices();
    	if(providedServices.contains(ProvidedService.LOCATION)){
    		LOGGER.debug("Sensor lost: "+sensor.getName());
    		resetCalibrationService();
    	}
    	super.sensorLost(sensor);
    }

    @Override
    public void startCalibrationService(){
    	// createFiles is called with true for GPS and false for stride.
    	calibrationDataLogger.createFiles(true);
        calibrationLogData.setCalibrationType("GPS");
    	super.startCalibrationService();
    }
}
