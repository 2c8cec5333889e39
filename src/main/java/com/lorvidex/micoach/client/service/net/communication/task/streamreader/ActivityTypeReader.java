/*
 * Fills an ActivityType from thirteen tokens read in a fixed order: a non-negative id, a name, a
 * speed display value validated against 1 and 2, a calorie formula version, and then nine doubles.
 * Each token is consumed by position, so this order must match the stream exactly. historicalRead
 * is not used.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;

import java.io.IOException;

public class ActivityTypeReader extends AbstractTokenStreamReader< ActivityType > {

	@Override
	public ActivityType read( StreamTabTokenizer streamTokenizer, ActivityType target, boolean historicalRead )
		throws IOException {
		try {
			target.setActivityTypeId( readValidateInt( streamTokenizer, 0, null ) );
			target.setName( streamTokenizer.nextStringToken() );
			target.setSpeedDisplay( readValidateInt( streamTokenizer, 1, 2 ) );
			target.setCalorieFormulaVers( readInt( streamTokenizer ) );
			target.setWindSpeedMultiplier( readDouble( streamTokenizer ) );
			target.setCoefficientOfFriction( readDouble( streamTokenizer ) );
			target.setFrontalArea( readDouble( streamTokenizer ) );
			target.setDensityOfAir( readDouble( streamTokenizer ) );
			target.setCoefficientOfAir( readDouble( streamTokenizer ) );
			target.setCalorieMultiplier( readDouble( streamTokenizer ) );
			target.setEquipmentWeight( readDouble( streamTokenizer ) );
			target.setAcsmMultiplier( readDouble( streamTokenizer ) );
			target.setAcsmBaseVo2( readDouble( streamTokenizer ) );
		} catch ( IOException e ) {
			// Any IOException from the thirteen reads is passed to CommunicationExceptionUtil with
			// READ_ACTIVITY_TYPE_ERROR. Fields read before the failure stay set on target.
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.READ_ACTIVITY_TYPE_ERROR );
		}
		return target;
	}
}
