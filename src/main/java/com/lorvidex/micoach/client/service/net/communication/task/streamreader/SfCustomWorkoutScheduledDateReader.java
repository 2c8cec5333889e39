/*
 * Parses one scheduled custom workout: a scheduled id, a date and a pack workout id, then a count
 * and that many movement sets built inline by readMovementSet. Every value comes from the next
 * token in fixed order, so adding, removing or moving a read shifts all later fields.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfCustomWorkoutScheduledDate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SfCustomWorkoutScheduledDateReader extends AbstractTokenStreamReader<SfCustomWorkoutScheduledDate> {

	@Override
	public SfCustomWorkoutScheduledDate read(StreamTabTokenizer tokenizer, SfCustomWorkoutScheduledDate target,
		boolean historicalRead) throws IOException {

		target.setSchedWorkoutId(readValidateInt(tokenizer, 0, null));
		target.setSchedDate(readValidateLong(tokenizer, 0L, null));
		target.setUserPackWorkoutId(readValidateInt(tokenizer, 0, null));

		readMovementSetList(tokenizer, target);

		return target;
	}

	private void readMovementSetList(StreamTabTokenizer tokenizer, SfCustomWorkoutScheduledDate target)
		throws IOException {

		// A count of 0 yields an empty list, not null.
		int numMovementSets = readValidateInt(tokenizer, 0, null);
		List<MovementSet> items = new ArrayList<MovementSet>();

		for (int i = 0; i < numMovementSets; i++) {
			MovementSet movementSet = readMovementSet(tokenizer);
			items.add(movementSet);
		}

		target.setMovementSets(items);
	}

	private MovementSet readMovementSet(StreamTabTokenizer tokenizer) throws IOException {
		MovementSet result = new MovementSet();
		// The id is taken through readInt without range arguments, unlike the order number below.
		result.setCircuitMovementSetId(readInt(tokenizer));
		result.setSetOrderNumber(readValidateInt(tokenizer, 0, null));

		// Called with -1 and 999 as its range arguments. The value is stored twice, as the
		// prescribed reps and as the reps from the plan, so both start out equal.
		int reps = readValidateInt(tokenizer, -1, 999);
		result.setPrescribedReps(reps);
		result.setPrescribedRepsFromPlan(reps);

		// Same bounds as reps; time gets the same double assignment.
		int timeSecs = readValidateInt(tokenizer, -1, 999);
		result.setPrescribedTime(timeSecs);
		result.setPrescribedTimeFromPlan(timeSecs);

		// Lower bound -1 as for reps and time, but no upper bound is passed.
		int load = readValidateInt(tokenizer, -1, null);
		result.setPrescribedLoad(load);
		result.setPrescribedLoadFromPlan(load);

		result.setMovementId(readInt(tokenizer));
		result.setCircuitMovementId(readInt(tokenizer));

		return result;
	}
}
