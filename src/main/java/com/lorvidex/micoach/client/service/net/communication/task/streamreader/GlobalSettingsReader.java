package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds instance of {@link GlobalSettings} based on {@link StreamTabTokenizer} contents.
 */
public class GlobalSettingsReader extends AbstractTokenStreamReader<GlobalSettings>
{
    /**
     * {@link ActivityTypeReader} instance.
     */
    @Inject
    private ActivityTypeReader activityTypeReader;

    /**
     * {@link BPMCalorieConstantsReader} instance.
     */
    @Inject
    private BPMCalorieConstantsReader bpmCalorieConstantsReader;

    /**
     * {@inheritDoc}
     */
    @Override
    public GlobalSettings read(StreamTabTokenizer st, GlobalSettings object, boolean historicalRead)
        throws IOException
    {
        // Only the value 1 enables live tracking; any other non-negative value counts as disabled.
        int isLiveTrackingEnabled = readValidateInt(st, Integer.valueOf(0), null);

        object.setLiveTrackingEnabled(isLiveTrackingEnabled == 1);
        // Optimal age is accepted only between 0 and 150; the divider and adjustment doubles that
        // follow are read without range checks.
        object.setOptimalAge(readValidateDouble(st, 0d, 150d));
        object.setAgeDivider(readDouble(st));
        object.setOptimalBMI(readDouble(st));
        object.setBMIDivider(readDouble(st));
        object.setMaleGenderAdjustment(readDouble(st));
        object.setFemaleGenderAdjustment(readDouble(st));
        // Activity types must be read before BPM constants because both are count-prefixed lists
        // that sit in this order on the stream.
        readActivityTypes(st, object);
        readBpmConstants(st, object, historicalRead);

        return object;
    }

    /**
     * Reads list of {@link BPMCalorieConstants}.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link GlobalSettings}.
     * @param historicalRead
     *            flag denoting if reading normal or historical data.
     * @throws IOException
     *             i/o exception.
     */
    private void readBpmConstants(StreamTabTokenizer st, GlobalSettings object, boolean historicalRead)
        throws IOException
    {
        // A zero count yields an empty list, not null. Each item is read as non-historical,
        // whatever flag the caller passed.
        int numItem = readValidateInt(st, 0, null);
        List<BPMCalorieConstants> items = new ArrayList<BPMCalorieConstants>();
        for (int i = 0; i < numItem; i++)
        {
            BPMCalorieConstants item = bpmCalorieConstantsReader.read(st, new BPMCalorieConstants(), false);
            items.add(item);
        }
        object.setBPMCalorieDefs(items);
    }

    /**
     * Reads list of {@link ActivityType}.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link GlobalSettings}.
     * @throws IOException
     *             i/o exception.
     */
    private void readActivityTypes(StreamTabTokenizer st, GlobalSettings object)
        throws IOException
    {
        // The count prefix must be non-negative; each activity type is read as non-historical.
        int numActivityTypes = readValidateInt(st, 0, null);
        List<ActivityType> items = new ArrayList<ActivityType>();
        for (int i = 0; i < numActivityTypes; i++)
        {
            ActivityType activityType = activityTypeReader.read(st, new ActivityType(), false);
            items.add(activityType);
        }
        object.setActivityTypes(items);

    }
}
