/*
 * Reads a scheduled id and a date as two tokens, each checked against a lower limit of 0. There is
 * no catch here, so errors go to the caller; CustomWorkoutReader reports them as
 * READ_SCHEDULEDATES_ERROR.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkoutScheduledDate;

import java.io.IOException;

public class CustomWorkoutScheduledDateReader extends AbstractTokenStreamReader< CustomWorkoutScheduledDate > {

	@Override
	public CustomWorkoutScheduledDate read( StreamTabTokenizer streamTokenizer, CustomWorkoutScheduledDate target,
	                                        boolean historicalRead ) throws IOException {
		target.setScheduledWorkoutId( readValidateInt( streamTokenizer, 0, null ) );
		target.setScheduledDate( readValidateLong( streamTokenizer, 0L, null ) );
		return target;
	}
}
