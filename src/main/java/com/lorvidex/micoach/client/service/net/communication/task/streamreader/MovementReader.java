package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instantiates {@link Movement} based on {@link StreamTabTokenizer}.
 */
public class MovementReader extends AbstractTokenStreamReader<Movement>
{

    /**
     * {@link MovementSetReader} provider.
     */
    @Inject
    private Provider<MovementSetReader> movementSetReader;

    /**
     * {@inheritDoc}
     */
    @Override
    public Movement read(StreamTabTokenizer st, Movement object, boolean historicalRead)
        throws IOException
    {
        object.setMovementId(readValidateInt(st, 0, null));
        object.setCircuitMovementId(readValidateInt(st, 0, null));
        // The loading type must be 1 or 2.
        object.setMovementLoadingType(readValidateInt(st, 1, 2));
        object.setMovementOrderNumber(readValidateInt(st, 0, null));
        object.setThumbnailUrlId(readInt(st));

        // Historical data omits both the video id and the equipment list, so these tokens are read
        // only for normal data.
        if (!historicalRead)
        {
            object.setVideoUrlId(readInt(st));
        }

        if (!historicalRead)
        {
            readEquipmentIds(st, object, historicalRead);
        }

        // Movement sets are always present, and the historical flag is passed down because the set
        // layout depends on it.
        readMovementSet(st, object, historicalRead);

        return object;
    }

    /**
     * Reads list of {@link MovementSet}s.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link Movement}.
     * @param historicalRead
     *            flag denoting if reading normal or historical data.
     * @throws IOException
     *             i/o exception.
     */
    private void readMovementSet(StreamTabTokenizer st, Movement object, boolean historicalRead)
        throws IOException
    {
        int numItems = readValidateInt(st, 0, null);
        List<MovementSet> items = new ArrayList<MovementSet>();
        // The reader is taken from a provider once per list rather than injected directly; each
        // set receives the caller's historical flag.
        MovementSetReader reader = movementSetReader.get();
        for (int i = 0; i < numItems; i++)
        {
            MovementSet read = reader.read(st, new MovementSet(), historicalRead);
            items.add(read);
        }

        object.setMovementSets(items);
    }

    /**
     * Reads equipment ids.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link Movement}.
     * @param historicalRead
     *            flag denoting if reading normal or historical data.
     * @throws IOException
     *             i/o exception.
     */
    private void readEquipmentIds(StreamTabTokenizer st, Movement object, boolean historicalRead)
        throws IOException
    {
        // Equipment ids are read with no range check; only the count must be non-negative.
        int numItems = readValidateInt(st, 0, null);
        List<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < numItems; i++)
        {
            items.add(readInt(st));
        }

        object.setEquipmentIds(items);
    }
}
