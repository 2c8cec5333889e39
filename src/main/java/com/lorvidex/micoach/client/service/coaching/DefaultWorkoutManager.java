package com.lorvidex.micoach.client.service.coaching;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.SpeedSource;
import com.lorvidex.micoach.client.service.workout.pause.AutoPauseController;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.btle.dto.PedometerData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;
import com.lorvidex.utils.CalorieUtils;
import com.lorvidex.utils.UtilsMath;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DefaultWorkoutManager class.
 */
public class DefaultWorkoutManager implements WorkoutManager
{
	/** logger. */
	private final Logger logger = LoggerFactory.getLogger( this.getClass() );

	// current workout stats
	/** stats. */
	private WorkoutStatistics stats;

	/** lastGps reading. */
	private GpsReading lastGpsReading;
	/** last stride data. */
	private StrideData lastStrideData;
	/** last resume time. */
	private long lastResumeTime;
	/** last pause time. */
	private long lastPauseTime;
	/** total pause time. */
	private long totalPauseTime;
	/** last hrm timestamp. */
	private long lastHrmTimestamp;
	/** last sdm timestamp. */
	private long lastSdmTimestamp;
	/** workout start time. */
	private long workoutStartTime;
	
	/** reading collector. */
	private WorkoutReadingCollector readingCollector;

	/** configuration settings. */
	private boolean gpsWorkout;
	/** sdm workout flag. */
	private boolean sdmWorkout;
	/** hrm workout flag. */
	private boolean hrmWorkout;
	/** indicates usage of dual mode cardio batteli sensor. */
	private boolean batelliDualModeWorkout;

	/** current workout isStarted flag. */
	private boolean workoutIsStarted;
	/** current workout isPaused flag. */
	private boolean workoutIsPaused;
	
	/** optimal age. */
	private double optimalAge;
	/** age divider. */
	private double ageDivider;
	/** optimal bmi. */
	private double optimalBMI;
	/** bmi divider. */
	private double bmiDivider;
	/** f male gender adjustment. */
	private double fMaleGenderAdjustment;
	/** f female gender adjustment. */
	private double fFemaleGenderAdjustment;

	/** calorie formula version. */
	private int calorieFormulaVersion;
	/** coefficient of friction. */
	private double coefficientOfFriction;
	/** f frontal area. */
	private double fFrontalArea;
	/** f density of air. */
	private double fDensityOfAir;
	/** coefficient of air. */
	private double coefficientOfAir;
	/** calorie multiplier. */
	private double calorieMultiplier;
	/** f equipment weight. */
	private double fEquipmentWeight;
	/** acsm multiplier. */
	private double acsmMultiplier;
	/** acsm base vo2. */
	private double acsmBaseVO2;

	/** indicates if current activity type is of cycling type. */
	private boolean hasCyclingActivityType;

	/** f user bmi. */
	private double fUserBMI;
	/** f user age. */
	private double fUserAge;
	/** f user top of red. */
	private int fUserTopOfRed;
	/** f user top of green. */
	private int fUserTopOfGreen;
	
	/** coaching context. */
	private CoachingContext coachingContext;
	
	/** time provider. */
	private TimeProvider timeProvider;
	
	/** user profile. */
	private UserProfileService userProfile;
	
	/** auto pause controller */
	private AutoPauseController autoPauseController;
	
