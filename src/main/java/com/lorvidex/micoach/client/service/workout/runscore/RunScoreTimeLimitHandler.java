/*
 * Keeps one run score time limit as a long in a private SharedPreferences file; getTimeLimit
 * returns 0 when nothing is stored.
 */
package com.lorvidex.micoach.client.service.workout.runscore;

import android.content.Context;
import android.content.SharedPreferences;

public final class RunScoreTimeLimitHandler {

	private static final String PROPERTIES_NAME = "update_time.properties";
	
	private static final String RUN_SCORE_TIME_LIMIT_KEY = "runScoreTimeLimit";
	
	private RunScoreTimeLimitHandler() {
		
	}
	
	public static long getTimeLimit(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PROPERTIES_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(RUN_SCORE_TIME_LIMIT_KEY, 0);
	}
	
	public static void setTimeLimit(Context context,long timeLimit){
		SharedPreferences prefs = context.getSharedPreferences(PROPERTIES_NAME, Context.MODE_PRIVATE);
		// Writes only when no value exists, so the first stored limit stays until clearLimit runs.
		if (!prefs.contains(RUN_SCORE_TIME_LIMIT_KEY))
        {
    		// commit writes synchronously before returning.
    		prefs.edit().putLong(RUN_SCORE_TIME_LIMIT_KEY, timeLimit).commit();
        }
	}
	
	/**
	 * Clears every key in this preferences file, not only the time limit.
	 */
	public static void clearLimit(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PROPERTIES_NAME, Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
	}
	
}
