/*
 * Parses one completed workout from a tab-token stream into a WorkoutReaderDao, consuming fields
 * strictly in stream order, so every read must stay in sequence for later tokens to line up. A
 * fixed header of scalar fields comes first, followed by a counted list of device accessories and
 * the run score. The workout type read first then decides what follows: either a cardio block
 * ending in a counted list of color-bar intervals, or a counted list of training components. Each
 * counted list hands every item to an injected sub-reader, which consumes its own tokens from the
 * same tokenizer.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for reading one entire workout element
 * 
 */

public class WorkoutDataReader extends AbstractTokenStreamReader<WorkoutReaderDao>
{

	@Inject
	private Provider<ColorBarIntervalReader> colorBarIntervalReader;

	@Inject
	private DeviceAccessoryReader deviceAccessoryReader;

	@Inject
	private Provider<TrainingComponentReader> trainingComponentReader;

	private Logger logger = LoggerFactory.getLogger( this.getClass() );

	@Override
	public WorkoutReaderDao read( StreamTabTokenizer tokenizer, WorkoutReaderDao dao, boolean historicalRead )
			throws IOException
	{
		// Must be the first read, because the branch below depends on it; bounds 1 and 2 are
		// passed to the validating read.
		dao.setWorkoutType( readValidateInt( tokenizer, 1, 2 ) );
		dao.setCompletedWorkoutID( readInt( tokenizer ) );
		dao.setWorkoutName( tokenizer.nextStringToken() );
		// Start time is the only long field; only a lower bound of 0 is passed, with no upper
		// bound.
		dao.setLocalStartTime( readValidateLong( tokenizer, 0L, null ) );
		dao.setWorkoutDuration( readInt( tokenizer ) );
		dao.setTotalCalories( readInt( tokenizer ) );
		dao.setWorkoutTypeID( readInt( tokenizer ) );
		dao.setActTypeID( readInt( tokenizer ) );
		dao.setHasHRMData( readValidateInt( tokenizer, 0, 1 ) );
		dao.setAvgHeartRate( readInt( tokenizer ) );
		dao.setMinHeartRate( readInt( tokenizer ) );
		dao.setMaxHeartRate( readInt( tokenizer ) );
		dao.setUserNote( tokenizer.nextStringToken() );
		dao.setUserRating( readValidateInt( tokenizer, 0, 5 ) );
		dao.setShoeID( readInt( tokenizer ) );
		dao.setCoachFeedback( tokenizer.nextStringToken() );
		dao.setDeviceID( readInt( tokenizer ) );
		dao.setWorkoutOrderNumber( readInt( tokenizer ) );

		// Accessories sit between the fixed header and the run score; like every list here, they
		// are prefixed by an item count.
		this.readDeviceAccessories( tokenizer, dao );
		// Read for both workout types, before the branch, using the tokenizer's read that
		// tolerates an empty string.
		dao.setRunScore( tokenizer.readIntSupportsEmptyString() );

		// Type 1 takes the cardio block; any other value, which after validation is 2, reads
		// training components instead.
		if( dao.getWorkoutType() == 1 )
		{
			dao.setTotalDistance( readInt( tokenizer ) );
			dao.setTargetZone( readValidateInt( tokenizer, 0, 5 ) );
			dao.setGpsActive( readValidateInt( tokenizer, 0, 1 ) );
			dao.setIsAssessment( readValidateInt( tokenizer, 0, 1 ) );
			// The value is still consumed so that the stride and route fields after it stay
			// aligned with the stream.
			readInt( tokenizer ); // skipped field
			dao.setHasSSData( readInt( tokenizer ) );
			dao.setAvgStrideRate( readInt( tokenizer ) );
			dao.setMinStrideRate( readInt( tokenizer ) );
			dao.setMaxStrideRate( readInt( tokenizer ) );
			dao.setHasAssociatedRoute( readValidateInt( tokenizer, 0, 1 ) );
			readColorBars( tokenizer, dao );
		}
		else
		{
			// Passes true here, whatever historicalRead value was given to read.
			this.readTrainingComponents( tokenizer, dao, true );
		}

		return dao;
	}

	/**
	 * Logs the throwable, then throws a new ServerCommunicationException with that throwable as
	 * its cause, so the method never returns normally.
	 */
	public void throwError( Throwable t ) throws IOException
	{
		logger.error( "Throwing error.", t );
		ServerCommunicationException serverCommunicationException = new ServerCommunicationException();
		serverCommunicationException.initCause( t );
		throw serverCommunicationException;
	}

	private void readTrainingComponents( StreamTabTokenizer tokenizer, WorkoutReaderDao dao, boolean historicalRead )
			throws IOException
	{
		// The count has a lower bound of 0; a count of 0 still replaces the DAO's list with a new
		// empty one.
		int numItems = readValidateInt( tokenizer, 0, null );

		List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();
		// One reader is fetched from the provider per call and reused for every item in this list.
		TrainingComponentReader reader = this.trainingComponentReader.get();
		for( int i = 0; i < numItems; i++ )
		{
			TrainingComponent read = reader.read( tokenizer, new TrainingComponent(), historicalRead );
			trainingComponents.add( read );
		}
		dao.setTrainingComponents( trainingComponents );
	}

	private void readColorBars( StreamTabTokenizer tokenizer, WorkoutReaderDao dao ) throws IOException
	{
		int numItems = readValidateInt( tokenizer, 0, null );

		List<Interval> items = new ArrayList<Interval>();
		ColorBarIntervalReader reader = this.colorBarIntervalReader.get();
		for( int i = 0; i < numItems; i++ )
		{
			// Intervals are always read with historicalRead false.
			Interval item = reader.read( tokenizer, new Interval(), false );
			items.add( item );
		}
		dao.setColorBarIntervals( items );
	}

	private void readDeviceAccessories( StreamTabTokenizer tokenizer, WorkoutReaderDao dao ) throws IOException
	{
		int numItems = readValidateInt( tokenizer, 0, null );

		List<DeviceAccessory> items = new ArrayList<DeviceAccessory>();
		for( int i = 0; i < numItems; i++ )
		{
			// Unlike the other two sub-readers, this one is injected directly rather than through
			// a Provider, so one instance serves every workout this reader parses.
			DeviceAccessory deviceAccessory = deviceAccessoryReader
					.read( tokenizer, new DeviceAccessory(), false );
			items.add( deviceAccessory );
		}
		dao.setDeviceAccessories( items );
	}
}
