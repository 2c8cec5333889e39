package com.lorvidex.micoach.client.coaching.batelli.events;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEvent;
import com.google.inject.Inject;

/**
 * 
 * Utility that converts various workout-related elements to Batelli objects.
 * 
 */
public class WorkoutStatisticsConverter {

	private static final double TO_SEC_FROM_TENTH = 10.0;
	/**
	 * Converts km/h to m/s, since 1000 m / 3600 s = 0.2777...
	 */
	private static final double TO_METER_PER_SEC = 0.27777777777778;
	private static final boolean METRIC = true;
	private static final int TO_SEC = 1000;
	private static final int TO_METERS = 1000;

	private TimeProvider timeProvider;

	/**
	 * Constructor.
	 * 
	 * @param timeProvider
	 *            service that provides the current time
	 */
	@Inject
	public WorkoutStatisticsConverter(TimeProvider timeProvider) {
		this.timeProvider = timeProvider;
	}

	/**
	 * 
	 * Transforms WorkoutStatistics into BatelliStatisticsEvent.
	 * 
	 * @param workoutStatistics
	 *            the workout statistics to transform
	 * @return a new Batelli object
	 */
	public BatelliStatisticsEvent toBatelliParcelable(WorkoutStatistics workoutStatistics) {
		BatelliStatisticsEvent retval = new BatelliStatisticsEvent();
		// Milliseconds from the time provider become whole seconds.
		retval.setTimestampUTC(timeProvider.now() / TO_SEC);
		retval.setHeartRate(workoutStatistics.getCurrentHeartRate());
		retval.setWorkoutTime((int) workoutStatistics.getTotalWorkoutDurationSecs());
		// Metric distance scaled to whole meters, e.g. 5.25 becomes 5250.
		retval.setDistance((int) (workoutStatistics.getDistance(METRIC) * TO_METERS));
		retval.setCalories(workoutStatistics.getTotalCaloriesInt());
		retval.setPace((int) workoutStatistics.getPace(METRIC));
		retval.setAvgPace((int) workoutStatistics.getAvgPace(METRIC));
		// Speed goes out in tenths of m/s, e.g. 18 km/h * 0.27778 * 10 = 50.
		retval.setSpeed((int) (workoutStatistics.getSpeed(METRIC) * TO_METER_PER_SEC * TO_SEC_FROM_TENTH));
		retval.setAvgSpeed((int) (workoutStatistics.getAvgSpeed(METRIC) * TO_METER_PER_SEC * TO_SEC_FROM_TENTH));
		retval.setStrideRate(workoutStatistics.getStrideRate());
		retval.setSteps(workoutStatistics.getTotalSteps());

		return retval;
	}

	/**
	 * 
	 * Transforms WorkoutStatisics into BatelliStatisticsEvent, then decorates
	 * with extra attributes needed for final sync.
	 * 
	 * @param finalStats
	 *            WorkoutStatistics
	 * @param runScore
	 *            computed score
	 * @return transformed Batelli object.
	 */
	public BatelliStatisticsEvent toBatelliParcelable(WorkoutStatistics finalStats, int runScore) {
		// Final stats add run score and whole-workout averages on top of the regular metrics.
		return toBatelliParcelable(finalStats).withRunScore(runScore).withAvgStats(finalStats.getTotalAvgHeartRate(),
				finalStats.getTotalAvgStrideRate());
	}

}
