/*
 * Gson deserializer for PlansGetResponse that maps the JSON onto the class's fields by reflection.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PlansGetResponseConverter implements JsonDeserializer<PlansGetResponse> {

	@Override
	public PlansGetResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		// A fresh Gson without this deserializer is used rather than context.deserialize, because
		// calling the context for the same type would come back into this method and recurse
		// without end.
		Gson gson = new Gson();
		return gson.fromJson(json, PlansGetResponse.class);
	}

}
