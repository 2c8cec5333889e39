/*
 * Holds the parsed values of one completed workout as a mutable bean whose package-private fields
 * start at zero, empty strings or empty lists. WorkoutDataReader fills it field by field in stream
 * order. It sets the cardio fields only when workoutType is 1 and the training-component list only
 * otherwise, so the other group keeps its defaults. Each count field is independent of its list,
 * and setting a list leaves the matching count unchanged.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Temporary DAO object, stores parsing result of single completed workout.
 * 
 */
public class WorkoutReaderDao
{
	/**
	 * Decides which optional group gets filled; WorkoutDataReader reads it with bounds 1 and 2.
	 */
	int workoutType = 0;
	int completedWorkoutID = 0;
	String workoutName = "";
	/**
	 * The only long field; the start time is read with a lower bound of 0.
	 */
	long localStartTime = 0;
	int workoutDuration = 0;
	int totalCalories = 0;
	int workoutTypeID = 0;
	int actTypeID = 0;
	/**
	 * A flag kept as an int and read with bounds 0 and 1. gpsActive, isAssessment and
	 * hasAssociatedRoute follow the same rule, while hasSSData is read without bounds.
	 */
	int hasHRMData = 0;
	int avgHeartRate = 0;
	int minHeartRate = 0;
	int maxHeartRate = 0;
	String userNote = "";
	/**
	 * Read with bounds 0 and 5, as is targetZone.
	 */
	int userRating = 0;
	int shoeID = 0;
	String coachFeedback = "";
	int deviceID = 0;
	int workoutOrderNumber = 0;
	/**
	 * Not tied to the size of deviceAccessories; it changes only through its own setter.
	 */
	int numDeviceAccessories = 0;
	/**
	 * Starts as an empty list, so getDeviceAccessories returns a non-null list until a setter
	 * replaces it.
	 */
	List<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>();
	// CARDIO workouts only
	int totalDistance = 0;
	int targetZone = 0;
	int gpsActive = 0;
	int isAssessment = 0;
	int hasSSData = 0;
	int avgStrideRate = 0;
	int minStrideRate = 0;
	int maxStrideRate = 0;
	int hasAssociatedRoute = 0;
	/**
	 * Like the other count fields, it stays 0 unless setNumColorBarIntervals is called, whatever
	 * the list holds.
	 */
	int numColorBarIntervals = 0;
	List<Interval> colorBarIntervals = new ArrayList<Interval>();
	/**
	 * Although declared among the cardio fields, the run score is read for every workout type,
	 * before the type branch.
	 */
	int runScore = 0;
	// TRAINING_COMPONENT Workouts only
	int numTrainingComponents = 0;
	/**
	 * Stays empty for cardio workouts, since only the non-cardio branch sets it.
	 */
	List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();

	public int getRunScore()
	{
		return this.runScore;
	}

	public void setRunScore( int runScore )
	{
		this.runScore = runScore;
	}

	public int getWorkoutType()
	{
		return this.workoutType;
	}

	public void setWorkoutType( int workoutType )
	{
		this.workoutType = workoutType;
	}

	public int getCompletedWorkoutID()
	{
		return this.completedWorkoutID;
	}

	public void setCompletedWorkoutID( int completedWorkoutID )
	{
		this.completedWorkoutID = completedWorkoutID;
	}

	public String getWorkoutName()
	{
		return this.workoutName;
	}

	public void setWorkoutName( String workoutName )
	{
		this.workoutName = workoutName;
	}

	public long getLocalStartTime()
	{
		return this.localStartTime;
	}

	public void setLocalStartTime( long localStartTime )
	{
		this.localStartTime = localStartTime;
	}

	public int getWorkoutDuration()
	{
		return this.workoutDuration;
	}

	public void setWorkoutDuration( int workoutDuration )
	{
		this.workoutDuration = workoutDuration;
	}

	public int getTotalCalories()
	{
		return this.totalCalories;
	}

	public void setTotalCalories( int totalCalories )
	{
		this.totalCalories = totalCalories;
	}

	public int getWorkoutTypeID()
	{
		return this.workoutTypeID;
	}

	public void setWorkoutTypeID( int workoutTypeID )
	{
		this.workoutTypeID = workoutTypeID;
	}

	public int getActTypeID()
	{
		return this.actTypeID;
	}

	public void setActTypeID( int actTypeID )
	{
		this.actTypeID = actTypeID;
	}

	public int getHasHRMData()
	{
		return this.hasHRMData;
	}

	public void setHasHRMData( int hasHRMData )
	{
		this.hasHRMData = hasHRMData;
	}

	public int getAvgHeartRate()
	{
		return this.avgHeartRate;
	}

	public void setAvgHeartRate( int avgHeartRate )
	{
		this.avgHeartRate = avgHeartRate;
	}

	public int getMinHeartRate()
	{
		return this.minHeartRate;
	}

	public void setMinHeartRate( int minHeartRate )
	{
		this.minHeartRate = minHeartRate;
	}

