package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class converts the import timestamps to internal timestamps and
 * handles pauses by adding the accumulated pause time to timestamps respectively
 * 
 */
public class WorkoutTimestampConverter
{
	/**
	 * Timestamps are kept in milliseconds here and stored in hundredths of a second, so each value
	 * is divided by 10 at the end.
	 */
	private static final int MILLIS_TO_HUNDREDS = 10;

	/**
	 * Update the workout data points and the workout markers of the workout with the timestamp of the workout start
	 * 
	 * @param workoutTs
	 *            - the workout start timestamp
	 * @param events
	 *            - the workout events to modify
	 * @param markers
	 *            - the workout markers to modify
	 */
	public void updateTimestamps( long workoutTs, List<WorkoutEvent> events, List<WorkoutEvent> markers )
	{
		// Pause periods are taken from markers only, then applied to both lists; each pass gets
		// its own copy because matching consumes the queue.
		List<PausePeriod> pps = findPausePeriods( workoutTs, markers );
		doUpdate( workoutTs, new LinkedList<PausePeriod>( pps ), events );
		doUpdate( workoutTs, new LinkedList<PausePeriod>( pps ), markers );
	}

	private void doUpdate( long workoutTs, LinkedList<PausePeriod> pps, List<WorkoutEvent> events )
	{
		// Both lists must be sorted by timestamp, because a pause is counted once the first event
		// after its start is reached.
		int cumPauseTime = 0;
		PausePeriod lastPausePeriod = null;
		for( int i = 0; i < events.size(); i++ )
		{
			WorkoutEvent event = events.get( i );
			long relative = event.getTimestamp();
			PausePeriod enteringPausePeriod = checkIfEnteringPausePeriod( relative, pps );
			if( enteringPausePeriod != null )
			{
				cumPauseTime += enteringPausePeriod.pauseTime;
				lastPausePeriod = enteringPausePeriod;
			}
			// Example: start 1000, relative 5000 and 2000 of earlier pause give 8000, stored as
			// 800.
			long absolute = workoutTs + relative + cumPauseTime;
			// Lap markers record the pause total so far in hundredths, e.g. 2000 ms becomes 200.
			if( event.isMarker() )
			{
				( ( LapMarker )event ).setCumulativePause( cumPauseTime / MILLIS_TO_HUNDREDS );
			}
			else if( event.getEventCode() == ( byte )3 && lastPausePeriod != null )
			{
				// A resume event that directly follows the entering pause does not include that
				// pause, so it sits at the moment the pause ended.
				absolute -= lastPausePeriod.pauseTime;
				lastPausePeriod = null;
			}
			event.setTimestamp( absolute / MILLIS_TO_HUNDREDS );
		}
	}

	private PausePeriod checkIfEnteringPausePeriod( long relativeTimestamp, LinkedList<PausePeriod> pps )
	{
		PausePeriod retval = null;
		// The check is strict, so an event at the same time as the pause start is not yet counted
		// in it.
		if( pps.size() > 0 && pps.getFirst().timestamp < relativeTimestamp )
		{
			retval = pps.removeFirst();
		}
		return retval;
	}

	private List<PausePeriod> findPausePeriods( long workoutTs, List<WorkoutEvent> markers )
	{
		List<PausePeriod> retval = new ArrayList<PausePeriod>();
		long lastPause = 0;
		for( WorkoutEvent we : markers )
		{
			// A pause opens only while none is open; a second pause marker before a resume is
			// ignored.
			if( ( we.getEventCode() == ( byte )2 ) && ( lastPause == 0 ) )
			{
				// A pause marker at timestamp 0 leaves lastPause at 0, so that pause is never
				// closed or counted.
				lastPause = we.getTimestamp();
			}
			else if( ( we.getEventCode() == ( byte )3 ) && ( lastPause > 0 ) )
			{
				// A resume with no open pause is ignored; a pause left open at the end is dropped.
				int pauseTime = ( int )( we.getTimestamp() - lastPause );
				retval.add( new PausePeriod( lastPause, pauseTime ) );
				lastPause = 0;
			}
		}
		return retval;
	}

	/**
	 * Pause start on the relative time line and its length in the same units.
	 */
	private static class PausePeriod
	{
		public final long timestamp;
		public final int pauseTime;

		public PausePeriod( long timestamp, int pauseTime )
		{
			this.timestamp = timestamp;
			this.pauseTime = pauseTime;
		}
	}
}
