package com.lorvidex.micoach.client.store.util;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.utils.UtilsMath;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Helpers for matching scheduled workouts and their movement sets.
 */
public final class SfWorkoutUtils
{
	private SfWorkoutUtils()
	{
	}

	/**
	 * This util function is used to determine if a workout is executed for
	 * today's schedule.
	 */
	public static int determineSfWorkoutId(BaseSfWorkout workout)
	{
		// default is the coach workout ID
		int workoutID = workout.getWorkoutId();

		// get the date of the workout
		List<Date> schedDates = workout.getScheduleDates();
		Calendar date = Calendar.getInstance();
		date.setTimeZone(TimeZone.getDefault());

		// only look at year, month, and day as Calendar objects will always
		// have an hour and minutes.
		final int nowYear = date.get(Calendar.YEAR);
		final int nowMonth = date.get(Calendar.MONTH);
		final int nowDay = date.get(Calendar.DAY_OF_MONTH);

		// loop through the dates and find one that matches today's date
		for (int j = 0; j < schedDates.size(); j++)
		{
			final Date scheduledDate = schedDates.get(j);
			date.setTime(scheduledDate);

			// only look at year, month, and day as completed workout objects
			// will always have an hour and minutes.
			final int schedYear = date.get(Calendar.YEAR);
			final int schedMonth = date.get(Calendar.MONTH);
			final int schedDay = date.get(Calendar.DAY_OF_MONTH);

			if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, schedYear, schedMonth, schedDay) == 0)
			{
				// use the packWorkout's ID rather.
				// on the server, we need to distinguish between workouts run
				// for a particular provider, and ones run for today's schedule
				workoutID = workout.getPackWorkoutId();
				break;
			}
		}

		return workoutID;
	}

	/**
	 * Returns the movement set that matches the input parameters
	 * 
	 * @param todaysWorkout
	 *            whther the workout is today's scheduled one
	 */
	public static MovementSet getMovementSet(final BaseSfWorkout customWorkout, final int tcID, final int circuitID,
			final int movementID, final int setNum, boolean todaysWorkout)
	{
		Iterator<TrainingComponent> tcs = null;
		Iterator<Circuit> circuits = null;
		Iterator<Movement> movements = null;
		Iterator<MovementSet> movementSets = null;

		// loop through the training components to get the requested movement set
		for (tcs = customWorkout.getTrainingComponents().iterator(); tcs.hasNext();)
		{
			TrainingComponent tc = tcs.next();
			if (tc == null || tc.getTcId() != tcID)
			{
				continue;
			}
			// loop through the circuits
			for (circuits = tc.getCircuits().iterator(); circuits.hasNext();)
			{
				Circuit circuit = circuits.next();
				if (circuit == null || circuit.getCircuitId() != circuitID)
				{
					continue;
				}
				// loop through the movements
				for (movements = circuit.getMovements().iterator(); movements.hasNext();)
				{
					Movement movement = movements.next();
					if (movement == null || movement.getMovementId() != movementID)
					{
						continue;
					}
					// loop through the movement sets
					MovementSet set = null;

					for (movementSets = movement.getMovementSets().iterator(); movementSets.hasNext();)
					{
						MovementSet ms = movementSets.next();
						if (ms == null || ms.getSetOrderNumber() != setNum)
						{
							continue;
						}

						set = ms;
						break;
					}

					// only update the movement set if the workout is scheduled
					// for today
					if (set != null && todaysWorkout)
					{
						// check if we're executing the workout for a particular
						// scheduled day.
						boolean foundMoveSet = false;

						// get today's date
						Calendar date = Calendar.getInstance();
						date.setTimeZone(TimeZone.getDefault());

						final int nowYear = date.get(Calendar.YEAR);
						final int nowMonth = date.get(Calendar.MONTH);
						final int nowDay = date.get(Calendar.DAY_OF_MONTH);

						// create a calendar object for the schedule date
						date = Calendar.getInstance();

						// Schedule dates are read as GMT days but compared with today in the local
						// zone, so near midnight the days can differ.
						TimeZone tz = TimeZone.getTimeZone("GMT");

						// loop through the schedule dates
						Iterator<Date> scheduledDates = customWorkout.getScheduleDates().iterator();
						while (scheduledDates.hasNext())
						{
							// get the schedule date
							Date nextDate = scheduledDates.next();

							long sd = nextDate.getTime();
							date.setTimeZone(tz);
							date.setTime(new Date(sd));

							// force the date part of the Calendar object to use
							// the timezone offset of the parser
							date.setTimeZone(tz);

							// remove time from date
							final int schedYear = date.get(Calendar.YEAR);
							final int schedMonth = date.get(Calendar.MONTH);
							final int schedDay = date.get(Calendar.DAY_OF_MONTH);

							// workout is scheduled for today
							if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, schedYear, schedMonth, schedDay) == 0)
							{
								// loop through the movementsets
								for (Iterator<MovementSet> moveSets = customWorkout.getMovementSets().iterator(); moveSets.hasNext();)
								{
									// get the scheduled movementset
									MovementSet schedMoveSet = moveSets.next();

									// match on movement ID, circuitmovementsetid
									// and setOrderNumber
									if (schedMoveSet.getMovementId() == movementID
											&& schedMoveSet.getCircuitMovementSetId() == set.getCircuitMovementSetId()
											&& schedMoveSet.getSetOrderNumber() == setNum)
									{
										foundMoveSet = true;
										set = schedMoveSet;
										break;
									}
								}

								// movement set schedule was found for today
								if (foundMoveSet)
								{
									// done
									break;
								}
							}
						}
					}
					// Returns after the first movement with a matching id, even when no set
					// matched, giving null.
					return set;
				}
			}
		}

		return null;
	}
}
