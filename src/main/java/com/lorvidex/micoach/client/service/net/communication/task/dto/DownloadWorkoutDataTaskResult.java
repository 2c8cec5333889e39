package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The result containing the list of workout events for a workout.
 */
public class DownloadWorkoutDataTaskResult implements ServerCommunicationTaskResult {

	/**
	 * Starts empty, so the getter never returns null. The getter hands out this live list.
	 */
	private List<WorkoutEvent> workoutlist = new ArrayList<WorkoutEvent>();

	/**
	 * @return the workout list
	 */
	public List<WorkoutEvent> getWorkoutlist() {
		return workoutlist;
	}

	/**
	 * Adds a workout event to the workout list
	 * @param we - the element to add
	 */
	public void addWorkoutEvent(WorkoutEvent we) {
		workoutlist.add(we);
	}

	/**
	 * Looks up the workout event at a given index without returning it
	 * @param index - the index from which to fetch
	 */
	public void getWorkoutEvent(int index) {
		// The result is thrown away, so the only visible effect is an IndexOutOfBoundsException
		// for a bad index.
		workoutlist.get(index);
	}
}
