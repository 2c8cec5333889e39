/*
 * Reads a CardioPlan in two phases. First comes a header of six tokens: one discarded value, the
 * last-updated time, the plan id, the name, and the begin and end dates. Then comes a counted list
 * of planned workouts, each read by the injected PlannedWorkoutReader. Each phase has its own try
 * block, so a header failure is reported as CARDIO_PLAN_READ_FAILED and a list failure as
 * READ_PLANNED_WORK_ROUTS.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CardioPlanReader extends AbstractTokenStreamReader< CardioPlan > {

	@Inject
	private PlannedWorkoutReader plannedWorkoutReader;

	@Override
	public CardioPlan read( StreamTabTokenizer streamTokenizer, CardioPlan target, boolean historicalRead )
		throws IOException {
		try {
			// Read and discard the first token.
			readValidateInt( streamTokenizer, 0, null );
			target.setLastUpdated( readValidateLong( streamTokenizer, 0L, null ) );
			target.setPlanId( readValidateInt( streamTokenizer, 0, null ) );
			target.setPlanName( streamTokenizer.nextStringToken() );
			target.setBeginDate( readValidateLong( streamTokenizer, 0L, null ) );
			target.setEndDate( readValidateLong( streamTokenizer, 0L, null ) );
		} catch ( IOException e ) {
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.CARDIO_PLAN_READ_FAILED );
		}

		readPlannedWorkouts( streamTokenizer, target );

		return target;
	}

	private void readPlannedWorkouts( StreamTabTokenizer streamTokenizer, CardioPlan target ) throws IOException {
		try {
			// The count comes first. For 2, the loop reads two workouts one after the other and
			// stores them in stream order; for 0, an empty list is set.
			int numItems = readValidateInt( streamTokenizer, 0, null );
			List< BaseIntervalWorkout > itemList = new ArrayList< BaseIntervalWorkout >();

			for ( int i = 0; i < numItems; i++ ) {
				BaseIntervalWorkout intervalWorkout = new BaseIntervalWorkout();
				// historicalRead is always false here, whatever flag the caller passed to read.
				intervalWorkout = plannedWorkoutReader.read( streamTokenizer, intervalWorkout, false );
				itemList.add( intervalWorkout );
			}
			target.setPlannedWorkouts( itemList );
		} catch ( IOException e ) {
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.READ_PLANNED_WORK_ROUTS );
		}
	}
}
