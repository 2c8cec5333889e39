/*
 * Turns one event record from the token stream into a typed WorkoutEvent. Each record is a single
 * string token, split on tabs into a timestamp, an event code and optional extra info. Records
 * that lack a code, or carry a code listed in skippedEvents, are passed over until a usable one
 * arrives. The code then selects a narration, song-start, lap-marker or generic reading event. The
 * timestamp is converted by the inherited convertTimestamp and set, together with the code, on the
 * chosen event.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is responsible to read Workout Markers according to exported format into WorkoutMarker objects POJO
 * 
 */

public class WorkoutMarkerReader extends WorkoutDataPointReader
{
	private static final int ADDITIONAL_INFO_FIELD_TRIGGER = 0;
	private static final int ADDITIONAL_INFO_FIELD_TARGET_SPEED = 1;
	private static final int ADDITIONAL_INFO_FIELD_DURATION = 2;
	private static final int ADDITIONAL_INFO_FIELD_DURATION_TYPE = 3;
	/**
	 * Event codes in this set are dropped by skipRecord; the set is static, so every instance
	 * shares it.
	 */
	private static final Set<Byte> skippedEvents = new HashSet<Byte>();
	static
	{
		skippedEvents.add( ( byte )27 );
	}

	@Override
	public WorkoutEvent read( StreamTabTokenizer tokenizer, WorkoutEvent target, boolean historicalRead )
			throws IOException
	{

		String[] fields = this.readNextRecord( tokenizer );
		// Consumes as many tokens as it takes until a record passes skipRecord.
		while( this.skipRecord( fields ) )
		{
			fields = this.readNextRecord( tokenizer );
		}

		Float timestamp = Float.valueOf( fields[0] );
		Integer eventCode = Integer.valueOf( fields[1] );

		String additionalEventInfo = "";
		// The third field is optional. Without it the info stays "", which makes a narration event
		// fail its integer parse with NumberFormatException.
		if( fields.length > 2 )
		{
			additionalEventInfo = fields[2];
		}
		WorkoutEvent retval;

		if( eventCode == WorkoutEventConstants.NARRATION_EVENT )
		{
			retval = this.readNarrationEvent( additionalEventInfo );
		}
		else if( eventCode == WorkoutEventConstants.SONG_START_EVENT )
		{
			retval = this.readSongStartEnvent( additionalEventInfo );
		}
		else if( eventCode == WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE || eventCode == WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE )
		{
			retval = this.readLapMarker();
		}
		else
		{
			retval = this.readWorkoutReadingEvent();
		}
		retval.setTimestamp( this.convertTimestamp( timestamp ) );
		// Unboxes and then narrows to byte, so a code above 127 wraps; for example, 200 becomes
		// -56.
		retval.setEventCode( ( byte )( int )eventCode );
		return retval;
	}

	private boolean skipRecord( String[] fields )
	{
		// The length test runs first so that fields[1] exists; Byte.parseByte throws
		// NumberFormatException for a code outside -128..127.
		return ( fields.length < 2 || skippedEvents.contains( Byte.parseByte( fields[1] ) ) );
	}

	private String[] readNextRecord( StreamTabTokenizer tokenizer ) throws IOException
	{
		return tokenizer.nextStringToken().split( "\\t" );
	}

	private WorkoutEvent readNarrationEvent( String additionalEventInfo )
	{
		NarrationEvent event = new NarrationEvent();
		// Expects four comma-separated integers; for example, "1,2,3,4" gives trigger 1, target
		// speed 2, duration 3 and duration type 4. Fewer than four fields throw
		// ArrayIndexOutOfBoundsException.
		String[] fields = additionalEventInfo.split( "," );
		event.setTrigger( Integer.parseInt( fields[ADDITIONAL_INFO_FIELD_TRIGGER] ) );
		event.setTargetSpeed( Integer.parseInt( fields[ADDITIONAL_INFO_FIELD_TARGET_SPEED] ) );
		event.setDuration( Integer.parseInt( fields[ADDITIONAL_INFO_FIELD_DURATION] ) );
		event.setDurationType( Integer.parseInt( fields[ADDITIONAL_INFO_FIELD_DURATION_TYPE] ) );
		return event;
	}

	private WorkoutEvent readSongStartEnvent( String additionalEventInfo )
	{
		SongStartEvent event = new SongStartEvent();
		event.setSongInfo( additionalEventInfo );
		return event;
	}

	private WorkoutEvent readLapMarker()
	{
		return new LapMarker();
	}

	private WorkoutEvent readWorkoutReadingEvent()
	{
		ReadingEvent retval = new ReadingEvent();
		// A reading built here starts with heart rate -1.
		retval.setHrm( -1 );
		return retval;
	}

}
