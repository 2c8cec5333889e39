/*
 * Supplies the data-point pieces to the base event list parser. These are a new WorkoutDataPoints
 * target per call, a shared WorkoutDataPointReader, and a character-based tokenizer over the
 * string's bytes.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.CharacterBasedStreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutDataPoints;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.TokenStreamReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutDataPointReader;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.InputStream;

/**
 * WorkoutDataPointsConverter class which converts a JSON message for WorkoutDataPoints
 * 
 */
public class WorkoutDataPointsConverter extends AbstractWorkoutEventListConverter<WorkoutDataPoints>
{

    /**
     * One reader is created per converter instance and reused across every deserialize call on
     * that instance.
     */
    private WorkoutDataPointReader workoutDataPointReader = new WorkoutDataPointReader();

    @Override
    protected WorkoutDataPoints createTarget()
    {
        return new WorkoutDataPoints();
    }

    @Override
    protected TokenStreamReader<? extends WorkoutEvent> getReader()
    {
        return workoutDataPointReader;
    }

    @Override
    protected StreamTabTokenizer getStreamTabTokenizer(InputStream is, long contentLength)
    {
        // The second argument is passed as null, and the byte length from the base class is passed
        // as the content length.
        return new CharacterBasedStreamTabTokenizer(is, null, contentLength);
    }
}
