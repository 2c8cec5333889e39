package com.lorvidex.micoach.client.store.util;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;

import java.io.File;

/**
 * Builds names and folders for the per-workout data files.
 */
public final class DataFileUtil
{
	private static final String STORE_PREFIX = "mi_workout";
	private static final String STORE_DATA_PREFIX = "mi_wrkdata";
	private static final String STORE_DATA_UPLOADED_PREFIX = "mi_wrkdata_ul";

	// Map datapointset files
	private static final String MAP_DATA_FILE_POSTFIX = "_datapointset.dat";
	private static final String MAPDATA_FOLDER_NAME = "mapdata";

	private DataFileUtil()
	{
	}

	/**
	 * Gets the name of the file the collected workout data are stored to.
	 * 
	 * @return File name
	 */
	public static String getDataStoreFileName(CompletedWorkout workout)
	{
		String result = "";
		// A synchronized workout is keyed by its server id, any other workout by its timestamp, so
		// the file name changes once it is uploaded.
		if (workout.getWorkoutStatus() == WorkoutStatus.SYNCRONIZED)
		{
			// uploaded
			result = STORE_DATA_UPLOADED_PREFIX + Integer.toString(workout.getCompletedWorkoutId());
		}
		else
		{
			// not uploaded yet
			result = STORE_DATA_PREFIX + workout.getWorkoutTs();
		}
		return result;
	}

	/**
	 * Gets the name of the file the workout map data are stored to.
	 * 
	 * @return File name
	 */
	public static String getMapDataFileName(CompletedWorkout workout)
	{
		// The map file name is derived from the data file name, so it also changes on
		// synchronization.
		String workoutFile = getDataStoreFileName(workout);
		return workoutFile + MAP_DATA_FILE_POSTFIX;
	}

	/**
	 * Gets the path to the folder used for storing map data files.
	 * 
	 * @return path
	 */
	public static String getMapDataFolder(Context context)
	{
		// getDir creates the private folder if it does not exist; the trailing slash lets callers
		// append a file name.
		File dir = context.getDir(MAPDATA_FOLDER_NAME, Context.MODE_PRIVATE);
		return dir.getPath() + "/";
	}

}