	/**
	 * Instantiates a new default workout manager.
	 * 
	 * @param coachingContext the coaching context
	 * @param timeProvider the time provider
	 * @param globSettings the glob settings
	 * @param actType the act type
	 * @param userProfile the user profile
	 * @param autoPauseController the auto pause controller
	 * @throws DataAccessException the data access exception
	 */
	public DefaultWorkoutManager(CoachingContext coachingContext, TimeProvider timeProvider, GlobalSettings globSettings, ActivityType actType,
			UserProfileService userProfile, AutoPauseController autoPauseController) throws DataAccessException
	{
		this.coachingContext = coachingContext;
		
		// The collector receives a stats snapshot on each SDM reading that moves distance.
		readingCollector = coachingContext.getReadingCollector();

		this.timeProvider = timeProvider;
		this.userProfile = userProfile;
		this.autoPauseController = autoPauseController;

		// initialize the workout stats
		stats = new WorkoutStatistics();

		// local cache of the session configuration and settings.
		this.gpsWorkout = coachingContext.getSessionConfiguration().isGps();
		this.hrmWorkout = coachingContext.getSessionConfiguration().isHrm();
		this.sdmWorkout = coachingContext.getSessionConfiguration().isSdm();
		this.batelliDualModeWorkout = coachingContext.getSessionConfiguration().isBatelliDualMode();

		this.optimalAge = globSettings.getOptimalAge();
		this.ageDivider = globSettings.getAgeDivider();
		this.optimalBMI = globSettings.getOptimalBMI();
		this.bmiDivider = globSettings.getBMIDivider();
		this.fMaleGenderAdjustment = globSettings.getMaleGenderAdjustment();
		this.fFemaleGenderAdjustment = globSettings.getFemaleGenderAdjustment();

		this.calorieFormulaVersion = actType.getCalorieFormulaVers();
		this.coefficientOfFriction = actType.getCoefficientOfFriction();
		this.fFrontalArea = actType.getFrontalArea();
		this.fDensityOfAir = actType.getDensityOfAir();
		this.coefficientOfAir = actType.getCoefficientOfAir();
		this.calorieMultiplier = actType.getCalorieMultiplier();
		this.fEquipmentWeight = actType.getEquipmentWeight();
		this.acsmMultiplier = actType.getAcsmMultiplier();
		this.acsmBaseVO2 = actType.getAcsmBaseVo2();

		this.hasCyclingActivityType = actType.getActivityTypeId() == ActivityTypeId.CYCLE.getId();

		// Weight and height must be loaded before the BMI below is computed from them.
		refreshStats();

		fUserBMI = UtilsMath.calculateBMI(stats.getUserWeight(), stats.getUserHeight());
		Date dateOfBirth = userProfile.getEntity().getDateOfBirth();
		fUserAge = UtilsMath.ageDifference(dateOfBirth, new Date(timeProvider.now()));
		// Heart rate zone ceilings are read once here; the HR calorie formula uses these cached
		// values for the whole workout.
		fUserTopOfRed = userProfile.getZoneForColorId(4).getUpperBpmBoundary();
		fUserTopOfGreen = userProfile.getZoneForColorId(2).getUpperBpmBoundary();

		// Leaves the manager stopped and unpaused; no reading is counted until startWorkout runs.
		resetState();
		refreshSettings();
	}

