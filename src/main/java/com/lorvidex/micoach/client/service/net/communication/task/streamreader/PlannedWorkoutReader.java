/*
 * Builds a planned BaseIntervalWorkout from the tokenizer: name, id, order number, one schedule
 * date, notes, and completion and route fields. It ends with a nested IntervalDefinition parsed by
 * the injected IntervalWorkoutReader.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds {@link BaseIntervalWorkout} based on {@link StreamTabTokenizer} contents.
 */
public class PlannedWorkoutReader extends AbstractTokenStreamReader<BaseIntervalWorkout>
{

    /**
     * {@link IntervalWorkoutReader}.
     */
    @Inject
    private IntervalWorkoutReader intervalWorkoutReader;

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseIntervalWorkout read(StreamTabTokenizer st, BaseIntervalWorkout object, boolean historicalRead)
        throws IOException
    {
        object.setIsPlanned(true);
        object.setWorkoutName(st.nextStringToken());
        object.setWorkoutId(readValidateInt(st, 0, null));
        object.setWorkoutOrderNumber(readValidateInt(st, 0, null));

        Date scheduleDate = new Date(readValidateLong(st, 0L, null));
        List<Date> dates = new ArrayList<Date>();
        dates.add(scheduleDate);
        object.setScheduleDates(dates);

        object.setShortNote(st.nextStringToken());
        object.setLongNote(st.nextStringToken());

        // The completion and route flags are each read with bounds 0 and 1 and map to true only
        // for 1.
        int completed = readValidateInt(st, 0, 1);
        object.setIsCompleted(completed == 1);

        Integer hasRoute = readValidateInt(st, 0, 1);
        object.setHasRoute(hasRoute == 1);

        // The route id token is read whether or not hasRoute is set, so it is always consumed and
        // the later fields stay aligned.
        object.setRouteId(readValidateInt(st, 0, null));

        // The interval definition is read last, with historicalRead fixed to false regardless of
        // the caller's flag.
        IntervalDefinition intervalWorkout = intervalWorkoutReader.read(st, new IntervalDefinition(), false);
        object.setIntervalWorkout(intervalWorkout);

        return object;
    }
}
