/*
 * Declares three constants, ALL, TRAINING_PLAN_AND_SINGLE and TWO_ITEMS, with no state.
 */
package com.lorvidex.micoach.ui.home.workouts;

public enum WorkoutAdapterType 
{	
	ALL,
	TRAINING_PLAN_AND_SINGLE,
	TWO_ITEMS
}
