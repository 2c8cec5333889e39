/*
 * Supplies the marker pieces to the base event list parser. These are a new WorkoutMarkers target
 * per call, a shared WorkoutMarkerReader, and a StreamTabTokenizer whose pattern is replaced
 * before use.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutMarkers;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.TokenStreamReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutMarkerReader;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.InputStream;

/**
 * WorkoutMarkersConverter class which converts a JSON message for WorkoutMarkers
 * 
 */
public class WorkoutMarkersConverter extends AbstractWorkoutEventListConverter<WorkoutMarkers>
{
    /**
     * The literal holds backslash-r backslash-n, which, read as a regular expression, matches a
     * carriage return followed by a line feed.
     */
    private static final String SPLIT_PATTERN = "\\r\\n";

    /**
     * One reader is created per converter instance and shared by all deserialize calls on it.
     */
    private WorkoutMarkerReader workoutMarkerReader = new WorkoutMarkerReader();

    @Override
    protected WorkoutMarkers createTarget()
    {
        return new WorkoutMarkers();
    }

    @Override
    protected TokenStreamReader<? extends WorkoutEvent> getReader()
    {
        return workoutMarkerReader;
    }

    @Override
    protected StreamTabTokenizer getStreamTabTokenizer(InputStream is, long contentLength)
    {
        StreamTabTokenizer retval = new StreamTabTokenizer(is, null, contentLength);
        // The pattern is set before the tokenizer is returned, so it is in place before the first
        // event is read.
        retval.setPattern(SPLIT_PATTERN);

        return retval;
    }

}
