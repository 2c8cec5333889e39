/*
 * Records workout events through a WorkoutDataService. Status event codes become GpsReading
 * entries stored together with the current workout statistics, and narration triggers are stored
 * with their timestamp and target values. The data service and the workout manager are not
 * injected. setDataStore and setWorkoutManager must be called before logging, because both fields
 * are dereferenced without null checks.
 */
package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultWorkoutEventLogger implements WorkoutEventLogger
{

	@Inject
	private Provider<GpsReceiver> gpsReceiverProvider;
	@Inject
	private CoachingContext coachingContext;
	@Inject
	private WorkoutInfoService infoService;
	@Inject
	private TimeProvider timeProvider;

	private Logger logger = LoggerFactory.getLogger(getClass());

	private WorkoutDataService dataService;

	private WorkoutManager workoutManager;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logEvent(byte eventCode) throws Exception
	{
		// The reading carries the raw event code, wall-clock milliseconds and the current interval
		// order number; any failure here or in addStatusEvent propagates to the caller.
		GpsReading reading = GpsReading.fromStatusEvent(eventCode, System.currentTimeMillis(),
				infoService.getCurrIntervalOrderNumber());
		dataService.addStatusEvent(reading, workoutManager.getWorkoutStatistics());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logNarrationEvent(SteveIndex narrationTrigger, int targetSpeed, int duration, int durationType)
	{
		// Delegates with timeProvider.now() as the timestamp, so the two narration methods differ
		// only in where the time comes from.
		logNarrationEventWithTS(narrationTrigger, timeProvider.now(), targetSpeed, duration, durationType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logNarrationEventWithTS(SteveIndex narrationTrigger, long timestamp, int targetSpeed, int duration, int durationType)
	{
		try
		{
			logger.info("Triggered SI: {}, time: {}, targetSpeed: {}, duration: {}, durationType: {}", narrationTrigger, timestamp, targetSpeed,
					duration, durationType);
			// Stores the numeric value of the SteveIndex rather than the enum itself.
			dataService.addNarrationEvent(timestamp, narrationTrigger.getValue(), targetSpeed, duration, durationType);
		}
		catch (DataAccessException e)
		{
			// Storage errors are swallowed after a warning, so narration logging never throws
			// DataAccessException to its callers.
			logger.warn("Can not add narration event marker", e);
		}

	}

	public WorkoutDataService getDataStore()
	{
		return dataService;
	}

	public void setDataStore(WorkoutDataService dataService)
	{
		this.dataService = dataService;
	}

	/**
	 * @return the workoutManager
	 */
	public WorkoutManager getWorkoutManager()
	{
		return workoutManager;
	}

	/**
	 * @param workoutManager the workoutManager to set
	 */
	public void setWorkoutManager(WorkoutManager workoutManager)
	{
		this.workoutManager = workoutManager;
	}

}
