package com.lorvidex.micoach.client.ui.common;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.Collection;
import java.util.List;

/**
 * This abstract class is a base class for workout wrappers.
 * 
 */
public abstract class SFWorkoutWrapper {
	
	/**
	 * Chooses the wrapper by isPlanned(). Both subclasses cast the workout to BaseSfWorkout, so
	 * the workout must be one or construction throws.
	 */
	public static SFWorkoutWrapper getWorkoutWrapper(BaseWorkout workout) {
		SFWorkoutWrapper wrapper;
		 if(workout.isPlanned() == false) {
			 wrapper = new SFCustomWorkoutWrapper(workout);
		 }
		 else{
			 wrapper = new SFPlannedWorkoutWrapper(workout);
		 }
		 
		 return wrapper;
	}

	/**
	 * Configures data in bubble that are specific for given workout type.
	 * 
	 */
	public abstract void configureBubble(WorkoutBubble bubble, String languageCode);

	/**
	 * Gets workout name for workout.
	 * 
	 * @return workout name
	 */
	public abstract String getWorkoutName();

	/**
	 * Gets coach notes for workout.
	 * 
	 * @return coach notes
	 */
	public abstract String getCoachNotes();

	/**
	 * Gets components for workout.
	 * 
	 * @return workout components
	 */
	public abstract Collection<TrainingComponent> getTrainingComponents();

	/**
	 * Gets equipment IDs for workout.
	 * 
	 * @return equipment IDs
	 */
	public abstract List<Integer> getEquipmentIDs();

	/**
	 * Gets ID for workout.
	 * 
	 * @return workout ID
	 */
	public abstract int getWorkoutID();
}
