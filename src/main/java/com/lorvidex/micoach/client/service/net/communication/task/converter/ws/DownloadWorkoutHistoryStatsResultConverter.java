/*
 * Deserializes a JSON array of workout history stats entries into a
 * DownloadWorkoutHistoryStatsResult.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResultEntry;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * The download workout history stats result converter.
 */
public class DownloadWorkoutHistoryStatsResultConverter implements
        JsonDeserializer<DownloadWorkoutHistoryStatsResult>
{
    @Override
    public DownloadWorkoutHistoryStatsResult deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context)
    {
        final DownloadWorkoutHistoryStatsResult retval = new DownloadWorkoutHistoryStatsResult();

        // Only an array fills the result. An object, a primitive or JSON null yields a result
        // whose entries are never set.
        if (json.isJsonArray())
        {
            // Each array element is converted through the context, so any adapter registered for
            // the entry type applies. An empty array gives an empty entries array.
            DownloadWorkoutHistoryStatsResultEntry[] entries =
                    context.deserialize(json, DownloadWorkoutHistoryStatsResultEntry[].class);
            retval.setEntries(entries);
        }

        return retval;
    }

}
