/*
 * Fills a MiCoachZone with a colour id and eight boundary values (speed and heart-rate limits plus
 * their narration counterparts), read in a fixed order from the tokenizer.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;

import java.io.IOException;

/**
 * Builds instance of {@link MiCoachZone} from data coming from server.
 */
public class MiCoachZoneReader extends AbstractTokenStreamReader<MiCoachZone>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public MiCoachZone read(StreamTabTokenizer st, MiCoachZone object, boolean historicalRead)
        throws IOException
    {
        // Colour id must lie in 0 to 4, and every boundary below has a lower bound of 0 and no
        // upper bound. Each fast or upper value precedes its slow or lower partner, so the setter
        // order must match the stream.
        object.setColorID(readValidateInt(st, 0, 4));
        object.setFastSpeedBoundary(readValidateInt(st, 0, null));
        object.setSlowSpeedBoundary(readValidateInt(st, 0, null));
        object.setUpperBpmBoundary(readValidateInt(st, 0, null));
        object.setLowerBpmBoundary(readValidateInt(st, 0, null));
        object.setUpperSpeedNarrBoundary(readValidateInt(st, 0, null));
        object.setLowerSpeedNarrBoundary(readValidateInt(st, 0, null));
        object.setUpperBpmNarrBoundary(readValidateInt(st, 0, null));
        object.setLowerBpmNarrBoundary(readValidateInt(st, 0, null));

        return object;
    }
}
