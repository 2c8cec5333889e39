/*
 * Gson deserializer for PlanUpdateResponse that ignores its JSON input.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanUpdateResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PlanUpdateResponseConverter implements JsonDeserializer<PlanUpdateResponse> {

	/**
	 * Returns null for any input, so Gson produces null instead of a PlanUpdateResponse object
	 * whenever this deserializer handles the value.
	 */
	@Override
	public PlanUpdateResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		// no-op
		return null;
	}

}
