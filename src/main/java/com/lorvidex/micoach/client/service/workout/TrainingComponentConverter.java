/*
 * Builds a detached copy of a BaseSfWorkout's training components, circuits, movements, equipment
 * IDs and movement sets, skipping null entries at every level. createTrainingComponents decides
 * whether the workout is custom and planned for today, and if so captures today's date.
 * copyTrainingComponents walks the hierarchy. For such workouts it overlays each copied movement
 * set with the matching set stored for a schedule date that falls on today. Any other workout type
 * yields an empty list.
 */
package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds static helpers only; the private constructor prevents instantiation.
 */
public final class TrainingComponentConverter
{
	/**
	 * Private constructor.
	 */
	private TrainingComponentConverter()
	{

	}

	/**
	 * Returns a new list in every case, never null, and only reads from the source workout.
	 */
	public static List<TrainingComponent> createTrainingComponents(BaseWorkout baseWorkout, SessionConfiguration configuration)
	{
		List<TrainingComponent> components = new ArrayList<TrainingComponent>();
		// Exactly one of the two variables is non-null for a BaseSfWorkout, chosen by isPlanned.
		// Both stay null for any other workout, which leaves the empty list to be returned.
		BaseSfWorkout runningSFCustomWO = (baseWorkout instanceof BaseSfWorkout && !((BaseSfWorkout) baseWorkout).isPlanned()) ? (BaseSfWorkout) baseWorkout
				: null;
		BaseSfWorkout runningSFPlannedWO = (baseWorkout instanceof BaseSfWorkout && ((BaseSfWorkout) baseWorkout).isPlanned()) ? (BaseSfWorkout) baseWorkout
				: null;

		if (runningSFPlannedWO != null || runningSFCustomWO != null)
		{

			boolean todaysWorkout;

			// Only custom workouts can take the schedule overlay; planned ones are always copied
			// as they are.
			if (runningSFCustomWO != null)
			{
				todaysWorkout = configuration.isPlannedForToday();
			}
			else
			{
				todaysWorkout = false;
			}

			int nowYear = 0, nowMonth = 0, nowDay = 0;

			if (todaysWorkout)
			{
				// Today's year, month and day are taken in the device's default time zone.
				// Calendar.MONTH is zero-based, as are the months read from schedule dates later.
				Calendar date = Calendar.getInstance();
				date.setTimeZone(TimeZone.getDefault());
				nowYear = date.get(Calendar.YEAR);
				nowMonth = date.get(Calendar.MONTH);
				nowDay = date.get(Calendar.DAY_OF_MONTH);
			}

			// Whichever of the two is non-null is copied.
			components = copyTrainingComponents(runningSFPlannedWO == null ? runningSFCustomWO : runningSFPlannedWO, todaysWorkout, nowYear, nowMonth, nowDay);
		}

		return components;
	}

