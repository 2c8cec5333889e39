/*
 * Gson deserializer that wraps lifetime statistics in a DownloadLifetimeStatsResult. A JSON object
 * is handed back to the context to become a DownloadLifetimeStatsEntry, which is stored as the
 * data. Any non-object input leaves the data unset, but an empty result is still returned rather
 * than null.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Parser for web services response
 * 
 * 
 */
public class DownloadLifetimeStatsResultConverter implements JsonDeserializer<DownloadLifetimeStatsResult> {

    @Override
    public DownloadLifetimeStatsResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        DownloadLifetimeStatsResult retval = new DownloadLifetimeStatsResult();

        if (json.isJsonObject()) {
            // The context applies its registered adapters when building the entry from the same
            // JSON object.
            DownloadLifetimeStatsEntry entry = (DownloadLifetimeStatsEntry) context.deserialize(json,
                    DownloadLifetimeStatsEntry.class);

            retval.setData(entry);
        }
        return retval;
    }

}
