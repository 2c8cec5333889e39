/*
 * Saves and reads the last selected workout in local settings. Planned and custom workouts are
 * told apart by which of two id keys holds -1. A planned workout puts -1 under the key read by
 * getWorkoutOrPlanId and its own id under the key read by getPlannedWorkoutId, and a custom
 * workout does the reverse.
 */
package com.lorvidex.micoach.client.util;

import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

/**
 * Stores and reads the last selected workout in the local settings.
 * Keys: -5924527997200908707 workout name, -8602185760485908918 plan id,
 * 144 workout class, -698485586262033368 planned workout id.
 */
public final class WorkoutClassSettingsHelper {

	private WorkoutClassSettingsHelper() {
		// prevent instantiation of utility class;
	}

	/**
	 * Writes all four keys, so no value from an earlier selection survives.
	 */
	public static void writeSettings(LocalSettingsService localSettingsService, PlannedWorkoutWrapper pww) {
		localSettingsService.setRawUserInfoString(-5924527997200908707L, pww.getWorkoutName());
		localSettingsService.setRawUserInfoInt(-8602185760485908918L, -1); // This signals planned vs custom
		localSettingsService.setRawUserInfoInt(144L, pww.getWorkoutClass());
		localSettingsService.setRawUserInfoInt(-698485586262033368L, pww.getWorkoutId());
	}

	public static void writeSettings(LocalSettingsService localSettingsService, CustomWorkoutWrapper cww) {
		localSettingsService.setRawUserInfoString(-5924527997200908707L, cww.getWorkoutName());
		localSettingsService.setRawUserInfoInt(-8602185760485908918L, cww.getWorkoutId()); // This signals planned vs
																																													// custom
		localSettingsService.setRawUserInfoInt(144L, cww.getWorkoutClass());
		localSettingsService.setRawUserInfoInt(-698485586262033368L, -1);
	}

	/**
	 * Updates only the id and the class; the stored name and planned workout id keep whatever was
	 * written before.
	 */
	public static void writeSettings(LocalSettingsService localSettingsService, int workoutOrPlanId, int workoutClass) {
		localSettingsService.setRawUserInfoInt(-8602185760485908918L, workoutOrPlanId);
		localSettingsService.setRawUserInfoInt(144L, workoutClass);
	}

	public static int getWorkoutClass(LocalSettingsService localSettingsService) {
		// Returns 0 when no class has been stored.
		return localSettingsService.getRawUserInfoInt(144L, 0);
	}

	public static int getWorkoutOrPlanId(LocalSettingsService localSettingsService) {
		return localSettingsService.getRawUserInfoInt(-8602185760485908918L, 0);
	}

	public static int getPlannedWorkoutId(LocalSettingsService localSettingsService) {
		// Defaults to -1, the same value a custom selection stores, so an empty store reads like a
		// custom selection.
		return localSettingsService.getRawUserInfoInt(-698485586262033368L, -1);
	}
}
