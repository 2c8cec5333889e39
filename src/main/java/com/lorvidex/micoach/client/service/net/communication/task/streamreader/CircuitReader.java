/*
 * Reads a Circuit header and then its counted list of movements, each read by the injected
 * MovementReader. historicalRead changes the layout: a historical stream has no
 * coaching-instructions token. The flag is also passed to MovementReader for every movement.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CircuitReader extends AbstractTokenStreamReader< Circuit > {

	@Inject
	private MovementReader movementReader;

	@Override
	public Circuit read( StreamTabTokenizer streamTokenizer, Circuit target, boolean historicalRead )
		throws IOException {
		try {
			// The circuit id has no range check. The set count and the order number are each
			// checked against a lower limit of 0.
			target.setCircuitId( readInt( streamTokenizer ) );
			target.setNumSets( readValidateInt( streamTokenizer, 0, null ) );
			target.setCircuitOrderNumber( readValidateInt( streamTokenizer, 0, null ) );
			// When historicalRead is true no instructions token is consumed, so the next token
			// read is the movement count.
			if ( !historicalRead ) {
				target.setCoachingInstructions( streamTokenizer.nextStringToken() );
			}
		} catch ( IOException e ) {
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.READ_CIRCUIT_FAILED );
		}
		readMovements( streamTokenizer, target, historicalRead );
		return target;
	}

	private void readMovements( StreamTabTokenizer streamTokenizer, Circuit target, boolean historicalRead )
		throws IOException {
		try {
			// For a count of 3, three Movement objects are read in sequence and set as the
			// circuit's list. Failures here are reported as READ_MOVEMENTS_FAILED rather than
			// READ_CIRCUIT_FAILED.
			int numItems = readValidateInt( streamTokenizer, 0, null );
			List< Movement > itemList = new ArrayList< Movement >();

			for ( int i = 0; i < numItems; i++ ) {
				Movement movement = movementReader.read( streamTokenizer, new Movement(), historicalRead );
				itemList.add( movement );
			}
			target.setMovements( itemList );
		} catch ( IOException e ) {
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.READ_MOVEMENTS_FAILED );
		}
	}
}
