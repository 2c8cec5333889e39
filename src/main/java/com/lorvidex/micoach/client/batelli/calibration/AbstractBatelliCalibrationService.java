package com.lorvidex.micoach.client.batelli.calibration;

import android.content.Context;

import com.lorvidex.micoach.client.batelli.calibration.logger.CalibrationDataLogger;
import com.lorvidex.micoach.client.batelli.calibration.logger.CalibrationLogData;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of stride and GPS based Batelli calibration services. Receives the values of the sensors, only such data
 * is logged. Calibration is activated only if all the data are in the green zone. Notifies the user about the success
 * via the CalibrationEventListener interface.
 * 
 */
@Singleton
public abstract class AbstractBatelliCalibrationService extends SensorServiceBroadcastReceiver implements
    BatelliCalibrationService {

	protected static final int CONVERT_FROM_MM_TO_M = 1000;

	protected static final float CONVERT_FROM_MPS_TO_KMPH = 3.6f;

	protected static final float CONVERT_FROM_MS_TO_S = 0.001f;

	protected static final float CONVERT_FROM_M_TO_KM = 0.001f;
	
	/**
	 * Minimum distance needed before calibration is done
	 */
	protected static final float MIN_ACCURATE_DISTANCE_IN_KM = 0.4f;
	
	/**
	 * Lowest allowed value of the correction factor
	 */
	protected static final float MIN_CALIBRATION_FACTOR = 0.5f;

	/**
	 * Maximum allowed value of the correction factor
	 */
	protected static final float MAX_CALIBRATION_FACTOR = 1.5f;
	
	/**
	 * Default value of the calibration factor, to be used when no calibration is done.
	 */
	protected static final float DEFAULT_CALIBRATION_FACTOR = 1.0f;
	
	
	/**
	 * Logger for this class
	 */
	protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractBatelliCalibrationService.class);
	
	/**
	 * SharedPreference for storing calibration factors
	 */
    private StrideSensorCalibrationPreference strideSensorCalibrationPreference;
    
    /**
     * SharedPreference for Dirty flag
     */
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    


	/**
	 * Application context
	 */
	private Context context;
	
	/**
	 * WorkoutRunnerService
	 */
	private WorkoutRunnerService workoutRunnerService;
	
	/**
	 * Event listener which provides callbacks for results and errors
	 */
	private CalibrationEventListener calibrationEventListener;
	
	/**
	 * Correction factor used during the data logging, previously saved
	 */
	private float oldCalibrationFactor;
	

	
	/**
	 * Aggregated kilometers from the beginning of calibration read from Batelli.
	 */
	private float batelliDistance;
	
	/**
	 * Used to store starting distance for the batelli distance correction.
	 */
	private float batelliStartingDistance;

	
	/**
	 * New factor, calculated by multiplying oldCalibrationFactor by ration of distances of Excel execution
	 */
	private float newCalibrationFactor;

	/**
	 * Database for obtaining Batelli object
	 */
	private SensorDatabase sensorDatabase;

	
	/**
	 * Batelli object
	 */
	private Sensor batelli;
	

	/** 
	 * Lowest speed wrt which calibration can be done (lowest border of the green zone)
	 */
	private float greenZoneBottomSpeed;
	
	
	/**
	 * Highest speed wrt which calibration can be done (top border of the green zone)
	 */
	private float greenZoneTopSpeed;



    /**
     * Used for writing data from sensors to the files
     */
    protected CalibrationDataLogger calibrationDataLogger;

    /**
     * All the data required for successful calibration of the Batelli sensor.
     */
    protected CalibrationLogData calibrationLogData;

    /**
     * Constructor.
     * 
     * @param workoutRunnerService
     *            service providing data for the calibration
     * @param strideSensorCalibrationPreference
     *            shared preferences storing correction factor
     * @param batelliSharedPreferencesHelper
     *            shared preferences storing dirty flag
     * @param userProfileService
     *            provides user's green zone parameters
     * @param context
     * @param sensorDatabase
     */
    @Inject
    public AbstractBatelliCalibrationService(WorkoutRunnerService workoutRunnerService,
        StrideSensorCalibrationPreference strideSensorCalibrationPreference,
        BatelliSharedPreferencesHelper batelliSharedPreferencesHelper,
        UserProfileService userProfileService, CalibrationDataLogger calibrationDataLogger,
        Context context, SensorDatabase sensorDatabase) {
        super();
        this.workoutRunnerService = workoutRunnerService;
        this.strideSensorCalibrationPreference = strideSensorCalibrationPreference;
        this.batelliSharedPreferencesHelper = batelliSharedPreferencesHelper;
        this.calibrationDataLogger = calibrationDataLogger;
        this.sensorDatabase = sensorDatabase;
        // On DataAccessException, both bounds stay at 0 km/h. In that case only a speed of exactly
        // 0 counts as green zone.
        getGreenZonesValues(userProfileService);
        this.context = context;
        // A value of 0 marks "no factor computed yet"; 0 lies outside the 0.5–1.5 valid range.
        this.newCalibrationFactor = 0.0f;
        this.batelliDistance = 0.0f;
        this.batelliStartingDistance = 0.0f;
        this.calibrationLogData = new CalibrationLogData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCalibrationEventListener(CalibrationEventListener calibrationEventListener){
    	this.calibrationEventListener = calibrationEventListener;
		LOGGER.debug("Calibration event listener was set.");
    }
    
    /**
     * Set green zone limits wrt user's profile.
     * 
     * @param userProfileService
     *            Provider of user's profile.
     */
    private void getGreenZonesValues(UserProfileService userProfileService) {
    	try{
    		// Colour id 2 is the zone whose speed limits define the green zone.
    		MiCoachZone zone = ZoneUtils.getZoneForColorId(userProfileService.getEntity(), 2);
    		greenZoneBottomSpeed= UtilsMath.thousandthMetersPerSecToKph(zone.getSlowSpeedBoundary());
    		greenZoneTopSpeed= UtilsMath.thousandthMetersPerSecToKph(zone.getFastSpeedBoundary());
		} catch (DataAccessException e){
			LOGGER.error("Missing zone info");
		}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void sensorLost(Sensor sensor) {
    	Set<ProvidedService> providedServices = sensor.getProvidedServices();
    	if(providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)){
    		LOGGER.debug("Sensor lost: "+sensor.getName());
    		// Losing the Batelli discards all progress, so calibration restarts from zero
    		// distances.
    		resetCalibrationService();
    	}
    	super.sensorLost(sensor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startCalibrationService(){
       	registerForAllEvent(context);
		LOGGER.debug("Calibration service started");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetCalibrationService(){
		LOGGER.debug("Calibration service was reset.");
    	newCalibrationFactor = 0.0f;
    	batelliStartingDistance = 0.0f;
    	batelliDistance = 0.0f;
    	calibrationLogData.setSuccess(false);
    	// Every reset writes a failed-attempt log entry before the data object is replaced.
    	this.calibrationDataLogger.writeCalibrationLog(calibrationLogData);
    	// The calibration type is carried over to the new log data, because it is only set once in
    	// startCalibrationService.
    	String ct = calibrationLogData.getCalibrationType();
    	calibrationLogData = new CalibrationLogData();
    	calibrationLogData.setCalibrationType(ct);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopCalibrationService(){
    	unregister();
        calibrationDataLogger.close();
		LOGGER.debug("Calibration service stopped.");
    }

    /**
     * Calculates calibration factor as the ratio of excel distance and Batelli distnace, multiplied by the original
     * calibration factor.
     * 
     * @param accurateDistance
     *            distance from accurate sensor source - used in calculation.
     */
    private void calculateCalibrationFactor(float accurateDistance) {
    	// The stored Batelli distance already includes the old factor, so dividing by it recovers
    	// the raw distance before the ratio is taken. Example: accurate 0.45 km, Batelli 0.5 km,
    	// old factor 1.25 gives 0.45 / 0.4 = 1.125. If batelliDistance is 0 the result is infinite
    	// and fails the range check.
    	this.newCalibrationFactor = accurateDistance/(batelliDistance/oldCalibrationFactor);
		LOGGER.debug("Calibration factor calculated. New factor: "+Float.toString(newCalibrationFactor));
    }
   
    /**
     * Checks if calibration factor is within the min max range.
     * 
     * @return true if factor is valid, false otherwise.
     */
    private boolean isCalibrationFactorValid() {
    	boolean ret = false;
    	// Both bounds are inclusive. Factors outside 0.5–1.5 are treated as implausible and
    	// trigger a reset instead of being saved.
    	if(newCalibrationFactor >= MIN_CALIBRATION_FACTOR && newCalibrationFactor <= MAX_CALIBRATION_FACTOR){
            ret = true;
        }
        return ret;
    }
    
    /**
     * Checks if user's speed is in the green zone.
     * 
     * @return true when speed is in green zone.
     */
    protected boolean isGreenZone(){
    	// A missing WorkoutStatistics counts as outside the green zone, which causes callers to
    	// reset.
    	boolean ret = true;
    	WorkoutStatistics ws = workoutRunnerService.getWorkoutStatistics();
    	if(ws != null){
    		float actualSpeed = ws.getSpeed(true);
    		// Speed is compared in km/h against bounds converted from thousandths of metres per
    		// second.
    		if(actualSpeed >= greenZoneBottomSpeed && actualSpeed <= greenZoneTopSpeed){
            	ret = true;
            }else{
            	ret = false;
            }
    	}else{
    		ret = false;
    		LOGGER.error("Workout statistics null!");
    	}
    	
    	return ret;
    }
    
    /**
     * Receives the distance from the accurate source and activates calibration when the distance is sufficient.
     * 
     * @param accurateDistance
     *            distance argument received in kilometers
     */
    protected void setAccurateDistance(float accurateDistance){
    	
		LOGGER.debug("Accurate distance: "+Float.toString(accurateDistance));
    	if(checkDistanceSufficiency(accurateDistance)){
            startCalibration(accurateDistance);
        }
    	
    }

    /**
     * Initiates calibration after needed data is collected.
     * 
     * @param accurateDistance
     *            distance from sensor used during calibration.
     */
    private void startCalibration(float accurateDistance) {
        calibrationLogData.setAccurateDistance(accurateDistance);
        calibrationLogData.setBatelliDistance(batelliDistance);
        calibrationLogData.setOldCalibrationFactor(oldCalibrationFactor);
        calculateCalibrationFactor(accurateDistance);
        if (isCalibrationFactorValid()) {
            calibrateBatelli();
            // A successful calibration unregisters and closes the logger, so a new start is needed
            // before calibrating again.
            stopCalibrationService();
    		LOGGER.debug("Batelli calibrated.");
        }else{
    		LOGGER.debug("Calibration service reset - invalid factor or not in green zone");
    		// An out-of-range factor discards the whole run, including the logged data.
    		resetCalibrationService();
        }
    }
    
    /**
     * Applies the calculated calibration factor
     */
	private void calibrateBatelli() {
		StrideSensorCalibrationPreference.Calibration newCalibration = new StrideSensorCalibrationPreference.Calibration(
				newCalibrationFactor, System.currentTimeMillis());
		// The factor is saved per device serial number. The dirty flag is then set so the new
		// value is pushed to the device.
		strideSensorCalibrationPreference.save(batelli.getSerialNumber(), newCalibration);
		batelliSharedPreferencesHelper.setDirty();
		// The listener must already be set; no null check is made.
		calibrationEventListener.onSuccess(batelli, newCalibration);
        calibrationLogData.setNewCalibrationFactor(newCalibrationFactor);
        calibrationLogData.setSuccess(true);
        calibrationDataLogger.writeCalibrationLog(calibrationLogData);
		LOGGER.debug("New calibration factor: "+Float.toString(newCalibrationFactor));
	}
    
	/**
	 * Receives data from Batelli, preserves the sensor object for further storing calibration data.
	 * 
	 * @param sensor
	 *            preserved for the further use.
	 * @param data
	 *            containing stride data used for calibration.
	 */
    @Override
    public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData data) {
    	cacheSensor(sensor);
		// This dereferences the field set by cacheSensor, not the sensor argument, so it must run
		// after cacheSensor.
		StrideSensorCalibrationPreference.Calibration oldCalibration =  strideSensorCalibrationPreference.loadCalibrationProperties(batelli.getSerialNumber());
    	
        if(oldCalibration != null){
        	this.oldCalibrationFactor = oldCalibration.getCf();
        }else{
        	this.oldCalibrationFactor = DEFAULT_CALIBRATION_FACTOR;
        }
        
        this.batelliDistance = data.getBatelliStatisticsEvent().getDistance() * CONVERT_FROM_M_TO_KM;
        
        // A reading of exactly 0.0 doubles as "not yet set", so the baseline is taken from the
        // first non-zero distance after a reset. Later distances are relative to that baseline.
        if(batelliStartingDistance == 0.0f){
        	batelliStartingDistance = batelliDistance;
        }
        // This makes the distance relative to the start of calibration. The first event after a
        // reset therefore always yields 0 km.
        this.batelliDistance -= batelliStartingDistance;
        
        LOGGER.debug("Batelli event recieved:"+Float.toString(batelliDistance)+" ; "+Float.toString(batelliStartingDistance));
        // The cached sensor is forwarded to the parent instead of the one received.
        super.onBatelliEventDataReceived(this.batelli, data);
    }

	/**
	 * Checks if Batelli object is already cached, determines if it is dual or single and stores appropriate object
	 * 
	 * @param sensor
	 *            reference to be stored is cache is filed
	 */
	private void cacheSensor(Sensor sensor) {
		// This compares addresses by reference. An equal address held in a different object still
		// triggers a fresh database lookup.
		if(batelli == null || batelli.getAddress() != sensor.getAddress()){
			
			Sensor sensorForService = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
			// If the database holds no sensor for BATELLI_SERVICE, this call throws. Otherwise the
			// database entry is preferred over the broadcast sensor when the addresses match.
			if(sensorForService.getAddress().equals(sensor.getAddress())){
				batelli = sensorForService;
			}else{
				batelli = sensor;
			}			
		}
	}

    /**
     * Checks if correct value of distance is set from the accurate sensor.
     * 
     * @param accurateDistance
     *            value to be checked.
     * @return true if the value is at least 400 meters, false otherwise.
     */
    protected boolean checkDistanceSufficiency(float accurateDistance) {
        // 0.4 km is 400 m. Below it, data keeps accumulating and no factor is computed.
        return (accurateDistance >= MIN_ACCURATE_DISTANCE_IN_KM);
    }
}
