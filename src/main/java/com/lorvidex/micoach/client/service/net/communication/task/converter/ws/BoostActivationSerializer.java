/*
 * Serializes a SubscriptionsBody as a JSON array whose only element is the body, so a body {"x":1}
 * becomes [{"x":1}].
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.SubscriptionsBody;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Boost subscription activation serializer.
 */
public class BoostActivationSerializer implements JsonSerializer<SubscriptionsBody>
{
    @Override
    public JsonElement serialize(SubscriptionsBody body, Type type, JsonSerializationContext jsonSerializationContext)
    {
        JsonArray array = new JsonArray();
        // A new default Gson serializes the body by reflection. Adapters registered with the
        // calling Gson, this serializer included, are therefore not applied to the inner object.
        Gson gson = new Gson();
        JsonElement je = gson.toJsonTree(body);
        array.add(je);
        return array;
    }
}
