/*
 * Builds a BaseSfWorkout marked as planned from the tokenizer: header fields, one schedule date,
 * notes and a completion flag, then a counted list of equipment ids and a counted list of training
 * components. Each component is parsed by a TrainingComponentReader obtained through an injected
 * Guice Provider. This reader forwards the caller's historical flag to the nested reader, unlike
 * IntervalWorkoutReader and PlannedWorkoutReader, which always pass false.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Processes {@link StreamTabTokenizer} contents and builds {@link BaseSfWorkout}.
 */
public class PlannedSFWorkoutReader extends AbstractTokenStreamReader<BaseSfWorkout>
{

    /**
     * {@link TrainingComponentReader} provider.
     */
    @Inject
    private Provider<TrainingComponentReader> trainingComponentReader;

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseSfWorkout read(StreamTabTokenizer st, BaseSfWorkout object, boolean historicalread)
        throws IOException
    {
        object.setIsPlanned(true);
        object.setWorkoutName(st.nextStringToken());
        object.setPackWorkoutId(readValidateInt(st, 0, null));
        object.setWorkoutId(readValidateInt(st, 0, null));
        object.setWorkoutOrderNumber(readValidateInt(st, 0, null));

        // The single schedule value is wrapped in a one-element list because the workout stores
        // its schedule dates as a list.
        Date scheduleDate = new Date(readValidateLong(st, 0L, null));
        List<Date> dates = new ArrayList<Date>();
        dates.add(scheduleDate);
        object.setScheduleDates(dates);

        object.setShortNote(st.nextStringToken());
        object.setLongNote(st.nextStringToken());
        // Only the token 1 marks the workout complete; 0 leaves it incomplete, and other values
        // fall outside the 0 to 1 bounds.
        object.setIsComplete(readValidateInt(st, Integer.valueOf(0), Integer.valueOf(1)) == 1);
        readEquipmentIds(st, object);
        readTrainingComponents(st, object, historicalread);

        return object;
    }

    /**
     * Reads {@link TrainingComponent}s.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link BaseSfWorkout}.
     * @param historicalRead
     *            flag denoting if normal or historical data reading will conduct.
     * @throws IOException
     *             i/o exception.
     */
    private void readTrainingComponents(StreamTabTokenizer st, BaseSfWorkout object, boolean historicalRead)
        throws IOException
    {
        // A count precedes the components. The reader is fetched from the provider once, before
        // the loop, and reused for every component.
        int numItems = readValidateInt(st, 0, null);
        List<TrainingComponent> items = new ArrayList<TrainingComponent>();

        TrainingComponentReader provider = trainingComponentReader.get();

        for (int i = 0; i < numItems; i++)
        {
            TrainingComponent read = provider.read(st, new TrainingComponent(), historicalRead);
            items.add(read);
        }
        object.setTrainingComponents(items);
    }

    /**
     * Reads equipment ids.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link BaseSfWorkout}.
     * @throws IOException
     *             i/o exception.
     */
    private void readEquipmentIds(StreamTabTokenizer st, BaseSfWorkout object)
        throws IOException
    {
        // Equipment ids follow the same count-then-items layout, with each id read without bounds.
        // They must be consumed before the training components because they precede them in the
        // stream.
        int numItems = readValidateInt(st, 0, null);
        List<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < numItems; i++)
        {
            items.add(readInt(st));
        }

        object.setEquipmentIds(items);
    }
}
