/*
 * Builds Batelli dual-mode lap events and maps the auto update mode onto auto lap settings. Each
 * instance keeps the previous lap's length and the running total at that lap, so successive
 * createLapEvent calls report per-lap differences. Calling reset clears both, and the next lap
 * starts again from zero.
 */
package com.lorvidex.micoach.client.coaching.batelli.events;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEventData;

public class BatelliLapHelper {

	/**
	 * Minutes to milliseconds, e.g. 5 minutes becomes 300000.
	 */
	private static final int TO_MILLIS = 60000;
	/**
	 * Scales the metric distance by 1000, e.g. 2.5 becomes 2500.
	 */
	private static final int TO_METERS = 1000;

	/**
	 * Both caches stay null until the first lap is created.
	 */
	private Integer cachedLapValue;
	private Integer cachedLapTotalValue;

	/**
	 * Copies the auto update mode into the auto lap settings.
	 * 
	 * @param localSettingsService
	 *            settings service to read from and write to
	 */
	public static void copyAutoUpdateSettings(LocalSettingsService localSettingsService) {

		AutoUpdateMode autoUpdateMode = localSettingsService.getAutoUpdateMode();
		// A mode that is neither time nor distance based disables auto laps and leaves the stored
		// units and value untouched.
		if (autoUpdateMode.isTimeBased()) {
			// get from minutes
			localSettingsService.setAutoLapMarkerEnabled(true);
			localSettingsService.setAutoLapUnits(LapMarkerUnits.TIME);
			localSettingsService.setAutoLapValue(autoUpdateMode.getMinutes() * TO_MILLIS, LapMarkerUnits.TIME);
		} else if (autoUpdateMode.isDistanceBased()) {
			localSettingsService.setAutoLapMarkerEnabled(true);
			localSettingsService.setAutoLapUnits(LapMarkerUnits.DISTANCE);
			localSettingsService.setAutoLapValue(autoUpdateMode.getDistance(), LapMarkerUnits.DISTANCE);
		} else {
			localSettingsService.setAutoLapMarkerEnabled(false);
		}
	}

	void reset() {
		cachedLapValue = null;
		cachedLapTotalValue = null;
	}

	/**
	 * Creates a lap event.
	 * 
	 * @param auto
	 *            true if it's an auto lap, false for manual
	 * @param lapUnits
	 *            LapMarkerUnits for the lap
	 * 
	 * @param workoutStatistics
	 *            WorkoutStatistics
	 * @return BatelliLapEventData command to be sent
	 */
	@SuppressWarnings("boxing")
	BatelliLapEventData createLapEvent(boolean auto, LapMarkerUnits lapUnits, WorkoutStatistics workoutStatistics) {
		// Running total at the previous lap, 0 before the first one.
		int totalLap = cachedLapTotalValue == null ? 0 : cachedLapTotalValue;
		int totalCurrentLap;
		BatelliDualModeEvent command;

		// Units are crossed for auto laps: a distance auto lap reports time and a time auto lap
		// reports distance, while manual splits report their own units. Any other units, such as
		// null, throw.
		if (needToShowLapTime(auto, lapUnits)) {
			totalCurrentLap = (int) workoutStatistics.getTotalWorkoutDurationSecs();
			command = BatelliDualModeEvent.LAP_TIME;
		} else if (needToShowLapDistance(auto, lapUnits)) {
			totalCurrentLap = (int) (workoutStatistics.getDistance(true) * TO_METERS);
			command = BatelliDualModeEvent.LAP_DISTANCE;
		} else {
			throw new IllegalStateException("Invalid lap / split configuration. Auto is {" + auto + "} units are {"
					+ lapUnits + "}");
		}
		// Clamped at zero, e.g. total 600 s after 450 s gives 150, but 400 after 450 gives 0.
		int lapValue = Math.max(0, totalCurrentLap - totalLap);
		int previousLapValue = cachedLapValue == null ? 0 : cachedLapValue;
		// Never exceeds 2: only the first lap is told apart from later ones.
		int lapNumber = cachedLapTotalValue == null ? 1 : 2;

		// Updated only after the lap value and previous value are read, so the next call sees this
		// lap.
		cachedLapValue = lapValue;
		cachedLapTotalValue = totalCurrentLap;

		BatelliLapEvent event = new BatelliLapEvent(lapNumber, lapValue, previousLapValue);

		return new BatelliLapEventData(command, event);
	}

	private boolean needToShowLapTime(boolean auto, LapMarkerUnits lapUnits) {
		return (auto && lapUnits == LapMarkerUnits.DISTANCE) || !auto && lapUnits == LapMarkerUnits.TIME;
	}

	private boolean needToShowLapDistance(boolean auto, LapMarkerUnits lapUnits) {
		return (auto && lapUnits == LapMarkerUnits.TIME) || !auto && lapUnits == LapMarkerUnits.DISTANCE;
	}

	/**
	 * @return true if a lap has already been created
	 */
	public boolean hasLaps() {
		return cachedLapTotalValue != null;
	}
}
