package com.lorvidex.micoach.client.service.coaching;

/**
 * A workout state monitor is a background service that checks 
 * on the state of a workout according to some evaluation
 * method. The particular state modification is specific to the 
 * implementation of the WorkoutStateMonitor.
 *
 */
public interface WorkoutStateMonitor {

	/**
	 * Check the state of the workout and perform an alternate action if need be.
	 * @param paused whether the workout is paused
	 */
	public void checkWorkoutState(boolean paused);

}
