/*
 * Builds the application's Gson instance and supplies it through Guice's Provider interface,
 * creating it on the first get() call and returning that same object afterwards. The builder sets
 * one date pattern for all Date fields and attaches a custom converter or serializer to each
 * network DTO whose JSON shape needs hand-written mapping. ToStringSerializer lets a type be
 * written as a bare JSON string taken from its toString().
 */
package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.client.service.net.communication.task.converter.BoostActivationResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadContentTrainingsResultConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadLifetimeStatsResultConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.PlanDeleteResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.PlanUpdateResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.PlansGetResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.BoostActivationSerializer;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.DownloadWorkoutHistoryStatsResultConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.GetUserSettingsResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.OpenApiV3ErrorResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.WorkoutDataPointsConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.WorkoutMarkersConverter;
import com.lorvidex.micoach.client.service.net.communication.task.dto.BoostActivationResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanDeleteResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanUpdateResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SportType;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserSettingsWrapper;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutDataPoints;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutMarkers;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3ErrorResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.SubscriptionsBody;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.inject.Provider;

import java.lang.reflect.Type;

public class GsonFactory implements Provider<Gson> {

    /**
     * The pattern has no zone designator or fractional seconds, so conversion uses the formatter's
     * default time zone and drops milliseconds on output.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Configured GSON instance.
     * <p>
     * GSON instances are immutable and thread-safe, thus we
     * can cache configured instance and use across the whole application
     * to improve performance.
     */
    private Gson cachedGson;

    @Override
    public Gson get() {
        // Lazy creation: the first call pays for building the adapters, and later calls on this
        // factory return the cached instance.
        if (this.cachedGson == null) {
            this.cachedGson = createGson();
        }

        return this.cachedGson;
    }

    /**
     * registerTypeAdapter matches the exact declared type only, so a subclass of any class
     * registered here gets Gson's default reflective mapping instead of the registered converter.
     */
    private Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat(DATE_FORMAT);
        builder.registerTypeAdapter(OpenApiV3ErrorResponse.class, new OpenApiV3ErrorResponseConverter());
        builder.registerTypeAdapter(WorkoutDataPoints.class, new WorkoutDataPointsConverter());
        builder.registerTypeAdapter(WorkoutMarkers.class, new WorkoutMarkersConverter());
        builder.registerTypeAdapter(DownloadWorkoutHistoryStatsResult.class, new DownloadWorkoutHistoryStatsResultConverter());
        builder.registerTypeAdapter(DownloadContentTrainingsSfResult.class, new DownloadContentTrainingsResultConverter());
        builder.registerTypeAdapter(DownloadLifetimeStatsResult.class, new DownloadLifetimeStatsResultConverter());
        builder.registerTypeAdapter(UserSettingsWrapper.class, new GetUserSettingsResponseConverter());
        // The trailing braces create an anonymous subclass, needed because ToStringSerializer is
        // abstract; only a serializer is registered, so reading SportType still uses Gson's
        // default handling.
        builder.registerTypeAdapter(SportType.class, new ToStringSerializer<SportType>() {
        });
        builder.registerTypeAdapter(BoostActivationResponse.class, new BoostActivationResponseConverter());
        // The adapter is keyed by the type being converted, not by the converter's name:
        // SubscriptionsBody values pass through BoostActivationSerializer.
        builder.registerTypeAdapter(SubscriptionsBody.class, new BoostActivationSerializer());
        builder.registerTypeAdapter(PlanDeleteResponse.class, new PlanDeleteResponseConverter());
        builder.registerTypeAdapter(PlansGetResponse.class, new PlansGetResponseConverter());
        builder.registerTypeAdapter(PlanUpdateResponse.class, new PlanUpdateResponseConverter());

        // Once created, the Gson object no longer depends on the builder, which is dropped here.
        return builder.create();
    }

	/**
	 * Abstract without abstract methods, so it can only be used through a subclass such as the
	 * anonymous one above; the type argument fixes which values it accepts.
	 */
	private static abstract class ToStringSerializer<T> implements JsonSerializer<T> {

		@Override
		public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
			// For example, a value whose toString() returns "abc" is written as the JSON string
			// "abc" instead of an object of its fields.
			return new JsonPrimitive(src.toString());
		}
	}

}
