/*
 * Fills a BaseIntervalWorkout from three consecutive sections of the stream. The first is a header
 * with an assessment flag and two notes. The second is the interval definition with its counted
 * intervals. The third is a counted list of scheduled dates. Each section has its own try block
 * and error code. Intervals and dates are read by injected readers, which receive historicalRead
 * unchanged. The sections must be read in this order because tokens are consumed by position.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkoutScheduledDate;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomWorkoutReader extends AbstractTokenStreamReader< BaseIntervalWorkout > {

	@Inject
	private CustomWorkoutScheduledDateReader customWorkoutScheduledDateReader;

	@Inject
	private IntervalReader intervalReader;

	@Override
	public BaseIntervalWorkout read( StreamTabTokenizer streamTokenizer, BaseIntervalWorkout target,
	                                 boolean historicalRead ) throws IOException {
		try {
			// The token is validated against 0 and 1. A value of 1 sets the assessment flag and 0
			// clears it.
			target.setIsAssessment( readValidateInt( streamTokenizer, 0, 1 ) == 1 ? true : false );
			target.setShortNote( streamTokenizer.nextStringToken() );
			target.setLongNote( streamTokenizer.nextStringToken() );
		} catch ( IOException e ) {
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.READ_INTERVAL_WORKOUT_ERROR );
		}
		readIntervals( target, streamTokenizer, historicalRead );
		readScheduleDates( target, streamTokenizer, historicalRead );
		return target;
	}

	private void readScheduleDates( BaseIntervalWorkout target, StreamTabTokenizer streamTokenizer,
	                                boolean historicalRead ) throws IOException {
		try {
			int numDates = readValidateInt( streamTokenizer, 0, null );
			List< Date > itemList = new ArrayList< Date >();
			for ( int i = 0; i < numDates; i++ ) {
				CustomWorkoutScheduledDate scheduleDate =
					customWorkoutScheduledDateReader.read( streamTokenizer, new CustomWorkoutScheduledDate(),
					                                       historicalRead );
				// Only the date value is kept; the scheduled workout id read with it is dropped.
				// The long is given to Date as milliseconds since the epoch, so 86400000 becomes
				// one day after the epoch.
				itemList.add( new Date( scheduleDate.getScheduledDate() ) );
			}
			target.setScheduleDates( itemList );
		} catch ( IOException e ) {
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.READ_SCHEDULEDATES_ERROR );
		}
	}

	private void readIntervals( BaseIntervalWorkout target, StreamTabTokenizer streamTokenizer,
	                            boolean historicalRead ) throws IOException {
		// The definition already held by target is filled in place and then set back with
		// setIntervalWorkout, so target must hold one before read is called.
		IntervalDefinition intervalWorkout = target.getIntervalDefinition();
		try {
			// Four tokens come before the intervals: the repeat count, the preferred intensity
			// type, a duration type validated between 0 and 5, and the interval count.
			Integer numRepeats = readValidateInt( streamTokenizer, 0, null );
			intervalWorkout.setNumMiddleIntervalRepeats( numRepeats );
			intervalWorkout.setPreferredIntensityType( readValidateInt( streamTokenizer, 0, null ) );
			intervalWorkout.setDurationType( readValidateInt( streamTokenizer, 0, 5 ) );
			int numIntervals = readValidateInt( streamTokenizer, 0, null );
			List< Interval > itemList = new ArrayList< Interval >();
			for ( int i = 0; i < numIntervals; i++ ) {
				Interval interval = intervalReader.read( streamTokenizer, new Interval(), historicalRead );
				itemList.add( interval );
			}
			intervalWorkout.setIntervals( itemList );
			target.setIntervalWorkout( intervalWorkout );
		} catch ( IOException e ) {
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.READ_INTERVALS_ERROR );
		}
	}
}
