/*
 * Reads an Interval as two tokens: a zone color id validated between 0 and MAX_ZONE_COLOR_ID (4),
 * and then a duration with a lower limit of 0. IOExceptions reach the caller unwrapped, and
 * historicalRead is unused.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;

import java.io.IOException;

public class ColorBarIntervalReader extends AbstractTokenStreamReader< Interval > {

	private static final int MAX_ZONE_COLOR_ID = 4;

	@Override
	public Interval read( StreamTabTokenizer streamTokenizer, Interval target, boolean historicalRead )
		throws IOException {

		target.setZoneColorId( readValidateInt( streamTokenizer, 0, MAX_ZONE_COLOR_ID ) );
		target.setDuration( readValidateInt( streamTokenizer, 0, null ) );
		return target;
	}
}
