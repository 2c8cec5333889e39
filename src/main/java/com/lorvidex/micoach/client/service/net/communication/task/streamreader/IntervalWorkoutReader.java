/*
 * Builds an IntervalDefinition from four header integers followed by a counted list of intervals,
 * handing each interval to the injected IntervalReader. PlannedWorkoutReader calls this to fill
 * the interval part of a planned workout.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Instantiates {@link IntervalDefinition} based on {@link StreamTabTokenizer} data.
 */
public class IntervalWorkoutReader extends AbstractTokenStreamReader<IntervalDefinition>
{
    /**
     * {@link IntervalReader}.
     */
    @Inject
    private IntervalReader intervalReader;

    /**
     * {@inheritDoc}
     */
    @Override
    public IntervalDefinition read(StreamTabTokenizer st, IntervalDefinition object, boolean historicalRead)
        throws IOException
    {
        object.setActivityTypeId(readValidateInt(st, 0, null));
        object.setNumMiddleIntervalRepeats(readValidateInt(st, 0, null));
        object.setPreferredIntensityType(readValidateInt(st, 0, null));
        // Duration type must lie between 0 and 5, while the three fields above only have a lower
        // bound of 0.
        object.setDurationType(readValidateInt(st, 0, 5));
        object.setIntervals(readIntervals(st));

        return object;
    }

    /**
     * Reads {@link Interval}.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @return List of {@link Interval}.
     * @throws IOException
     *             i/o exception.
     */
    private List<Interval> readIntervals(StreamTabTokenizer st)
        throws IOException
    {
        List<Interval> list = new LinkedList<Interval>();
        // The interval count comes right after the header fields. For a count of 3, the next three
        // interval records are consumed, each with historicalRead set to false.
        int numItems = readValidateInt(st, 0, null);

        for (int i = 0; i < numItems; i++)
        {
            Interval read = intervalReader.read(st, new Interval(), false);
            list.add(read);
        }

        // Intervals are gathered in a LinkedList and then copied into a new ArrayList, so the
        // caller receives an ArrayList in stream order.
        return new ArrayList<Interval>(list);

    }

}
