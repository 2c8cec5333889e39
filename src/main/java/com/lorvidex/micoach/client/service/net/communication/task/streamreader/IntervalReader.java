/*
 * Populates an Interval from sequential tokenizer fields and then appends its additional
 * narrations, each parsed by the injected AdditionalNarrationReader. The interval fields come
 * first and the narration count after them, so the narration list forms the trailing part of each
 * interval's record in the stream.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instantiates {@link Interval} from {@link StreamTabTokenizer} data.
 */
public class IntervalReader extends AbstractTokenStreamReader<Interval>
{
    /**
     * {@link AdditionalNarrationReader}.
     */
    @Inject
    private AdditionalNarrationReader additionalNarrationReader;

    /**
     * {@inheritDoc}
     */
    @Override
    public Interval read(StreamTabTokenizer st, Interval object, boolean historicalRead)
        throws IOException
    {
        object.setIntervalOrderNumber(readValidateInt(st, 0, null));
        // Part type and zone colour id are accepted only in the range 0 to 5; the other integer
        // fields here have a lower bound of 0 and no upper bound.
        object.setIntervalPartType(readValidateInt(st, 0, 5));
        object.setZoneColorId(readValidateInt(st, 0, 5));
        object.setSpeedTarget(readValidateInt(st, 0, null));
        object.setDuration(readValidateInt(st, 0, null));
        // Both flags are read with bounds 0 and 1 and compared to 1, so only the token 1 yields
        // true.
        object.setDisableStandardNarration(readValidateInt(st, Integer.valueOf(0), Integer.valueOf(1)) == 1);
        object.setDisableLiveSpeedDisplay(readValidateInt(st, Integer.valueOf(0), Integer.valueOf(1)) == 1);
        object.setTargetSpeedDisplayOption(readValidateInt(st, 0, null));
        object.setAdditionalNarrations(readAdditionalNarrations(st, object));

        return object;
    }

    /**
     * Reads {@link AdditionalNarration}.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link Interval}.
     * @return list of {@link AdditionalNarration}.
     * @throws IOException
     *             i/o exception.
     */
    private List<AdditionalNarration> readAdditionalNarrations(StreamTabTokenizer st, Interval object)
        throws IOException
    {
        // A count token precedes the narrations, and a count of 0 gives an empty list. Each
        // narration is read into a new instance with historicalRead set to false, whatever the
        // caller passed.
        int numNarrations = readValidateInt(st, 0, null);
        List<AdditionalNarration> items = new ArrayList<AdditionalNarration>();
        for (int i = 0; i < numNarrations; i++)
        {
            AdditionalNarration narration = additionalNarrationReader.read(st, new AdditionalNarration(), false);
            items.add(narration);
        }

        return items;
    }
}
