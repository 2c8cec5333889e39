/*
 * Gson deserializer that wraps a training plan in a DownloadContentTrainingsSfResult. A JSON
 * object is handed back to the context to become a DownloadContentTrainingsResultEntry, which is
 * stored as the plan. Arrays, primitives and JSON null leave the plan unset, but a non-null result
 * is still returned.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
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
public class DownloadContentTrainingsResultConverter implements JsonDeserializer<DownloadContentTrainingsSfResult> {


    @Override
    public DownloadContentTrainingsSfResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        DownloadContentTrainingsSfResult retval = new DownloadContentTrainingsSfResult();

        if (json.isJsonObject()) {
            // Delegating to the context lets the context's registered adapters build the entry.
            DownloadContentTrainingsResultEntry plan = (DownloadContentTrainingsResultEntry) context.deserialize(json,
                    DownloadContentTrainingsResultEntry.class);

            retval.setPlan(plan);
        }
        return retval;
    }

}
