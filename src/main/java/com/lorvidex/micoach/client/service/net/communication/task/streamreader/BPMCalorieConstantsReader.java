/*
 * Fills BPMCalorieConstants from eight tokens in a fixed order: a gender value validated against 1
 * and 2, an integer BMI term, and then six floats. The gender value is the only range-checked
 * field, and historicalRead is ignored.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;

import java.io.IOException;

public class BPMCalorieConstantsReader extends AbstractTokenStreamReader< BPMCalorieConstants > {

	@Override
	public BPMCalorieConstants read( StreamTabTokenizer streamTokenizer, BPMCalorieConstants target,
	                                 boolean historicalRead ) throws IOException {
		try {
			target.setGender( readValidateInt( streamTokenizer, 1, 2 ) );
			target.setBpmZBmi( readInt( streamTokenizer ) );
			target.setBpmA( readFloat( streamTokenizer ) );
			target.setBpmB( readFloat( streamTokenizer ) );
			target.setBpmC( readFloat( streamTokenizer ) );
			target.setBpmZAge( readFloat( streamTokenizer ) );
			target.setBpmAgeEffect( readFloat( streamTokenizer ) );
			target.setBpmAgePercentage( readFloat( streamTokenizer ) );
		} catch ( IOException e ) {
			// Any IOException from the eight reads is passed to CommunicationExceptionUtil as
			// READ_BPM_CALORIE_CONSTANTS. Fields read before the failure stay set on target.
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.READ_BPM_CALORIE_CONSTANTS );
		}
		return target;
	}

}
