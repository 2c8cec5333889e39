package com.lorvidex.micoach.ui.home.workouts;

/**
 * Defines different types of rows for adapter.
 */

public enum WorkoutAdapterItemType 
{
	/**
	 * Group headers
	 */
	HEADER(0),
	/**
	 * See more 
	 */
	SEE_ALL(1),
	
	/**
	 * Cardio workouts
	 */
	CARDIO(2),
	/**
	 * SF workouts
	 */
	SF(3),
	/**
	 * Pager
	 */
	SINGLE_PAGER(4),
	/**
	 * Pager
	 */
	DOUBLE_PAGER(5),
	
	/**
	 * Free workout pullups
	 */
	FREE(6);	
	
	/**
	 * Id of type
	 */
	private int id;
	
	/**
	 * Constructor
	 * @param id Id
	 */
	private WorkoutAdapterItemType(int id)
	{
		// The ids run 0..6 with no gaps. WorkoutAdapter uses them as view types and sizes
		// VIEW_TYPE_COUNT to match.
		this.id = id;
	}
	
	/**
	 * Gets id of type
	 * @return id
	 */
	public int getId()
	{
		return id;
	}
}
