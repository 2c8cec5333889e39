/*
 * Gson deserializer for the boost activation response that reads nothing from the JSON and always
 * returns null.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.BoostActivationResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BoostActivationResponseConverter implements JsonDeserializer<BoostActivationResponse> {

    /**
     * Object, array, primitive or JSON null input all give null, so callers must handle a null
     * result for this response.
     */
    @Override
    public BoostActivationResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // The response body is not converted
        return null;
    }
    
}
