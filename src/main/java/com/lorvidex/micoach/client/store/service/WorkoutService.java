package com.lorvidex.micoach.client.store.service;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.utils.UtilsMath;

import java.util.Iterator;

/**
 * Computes aggregate figures for one completed workout.
 */
public class WorkoutService
{

	/** The store that holds the workout. */
	private CompletedWorkout store;

	public WorkoutService(CompletedWorkout store)
	{
		super();
		setStore(store);
	}

	/**
	 * Compute and return the weight lifted for the specific store.
	 * 
	 * @param toBeDisplayedInKg
	 *            whether the weight is to be displayed in kilograms.
	 * @return in grams
	 */
	public int computeTotalWeightLifted(boolean toBeDisplayedInKg)
	{

		// The result is in grams and can overflow int for very large loads or counts.
		int weightLiftedTotal = 0;
		Iterator<TrainingComponent> tcs = null;
		Iterator<Circuit> circuits = null;
		Iterator<Movement> movements = null;
		Iterator<MovementSet> movementSets = null;

		// quick sanity check
		if (this.store.getSfTrainingComponents() == null)
		{
			// No training components means nothing was lifted, so the total is zero.
			return 0;
		}

		// loop through the movement sets and calculate the total weight lifted
		// done in each movement of a set
		tcs = store.getSfTrainingComponents().iterator();
		while (tcs.hasNext())
		{
			// Null entries are skipped at every nesting level rather than aborting the sum.
			TrainingComponent tc = tcs.next();
			if (tc == null)
			{
				continue;
			}

			circuits = tc.getCircuits().iterator();

			while (circuits.hasNext())
			{
				Circuit circuit = circuits.next();
				if (circuit == null)
				{
					continue;
				}

				movements = circuit.getMovements().iterator();

				while (movements.hasNext())
				{
					Movement movement = movements.next();
					if (movement == null)
					{
						continue;
					}

					movementSets = movement.getMovementSets().iterator();

					while (movementSets.hasNext())
					{
						MovementSet ms = movementSets.next();
						if (ms == null)
						{
							continue;
						}

						// get the correct weight to use in the calculations.
						// must be done to ensure precision, as the load is
						// stored as ints in grams
						int weightToUse;
						// A load left unchanged from the plan is rounded to the display unit, so
						// the total matches what the user saw; an edited load is used exactly.
						if (ms.getCompletedLoad() == ms.getPrescribedLoadFromPlan())
						{
							weightToUse = (int) UtilsMath.round(
									UtilsMath.sf_GetRoundedWeight(ms.getCompletedLoad(), toBeDisplayedInKg), 0);
						}
						else
						{
							weightToUse = ms.getCompletedLoad();
						}

						// load multiplied by the completed reps
						int weightLiftedPerRep = weightToUse * ms.getCompletedReps();

						// load multiplied by half the completed time
						int weightLiftedPerRepTime = weightToUse * (ms.getCompletedTime() / 2);
						// Example: a load of 20000 g with 10 reps and 30 s gives 200000 + 20000*15
						// = 500000 g; an odd time loses its half second to integer division.
						weightLiftedTotal += (weightLiftedPerRep + weightLiftedPerRepTime);
					}

					// Each iterator is closed after its inner loop finishes.
					IteratorUtil.close(movementSets);
				}

				IteratorUtil.close(movements);
			}

			IteratorUtil.close(circuits);
		}

		IteratorUtil.close(tcs);

		return weightLiftedTotal;
	}

	// =========================================================================
	// Getters and Setters
	// =========================================================================
	public void setStore(CompletedWorkout store)
	{
		this.store = store;
	}

}