	private static List<TrainingComponent> copyTrainingComponents(BaseSfWorkout _sfWorkout, boolean todaysWorkout, int nowYear, int nowMonth, int nowDay)
	{
		List<TrainingComponent> dstTCs = new ArrayList<TrainingComponent>();

		Collection<TrainingComponent> srcTCs = null;
		// The instanceof test is false only for null, so a null workout, like a null component
		// collection, gives an empty list.
		if (_sfWorkout instanceof BaseSfWorkout)
		{
			srcTCs = _sfWorkout.getTrainingComponents();
		}

		if (srcTCs != null)
		{
			// copy the Training Components
			for (Iterator<TrainingComponent> tcs = srcTCs.iterator(); tcs.hasNext();)
			{
				TrainingComponent tc = tcs.next();

				if (tc != null)
				{
					// create the copy
					List<Circuit> copiedCircuits = new ArrayList<Circuit>();
					// Each level is copied into a fresh object with fresh lists. getCircuits,
					// getMovements, getEquipmentIds and getMovementSets are iterated directly, so
					// they must return non-null collections.
					TrainingComponent copiedTC = new TrainingComponent();
					{
						copiedTC.setTcId(tc.getTcId());
						// String.valueOf turns a null name or description into the text "null"
						// rather than null.
						copiedTC.setName(String.valueOf(tc.getName()));
						copiedTC.setDescription(String.valueOf(tc.getDescription()));
						copiedTC.setOrderNumber(tc.getOrderNumber());
						copiedTC.setRecommendedTime(tc.getRecommendedTime());
						copiedTC.setColorId(tc.getColorId());

						// copy the circuits
						for (Iterator<Circuit> circuits = tc.getCircuits().iterator(); circuits.hasNext();)
						{
							Circuit circuit = circuits.next();

							if (circuit != null)
							{
								// create the copy
								Circuit copiedCircuit = new Circuit();
								List<Movement> copiedMovements = new ArrayList<Movement>();
								{
									copiedCircuit.setCircuitId(circuit.getCircuitId());
									copiedCircuit.setNumSets(circuit.getNumSets());
									copiedCircuit.setCircuitOrderNumber(circuit.getCircuitOrderNumber());
									copiedCircuit.setCoachingInstructions(String.valueOf(circuit.getCoachingInstructions()));

									// copy the movements
									for (Iterator<Movement> movements = circuit.getMovements().iterator(); movements.hasNext();)
									{
										Movement movement = movements.next();

										if (movement != null)
										{
											// create the copy
											List<Integer> copiedEquipmentIDs = new ArrayList<Integer>();
											List<MovementSet> copiedMovementSets = new ArrayList<MovementSet>();
											// The movement's equipment IDs and movement sets are
											// rebuilt by the loops below and attached afterwards.
											Movement copiedMovement = cloneMovement(movement);
											{
												// copy the equipmentIDs
												for (Iterator<Integer> equipmentList = movement.getEquipmentIds().iterator(); equipmentList.hasNext();)
												{
													// get equipment
													Integer equipmentID = equipmentList.next();

													// Null equipment IDs are dropped; the rest are
													// unboxed and reboxed into the new list.
													if (equipmentID != null)
													{
														// create the copy
														int copiedEquipmentID = equipmentID;
														{
															// add the copy
															copiedEquipmentIDs.add(copiedEquipmentID);
														}
													}
												}

												// copy the movementSets
												for (Iterator<MovementSet> movementSets = movement.getMovementSets().iterator(); movementSets.hasNext();)
												{
													// get the movementSet
													MovementSet movementSet = movementSets.next();

													if (movementSet != null)
													{
														// create the copy
														MovementSet copiedMovementSet = new MovementSet();
														{
															// Every field is first taken from the source set;
															// the block below may replace them with the values
															// stored for today's schedule.
															copiedMovementSet.setCircuitMovementSetId(movementSet.getCircuitMovementSetId());
															copiedMovementSet.setSetOrderNumber(movementSet.getSetOrderNumber());
															copiedMovementSet.setPrescribedReps(movementSet.getPrescribedReps());
															copiedMovementSet.setPrescribedTime(movementSet.getPrescribedTime());
															copiedMovementSet.setPrescribedLoad(movementSet.getPrescribedLoad());
															copiedMovementSet.setPrescribedRepsFromPlan(movementSet.getPrescribedRepsFromPlan());
															copiedMovementSet.setPrescribedTimeFromPlan(movementSet.getPrescribedTimeFromPlan());
															copiedMovementSet.setPrescribedLoadFromPlan(movementSet.getPrescribedLoadFromPlan());
															copiedMovementSet.setMovementId(movementSet.getMovementId());
															copiedMovementSet.setCircuitMovementId(movementSet.getCircuitMovementId());
															copiedMovementSet.setCompletedReps(movementSet.getCompletedReps());
															copiedMovementSet.setCompletedTime(movementSet.getCompletedTime());
															copiedMovementSet.setCompletedLoad(movementSet.getCompletedLoad());
															copiedMovementSet.setUpdatedDate(movementSet.getUpdatedDate());

															// check to see if a movementSet for a SF workout schedule exists for this date
															if (todaysWorkout && !_sfWorkout.isPlanned())
															{
																boolean foundMoveSet = false;

																BaseSfWorkout customSFWorkout = _sfWorkout;
																Calendar date = Calendar.getInstance();
																// Schedule dates are broken into year, month and day
																// in GMT, whereas today's parts were taken in the
																// default time zone.
																TimeZone tz = TimeZone.getTimeZone("GMT");

																for (Iterator<Date> datesIterator = _sfWorkout.getScheduleDates().iterator(); datesIterator.hasNext();)
																{
																	Date scheduled = datesIterator.next();
																	long sd = scheduled.getTime();

																	date.setTimeZone(tz);
																	date.setTime(new Date(sd));
																	date.setTimeZone(tz);

																	// A schedule date is selected when compareDate
																	// returns 0 for today's parts against its parts; the
																	// movement sets are searched only for such a date.
																	if (UtilsMath.compareDate(nowYear, nowMonth, nowDay,
																			date.get(Calendar.YEAR),
																			date.get(Calendar.MONTH),
																			date.get(Calendar.DAY_OF_MONTH)) == 0)
																	{
																		// for the current exercise, check in the customWO
																		// to see
																		// if
																		// this movementSet exists
																		for (Iterator<MovementSet> moveSets = customSFWorkout.getMovementSets()
																				.iterator(); moveSets.hasNext();)
																		{
																			// customSFWorkout is the same object as _sfWorkout,
																			// so only the workout's own stored movement sets are
																			// searched.
																			MovementSet schedMoveSet = moveSets.next();

																			// A stored set matches when movement ID, circuit
																			// movement set ID and set order number all equal the
																			// current ones. Example: a set for movement 7, set
																			// ID 3, order 2 stored with 12 prescribed reps
																			// replaces the template's 10 reps in the copy.
																			if (schedMoveSet.getMovementId() == movement.getMovementId() &&
																					schedMoveSet.getCircuitMovementSetId() == movementSet.getCircuitMovementSetId() &&
																					schedMoveSet.getSetOrderNumber() == movementSet.getSetOrderNumber())
																			{
																				foundMoveSet = true;
																				copiedMovementSet
																						.setCircuitMovementSetId(schedMoveSet.getCircuitMovementSetId());
																				copiedMovementSet.setSetOrderNumber(schedMoveSet.getSetOrderNumber());
																				copiedMovementSet.setPrescribedReps(schedMoveSet.getPrescribedReps());
																				copiedMovementSet.setPrescribedTime(schedMoveSet.getPrescribedTime());
																				copiedMovementSet.setPrescribedLoad(schedMoveSet.getPrescribedLoad());
																				copiedMovementSet
																						.setPrescribedRepsFromPlan(schedMoveSet
																								.getPrescribedRepsFromPlan());
																				copiedMovementSet
																						.setPrescribedTimeFromPlan(schedMoveSet
																								.getPrescribedTimeFromPlan());
																				copiedMovementSet
																						.setPrescribedLoadFromPlan(schedMoveSet
																								.getPrescribedLoadFromPlan());
																				copiedMovementSet.setMovementId(schedMoveSet.getMovementId());
																				copiedMovementSet
																						.setCircuitMovementId(schedMoveSet.getCircuitMovementId());
																				copiedMovementSet.setCompletedReps(schedMoveSet.getCompletedReps());
																				copiedMovementSet.setCompletedTime(schedMoveSet.getCompletedTime());
																				copiedMovementSet.setCompletedLoad(schedMoveSet.getCompletedLoad());
																				copiedMovementSet.setUpdatedDate(schedMoveSet.getUpdatedDate());
																				// The first match wins; the outer break then stops
																				// scanning further schedule dates.
																				break;
																			}
																		}

																		if (foundMoveSet)
																		{
																			// Without a match on a matching date, the scan
																			// continues with later schedule dates, and the copy
																			// keeps the source set's values if none match.
																			break;
																		}
																	}

																}
															}
														}

														// add the movementSet copy
														copiedMovementSets.add(copiedMovementSet);
													}
												}

												// set the equipment IDs and MovementSets copy
												copiedMovement.setEquipmentIds(copiedEquipmentIDs);
												// These lists hold only non-null entries, so they
												// can be shorter than the source lists.
												copiedMovement.setMovementSets(copiedMovementSets);
											}

											// add the movement
											copiedMovements.add(copiedMovement);
										}
									}

									// set the movements
									copiedCircuit.setMovements(copiedMovements);
								}

								// add the circuit
								copiedCircuits.add(copiedCircuit);
							}
						}

						// set the circuits
						copiedTC.setCircuits(copiedCircuits);
					}

					// add the TC copy
					dstTCs.add(copiedTC);
				}
			}
		}

		// return the copies
		return dstTCs;
	}

	/**
	 * Copies the movement and circuit movement IDs, loading type, order number, and thumbnail and
	 * video IDs; equipment IDs and movement sets are not copied here.
	 */
	private static Movement cloneMovement(Movement movement)
	{
		Movement copiedMovement = new Movement();
		{
			copiedMovement.setMovementId(movement.getMovementId());
			copiedMovement.setCircuitMovementId(movement.getCircuitMovementId());
			copiedMovement.setMovementLoadingType(movement.getMovementLoadingType());
			copiedMovement.setMovementOrderNumber(movement.getMovementOrderNumber());
			copiedMovement.setThumbnailUrlId(movement.getThumbnailUrlId());
			copiedMovement.setVideoUrlId(movement.getVideoUrlId());
		}

		return copiedMovement;
	}
}