	public int getMaxHeartRate()
	{
		return this.maxHeartRate;
	}

	public void setMaxHeartRate( int maxHeartRate )
	{
		this.maxHeartRate = maxHeartRate;
	}

	public String getUserNote()
	{
		return this.userNote;
	}

	public void setUserNote( String userNote )
	{
		this.userNote = userNote;
	}

	public int getUserRating()
	{
		return this.userRating;
	}

	public void setUserRating( int userRating )
	{
		this.userRating = userRating;
	}

	public int getShoeID()
	{
		return this.shoeID;
	}

	public void setShoeID( int shoeID )
	{
		this.shoeID = shoeID;
	}

	public String getCoachFeedback()
	{
		return this.coachFeedback;
	}

	public void setCoachFeedback( String coachFeedback )
	{
		this.coachFeedback = coachFeedback;
	}

	public int getDeviceID()
	{
		return this.deviceID;
	}

	public void setDeviceID( int deviceID )
	{
		this.deviceID = deviceID;
	}

	public int getWorkoutOrderNumber()
	{
		return this.workoutOrderNumber;
	}

	public void setWorkoutOrderNumber( int workoutOrderNumber )
	{
		this.workoutOrderNumber = workoutOrderNumber;
	}

	public int getNumDeviceAccessories()
	{
		return this.numDeviceAccessories;
	}

	public void setNumDeviceAccessories( int numDeviceAccessories )
	{
		this.numDeviceAccessories = numDeviceAccessories;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public List<DeviceAccessory> getDeviceAccessories()
	{
		return this.deviceAccessories;
	}

	/**
	 * Stores the given reference without copying; WorkoutDataReader passes a freshly built list
	 * for each workout.
	 */
	public void setDeviceAccessories( List<DeviceAccessory> deviceAccessories )
	{
		this.deviceAccessories = deviceAccessories;
	}

	public int getTotalDistance()
	{
		return this.totalDistance;
	}

	public void setTotalDistance( int totalDistance )
	{
		this.totalDistance = totalDistance;
	}

	public int getTargetZone()
	{
		return this.targetZone;
	}

	public void setTargetZone( int targetZone )
	{
		this.targetZone = targetZone;
	}

	public int getGpsActive()
	{
		return this.gpsActive;
	}

	public void setGpsActive( int gpsActive )
	{
		this.gpsActive = gpsActive;
	}

	public int getIsAssessment()
	{
		return this.isAssessment;
	}

	public void setIsAssessment( int isAssessment )
	{
		this.isAssessment = isAssessment;
	}

	public int getHasSSData()
	{
		return this.hasSSData;
	}

	public void setHasSSData( int hasSSData )
	{
		this.hasSSData = hasSSData;
	}

	public int getAvgStrideRate()
	{
		return this.avgStrideRate;
	}

	public void setAvgStrideRate( int avgStrideRate )
	{
		this.avgStrideRate = avgStrideRate;
	}

	public int getMinStrideRate()
	{
		return this.minStrideRate;
	}

	public void setMinStrideRate( int minStrideRate )
	{
		this.minStrideRate = minStrideRate;
	}

	public int getMaxStrideRate()
	{
		return this.maxStrideRate;
	}

	public void setMaxStrideRate( int maxStrideRate )
	{
		this.maxStrideRate = maxStrideRate;
	}

	public int getHasAssociatedRoute()
	{
		return this.hasAssociatedRoute;
	}

	public void setHasAssociatedRoute( int hasAssociatedRoute )
	{
		this.hasAssociatedRoute = hasAssociatedRoute;
	}

	public int getNumColorBarIntervals()
	{
		return this.numColorBarIntervals;
	}

	public void setNumColorBarIntervals( int numColorBarIntervals )
	{
		this.numColorBarIntervals = numColorBarIntervals;
	}

	/**
	 * Returns the live list, which stays empty for non-cardio workouts.
	 */
	public List<Interval> getColorBarIntervals()
	{
		return this.colorBarIntervals;
	}

	/**
	 * Keeps the caller's list as given, with no copy and no update of numColorBarIntervals.
	 */
	public void setColorBarIntervals( List<Interval> colorBarIntervals )
	{
		this.colorBarIntervals = colorBarIntervals;
	}

	public int getNumTrainingComponents()
	{
		return this.numTrainingComponents;
	}

	public void setNumTrainingComponents( int numTrainingComponents )
	{
		this.numTrainingComponents = numTrainingComponents;
	}

	/**
	 * Returns the live list, which stays empty for cardio workouts.
	 */
	public List<TrainingComponent> getTrainingComponents()
	{
		return this.trainingComponents;
	}

	/**
	 * Keeps the caller's list as given, with no copy and no update of numTrainingComponents.
	 */
	public void setTrainingComponents( List<TrainingComponent> trainingComponents )
	{
		this.trainingComponents = trainingComponents;
	}

}
