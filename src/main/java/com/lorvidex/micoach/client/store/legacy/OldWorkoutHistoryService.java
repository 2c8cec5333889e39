/*
 * Caches one WorkoutHistory built from injected collaborators and reloads it only when marked
 * dirty or when the fit-test flag differs from the last load. Callers force a reload through
 * invalidate. getWorkoutHistory and findWorkoutByTimestamp both go through the synchronized
 * refresh, and findWorkoutByTimestamp always asks for fit-test workouts.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides information about the workout history maintained by MiCoach. Old version
 * 
 */
@Singleton
@Deprecated
public class OldWorkoutHistoryService
{
	public static final int MAX_HISTORY_WORKOUTS = 30;
	private static final Logger LOGGER = LoggerFactory.getLogger( OldWorkoutHistoryService.class );
	
	/**
	 * Field-injected, so these are null inside the constructor and set only after it returns.
	 */
	@Inject
	private FilePathProvider filePathProvider;
	@Inject
	private UserProfileStore userProfileStore;
	private WorkoutHistory workoutHistory;
	/**
	 * Starts true so the first request loads; invalidate sets it again and also resets
	 * lastFitRequest to false.
	 */
	boolean dirty = true;
	boolean lastFitRequest = false;
	
	public OldWorkoutHistoryService()
	{
	}

	public WorkoutHistory getWorkoutHistory(boolean endWithFitTestWorkout)
	{
		refreshWorkoutHistory(endWithFitTestWorkout);
		return workoutHistory;
	}

	private synchronized void refreshWorkoutHistory(boolean withFitTest)
	{	
		if (isDirty() || withFitTest != lastFitRequest) {
			dirty = false;
			lastFitRequest = withFitTest;
			if (workoutHistory == null)
				workoutHistory = new WorkoutHistory(filePathProvider, userProfileStore, MAX_HISTORY_WORKOUTS);
			workoutHistory.loadHistory(withFitTest);
		}
	}

	private boolean isDirty()
	{
		return dirty;
	}

	public void removeAllFromHistory() 
	{
		// Replaces the cached history with a fresh one loaded with fit-test workouts, but leaves
		// dirty and lastFitRequest unchanged, so the next refresh still compares against the flag
		// of the previous load.
		workoutHistory = new WorkoutHistory(filePathProvider, userProfileStore, MAX_HISTORY_WORKOUTS);
		workoutHistory.loadHistory(true);
		LOGGER.info("After remove All From Old History");
	}

	public WorkoutStore findWorkoutByTimestamp(long timeStamp) 
	{
		refreshWorkoutHistory(true);
		WorkoutStore result = null;
		if (workoutHistory != null) {
			result =  workoutHistory.findWorkoutByTimestamp(timeStamp);
		}
		return result;
	}

	public void markAllWorkoutsCompleted() throws Exception {
		if(workoutHistory != null) {
			workoutHistory.markAllWorkoutsSaved();
		}
	}
	
	public void invalidate()
	{
		dirty = true;
		lastFitRequest = false;
	}
}
