/*
 * Turns a flat JSON object of user settings into a UserSettingsWrapper that holds a map from
 * setting name to value.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.UserSettingsWrapper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Converter for settings response.
 */
public class GetUserSettingsResponseConverter implements JsonDeserializer<UserSettingsWrapper>
{

    @Override
    public UserSettingsWrapper deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context)
    {
        UserSettingsWrapper retval = new UserSettingsWrapper();
        // The map is created and attached before parsing, so input that is not an object yields a
        // wrapper with an empty map.
        Map<String, Object> map = new HashMap<String, Object>();
        retval.setUserSettings(map);

        if (json.isJsonObject())
        {
            Set<Map.Entry<String, JsonElement>> entries = json.getAsJsonObject().entrySet();
            // Keys are unique within a JsonObject, so each put adds a new entry.
            for (Map.Entry<String, JsonElement> entry : entries)
            {
                JsonElement element = entry.getValue();
                // Numbers are typed by their text: a decimal point picks Float and anything else
                // picks Integer, so 2.5 becomes 2.5f and 42 becomes Integer 42.
                if ((element.isJsonPrimitive()) && (element.getAsJsonPrimitive().isNumber()))
                {
                    if (element.getAsString().contains("."))
                    {
                        map.put(entry.getKey(), element.getAsFloat());
                    }
                    else
                    {
                        map.put(entry.getKey(), element.getAsInt());
                    }
                }
                else
                {
                    // Every other value, such as a string, boolean, nested object, array or JSON
                    // null, is converted by the context as Object.
                    map.put(entry.getKey(), context.deserialize(element, Object.class));
                }
            }
        }

        return retval;

    }

}
