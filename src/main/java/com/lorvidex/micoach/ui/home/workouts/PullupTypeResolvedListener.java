package com.lorvidex.micoach.ui.home.workouts;

/**
 *	interface to illustrate the listening for pullup type resolved by query.
 */
public interface PullupTypeResolvedListener 
{
	/**
	 * Receives the row type chosen for the pullup once the query that decides it has finished.
	 */
	void onPullupTypeResolved(WorkoutAdapterItemType type);
}