	/**
	 * Refresh stats.
	 * 
	 * @throws DataAccessException the data access exception
	 */
	private void refreshStats() throws DataAccessException
	{
		stats.setUserIsMale(userProfile.getEntity().getGender() == Gender.MALE);
		stats.setUserWeight(userProfile.getEntity().getWeight());
		stats.setUserHeight(userProfile.getEntity().getHeight());
	}
	
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#getWorkoutStatistics()
	 */
	@Override
	public WorkoutStatistics getWorkoutStatistics()
	{
		WorkoutStatistics currStats = this.stats;
		// Duration is wall time since start minus completed pauses; a pause still in progress is
		// not subtracted until resume or stop. Example: start at 0, now 600000, 60000 paused gives
		// 540000 ms.
		long timeDelta = timeProvider.now() - this.workoutStartTime;
		long newDuration = timeDelta - totalPauseTime;
		this.stats.setTotalWorkoutDuration(newDuration);
		
		// If no GPS Sensor, then set GPS Duration to Workout Duration. 
		// Needed for Average Pace and Top Pace calculations
		if(!this.gpsWorkout)
		{
			// Without GPS the GPS duration mirrors workout duration so pace averages still have a
			// time base.
			this.stats.setTotalGPSDuration(this.stats.getTotalWorkoutDuration());
		}
		return currStats;
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#getWorkoutDistanceCalibrationFactor()
	 */
	public float getWorkoutDistanceCalibrationFactor()
	{
		return stats.getCalibrationFactor();
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#pauseWorkout(long)
	 */
	public synchronized void pauseWorkout(long pauseTimestamp)
	{
		if(workoutIsStarted && !workoutIsPaused)
		{
			workoutIsPaused = true;
			// Credits the time from the last fix up to the pause, then drops the fix so the first
			// point after resume is not joined to it.
			if(lastGpsReading != null)
				stats.setTotalGPSDuration(stats.getTotalGPSDuration() + pauseTimestamp - lastGpsReading.getTimestamp());
			lastPauseTime = pauseTimestamp;
			// prevent 2nd segment starting point from toasting distance calcs
			lastGpsReading = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#reportCurrentSpeed(float)
	 */
	public synchronized void reportCurrentSpeed(float currentSpeed)
	{
		if(workoutIsStarted && !workoutIsPaused)
		{
			stats.setCurrentSpeed(currentSpeed);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#reportGpsReading(com.lorvidex.micoach.client.store.domain.data.GpsReading)
	 */
	public synchronized void reportGpsReading(GpsReading nextPoint)
	{
		if(workoutIsStarted && !workoutIsPaused)
		{
			// GPS drives distance for cycling always, and for other activities only when no stride
			// sensor is configured.
			if(lastGpsReading != null && (hasCyclingActivityType || !sdmWorkout))
			{
				long timeDelta = nextPoint.getTimestamp() - lastGpsReading.getTimestamp();
				float distDelta = UtilsMath.latLonDistance(lastGpsReading.getLatitude(), lastGpsReading.getLongitude(),
						nextPoint.getLatitude(), nextPoint.getLongitude());
				updateDistance(timeDelta, distDelta);
			}
			//update all the class variables for later use.
			lastGpsReading = nextPoint;
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#reportSdmReading(com.lorvidex.micoach.sensors.btle.dto.StrideData)
	 */
	public synchronized void reportSdmReading(StrideData nextStrideData)
	{
		if(workoutIsStarted && !workoutIsPaused)
		{
			long currentEventTimestamp = nextStrideData.getTimestamp();
			if(coachingContext.getSpeedSource() == SpeedSource.SDM)
			{
				// The first stride reading after start or resume only sets the baseline, because
				// distance is cumulative and needs a previous total.
				if(!hasCyclingActivityType && lastStrideData != null)
				{
					long timeDelta = currentEventTimestamp - lastSdmTimestamp;
					float distDelta = nextStrideData.getTotalDistance() - lastStrideData.getTotalDistance();
					
					// Zero or negative deltas, e.g. from a sensor counter reset, are ignored so
					// total distance never goes down.
					if (distDelta > 0)
					{
						updateDistance(timeDelta, distDelta);
					}
					
					readingCollector.reportStatistics(nextStrideData.getTimestamp(), this.stats);
				}
			}
			
			int currentStrideRate;
			if (hasCyclingActivityType) 
			{
				// For cycling the sensor's rate and count are halved before storing. Example: 180
				// becomes 90.
				currentStrideRate = nextStrideData.getCurrentStrideRate() / 2;
			}
			else 
			{
				currentStrideRate = nextStrideData.getCurrentStrideRate();
			}
			
			int totalSteps = hasCyclingActivityType ? nextStrideData.getTotalStepCount() / 2 : nextStrideData.getTotalStepCount(); 

			stats.setStrideRate(currentStrideRate);
			stats.setTotalSteps(totalSteps);
			stats.setStrideRateReadingsCount(stats.getStrideRateReadingsCount() + 1);
			stats.setTotalStrideRate(stats.getTotalStrideRate() + currentStrideRate);
			
			//update all the class variables for later use.
			lastStrideData = nextStrideData;
			lastSdmTimestamp = currentEventTimestamp;
		}
		// Auto pause is fed even while paused, so the controller can detect motion and trigger a
		// resume.
		if(workoutIsStarted)
		{
			if(sdmWorkout)
			{
				autoPauseController.updateFromSpeedCell(nextStrideData);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#reportWristReading(com.lorvidex.micoach.sensors.btle.dto.WristData)
	 */
	@Override
	public void reportWristReading(WristData wristData)
	{
		if(workoutIsStarted && !workoutIsPaused)
		{
			// Wrist steps are used only when no stride sensor or dual mode device supplies them,
			// to avoid counting steps twice.
			if(!hasCyclingActivityType && !sdmWorkout && !batelliDualModeWorkout)
			{
				stats.setTotalSteps(wristData.getTotalStepCount());
				int currentStrideRate = wristData.getCurrentStrideRate();
				stats.setStrideRate(currentStrideRate);
				stats.setTotalStrideRate(stats.getTotalStrideRate() + currentStrideRate);
				stats.setStrideRateReadingsCount(stats.getStrideRateReadingsCount() + 1);
				if(stats.getMaxStrideRate() < currentStrideRate)
				{
					stats.setMaxStrideRate(currentStrideRate);
				}
			}
		}
	}

	/**
	 * Update distance.
	 * 
	 * @param timeDelta the time delta
	 * @param distDelta the dist delta
	 */
	private void updateDistance(long timeDelta, float distDelta)
	{
		// update totalGPS duration from the timeDelta
		long totalDuration = stats.getTotalGPSDuration() + timeDelta;
		stats.setTotalGPSDuration(totalDuration);
		// update dist total to get a new total distance
		stats.setTotalDistance(stats.getTotalDistance() + distDelta);

		// update calories from distdelta
		if(!hrmWorkout && !batelliDualModeWorkout)
		{
			updateCaloriesFromDistance(timeDelta, distDelta);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#reportHrmReading(com.lorvidex.micoach.client.store.domain.data.HrmReading)
	 */
	public void reportHrmReading(HrmReading hrm)
	{
		if(hrm != null && workoutIsStarted && !workoutIsPaused)
		{
			logger.debug("Received HR: {}", hrm.getHrm());
			// Record the Hrm Value (update all class variables)
			int numHeartRateReadings = stats.getNumHeartRateReadings();

			int currentHrm = hrm.getHrm();
			stats.setTotalHeartRate(stats.getTotalHeartRate() + currentHrm);
			numHeartRateReadings++;
			// Update current HRM
			stats.setCurrentHeartRate(currentHrm);
			stats.setNumHeartRateReadings(numHeartRateReadings);
			// Update min heart rate.
			int minHeartRate = stats.getMinHeartRate();
			// A minimum below 1 means none recorded yet, so the first reading always becomes the
			// minimum.
			if(minHeartRate > currentHrm || minHeartRate < 1)
			{
				logger.debug("{} is the new minimum.", hrm.getHrm());
				minHeartRate = currentHrm;
				stats.setMinHeartRate(minHeartRate);
			}
			// Update max heart rate.
			int maxHeartRate = stats.getMaxHeartRate();
			if(maxHeartRate < currentHrm)
			{
				logger.debug("{} is the new maximum.", hrm.getHrm());
				maxHeartRate = currentHrm;
				stats.setMaxHeartRate(maxHeartRate);
			}
			// Calories from heart rate for hrm and dual mode workouts.
			if((hrmWorkout || batelliDualModeWorkout))
			{
				long currentEventTimestamp = hrm.getData().getTimestamp();
				// The first heart rate reading only sets the timestamp; calories need an interval.
				// Example: readings 5000 ms apart give 5.0 seconds.
				if(lastHrmTimestamp > 0)
				{
					double timeSeconds = (currentEventTimestamp - lastHrmTimestamp) / 1000.0;
					double caloriesDelta = updateCaloriesFromHeartRate(timeSeconds, hrm);
					// The outer check already excludes pauses, so this is always true here.
					if(!workoutIsPaused)
					{
						stats.setTotalCalories(stats.getTotalCalories() + (float) caloriesDelta);
					}
				}
				lastHrmTimestamp = currentEventTimestamp;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#reportPedometerActivity(com.lorvidex.micoach.sensors.btle.dto.PedometerData)
	 */
	@Override
	public void reportPedometerActivity(PedometerData data)
	{
		autoPauseController.updateFromPedometerActivity(data.isStopped());
	}
	
	/**
	 * Reset state.
	 */
    private void resetState()
	{
		workoutIsStarted = false;
		workoutIsPaused = false;
		lastResumeTime = 0;
	}
    
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#resumeWorkout(long)
	 */
    public void resumeWorkout(long resumeTimestamp)
    {
	    if (workoutIsStarted)
        {
	    	if (workoutIsPaused)
	    	{
	    		// clear our last gps coords to prevent a toasted distance calc for new line segment
	    		lastGpsReading = null;
	    		lastStrideData = null;
	    		
	    		// ensure we don't measure "speed" for the first point of the new line segment
	    		// clearing the last speed reading sets the speed to 0 until a new reading comes
	        	// in from the next line segment
	    		stats.setCurrentSpeed(0);

	    		// move the sdm/hrm timestamps to the resume time to get rid of the
	    		// "paused time delta" from the next measurement
	        	long utcTimestamp = resumeTimestamp - timeProvider.getOffset();
	    		lastHrmTimestamp = utcTimestamp;
	    		lastSdmTimestamp = utcTimestamp;
	    		
				lastResumeTime = resumeTimestamp;
	    		workoutIsPaused = false;
				// Must follow lastResumeTime and the unpause; it folds the just ended pause into
				// totalPauseTime and clears lastPauseTime.
				calCummulativePauseTime(resumeTimestamp);
	    		
	    		refreshSettings();
	    		
	    	}
        }
    }
    
    /**
     * Refresh settings.
     */
    private void refreshSettings()
    {
    	autoPauseController.refreshSettings(this);
    	coachingContext.getAutoLapPlacer().refreshSettings();

    }

	/**
	 * Cal cummulative pause time.
	 * 
	 * @param resumeTimestamp the resume timestamp
	 */
	private void calCummulativePauseTime(long resumeTimestamp)
	{
		// Zero means no pause is open, so a second resume or stop adds nothing.
		if(lastPauseTime != 0)
		{
			totalPauseTime += (resumeTimestamp - lastPauseTime);
			lastPauseTime = 0;
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#startNewWorkout(long, com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics)
	 */
	public void startNewWorkout(long workoutStartTime, WorkoutStatistics stats) throws DataAccessException
	{
		// startWorkout sets the start time to now; it is overwritten afterwards with the given
		// time, so the order matters.
		startWorkout(stats);
		this.workoutStartTime = workoutStartTime;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#startWorkout(com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics)
	 */
	public void startWorkout(WorkoutStatistics startingStats) throws DataAccessException
	{
		// we have already been started once, don't alter the workoutStartTime
		if(!workoutIsStarted)
		{
			if(startingStats != null)
			{
				stats = startingStats;
				refreshStats();
			}
			
			this.workoutIsPaused = false;
			this.workoutIsStarted = true;
			this.workoutStartTime = this.timeProvider.now();
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#stopWorkout(long)
	 */
	public WorkoutStatistics stopWorkout(long stopTimestamp)
	{
		WorkoutStatistics finalStats = null;
		if(workoutIsStarted)
		{
			workoutIsStarted = false;
			if(lastGpsReading != null)
				stats.setTotalGPSDuration(stats.getTotalGPSDuration() + stopTimestamp - lastGpsReading.getTimestamp());
			// A workout stopped while paused counts the open pause up to the stop time before
			// duration is read.
			if(workoutIsPaused)
			{
				calCummulativePauseTime(stopTimestamp);
			}
			// Statistics are read before resetState, while the start time and pause totals are
			// still valid.
			finalStats = getWorkoutStatistics();
			resetState();
		}
		return finalStats;
	}

	/**
	 * Update calories from distance.
	 * 
	 * @param timeDelta the time delta
	 * @param distDelta the dist delta
	 */
	private void updateCaloriesFromDistance(long timeDelta, float distDelta)
	{
		// Distance is scaled by the calibration factor and converted from miles to metres, time
		// from ms to seconds. Example: 0.01 miles at factor 1.0 is about 16.09 m.
		distDelta *= stats.getCalibrationFactor();
		float calorieDelta = (float) CalorieUtils.calculateCalories(UtilsMath.milesToKm(distDelta) * 1000.0,
				((double) timeDelta) / 1000, stats.getSpeed(false), calorieFormulaVersion, optimalAge, ageDivider,
				optimalBMI, bmiDivider, fMaleGenderAdjustment, fFemaleGenderAdjustment, coefficientOfFriction,
				fFrontalArea, fDensityOfAir, coefficientOfAir, calorieMultiplier, fEquipmentWeight, acsmMultiplier,
				acsmBaseVO2, stats.getUserIsMale(), stats.getUserWeight(), fUserBMI, fUserAge);
		stats.setTotalCalories(stats.getTotalCalories() + calorieDelta);
	}
	
	/**
	 * Update calories from heart rate.
	 * 
	 * @param timeDelta the time delta
	 * @param hrm the hrm
	 * 
	 * @return the double
	 */
	private double updateCaloriesFromHeartRate(double timeDelta, HrmReading hrm)
	{
		double caloriesDelta = CalorieUtils.calculateCaloriesHR(timeDelta, hrm.getHrm(), stats.getUserIsMale(),
				fUserTopOfRed, fUserTopOfGreen, stats.getUserWeight(), fUserBMI, fUserAge);
		return caloriesDelta;
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#setWorkoutStartTime(long)
	 */
	public void setWorkoutStartTime(long workoutStartTime)
	{
		this.workoutStartTime = workoutStartTime;
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#getWorkoutStartTime()
	 */
	public long getWorkoutStartTime()
	{
		return workoutStartTime;
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#getTotalPauseTime()
	 */
	public long getTotalPauseTime()
	{
		return totalPauseTime;
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#getLastPauseTime()
	 */
	public long getLastPauseTime()
	{
		return lastPauseTime;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#getLastResumeTime()
	 */
	public long getLastResumeTime()
	{
		return lastResumeTime;
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.coaching.WorkoutManager#isCyclingActivityType()
	 */
	public boolean isCyclingActivityType()
	{
		return hasCyclingActivityType;
	}

}
