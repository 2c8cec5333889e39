/*
 * Fills an SfPlan from consecutive tab-separated tokens. It reads five header fields, then one
 * token it throws away, then a count followed by that many planned workouts. Each workout is
 * parsed by a PlannedSFWorkoutReader taken from an injected provider. The tokenizer is shared, so
 * each nested read must leave it at the start of the next workout.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SFPlanReader extends AbstractTokenStreamReader<SfPlan> {

	/**
	 * Resolved once per plan in readSFPlannedWorkouts, and that one reader parses every workout in
	 * the list.
	 */
	@Inject
	private Provider<PlannedSFWorkoutReader> plannedSFWorkoutReader;

	@Override
	public SfPlan read(StreamTabTokenizer tokenizer, SfPlan target, boolean historicalRead) throws IOException {

		// READ FIELDS ORDERED
		target.setLastUpdated(readValidateLong(tokenizer, 0L, null));
		target.setPlanId(readValidateInt(tokenizer, 0, null));
		target.setPlanName(tokenizer.nextStringToken());
		target.setBeginDate(readValidateLong(tokenizer, 0L, null));
		target.setEndDate(readValidateLong(tokenizer, 0L, null));

		// The token must still be consumed, or the workout count below would be read from the
		// wrong position.
		tokenizer.nextStringToken(); // skipped, value not used

		readSFPlannedWorkouts(tokenizer, target);

		return target;
	}

	private void readSFPlannedWorkouts(StreamTabTokenizer tokenizer, SfPlan target) throws IOException {

		// A count of 0 still sets an empty list on the plan, not null.
		int numItems = readValidateInt(tokenizer, 0, null);

		List<BaseSfWorkout> workouts = new ArrayList<BaseSfWorkout>();

		PlannedSFWorkoutReader reader = plannedSFWorkoutReader.get();
		for (int i = 0; i < numItems; i++) {
			// historicalRead is always passed as false here, whatever the caller gave to read.
			BaseSfWorkout workout = reader.read(tokenizer, new BaseSfWorkout(), false);
			workouts.add(workout);
		}

		target.setPlannedWorkouts(workouts);
	}
}
