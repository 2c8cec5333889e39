/*
 * Adapts a workout passed as Object to SFWorkoutWrapper by casting it once to BaseSfWorkout and
 * delegating each getter to it, so an object of another type fails with ClassCastException in the
 * constructor. configureBubble sets up the bubble through its custom-workout path with a false
 * flag and passes no language code.
 */
package com.lorvidex.micoach.client.ui.common;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.Collection;
import java.util.List;

/**
 * {@link SFWorkoutWrapper} implementation for custom workout.
 * 
 */
public class SFCustomWorkoutWrapper extends SFWorkoutWrapper {
	
	private BaseSfWorkout sfWorkout;

	public SFCustomWorkoutWrapper(Object workout) {
		this.sfWorkout = (BaseSfWorkout) workout;
	}
	
	@Override
	public void configureBubble(WorkoutBubble bubble, String languageCode)
	{
		//Set up data in the bubble
		bubble.configureForCustomWorkout(sfWorkout, false);
	}

	@Override
	public String getCoachNotes() {
		return sfWorkout.getLongNote();
	}

	@Override
	public String getWorkoutName() {
		return sfWorkout.getWorkoutName();
	}
	
	@Override
	public Collection<TrainingComponent> getTrainingComponents() {
		return sfWorkout.getTrainingComponents();
	}

	@Override
	public List<Integer> getEquipmentIDs() {
		return sfWorkout.getEquipmentIds();
	}

	@Override
	public int getWorkoutID() {
		return sfWorkout.getWorkoutId();
	}

}
