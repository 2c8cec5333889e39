/*
 * Reads an OpenApiV3 error reply that comes either as an array of responses or as an object with
 * an "error" member.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3ErrorResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * The OpenApiV3ErrorResponse converter.
 */
public class OpenApiV3ErrorResponseConverter implements JsonDeserializer<OpenApiV3ErrorResponse>
{

    @Override
    public OpenApiV3ErrorResponse deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context)
    {
        OpenApiV3ErrorResponse retval;
        if (json.isJsonArray())
        {
            // For an array, each element is converted as an OpenApiV3ErrorResponse and only the
            // first is returned.
            OpenApiV3ErrorResponse[] entries = context.deserialize(json, OpenApiV3ErrorResponse[].class);
            retval = entries[0];
        }
        else
        {
            // For an object, only the "error" member is read. If that member is missing, get
            // returns null, which the context turns into a null container. A primitive input makes
            // getAsJsonObject throw IllegalStateException.
            OpenApiV3ErrorContainer errorContainer =
                    context.deserialize(json.getAsJsonObject().get("error"), OpenApiV3ErrorContainer.class);

            retval = new OpenApiV3ErrorResponse();
            retval.setError(errorContainer);
        }
        return retval;
    }
}
