/*
 * Looks up the public page URL of one of the user's workouts with an authenticated GET and hands
 * it back to the calling activity. getServicePath puts the IntArg1 workout id into the path, which
 * asks only for the publicPageUrl field. processResponse then writes the URL as the StringArg1
 * extra of that activity's intent.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PublicWorkoutPage;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class GetPublicWorkoutPageURLV3Task extends AbstractOpenApiV3ServerCommunicationTask<PublicWorkoutPage> {

    private static final Logger LOGGER = LoggerFactory.getLogger(GetPublicWorkoutPageURLV3Task.class);

    private static final String KEY_WORKOUT_ID = "{workoutId}";
    private static final String SERVICE_PATH = "Users/{userId}/workouts/{workoutId}?fields=publicPageUrl";

    @Inject
    @Named("share_workout_error")
    private int resIdDError;

    /**
     * Public constructor.
     *
     * @param context
     *            the context from which task is called
     * @param handler
     *            StatusHandler
     * @param data
     *            Data
     */
    public GetPublicWorkoutPageURLV3Task(Context context, ServerCommStatusHandler handler,
            Bundle data) {
        super(context, handler, data, PublicWorkoutPage.class);
        this.setUseUserCredentials(true);
        this.setRequestMethod(HttpMethod.GET);

    }

    @Override
    protected OpenApiV3Request getBody() {
        // GET doesn't have any body
        return null;
    }

    @Override
    protected String getServicePath() {

        String result = SERVICE_PATH;
        // Example: an IntArg1 of 42 gives Users/{userId}/workouts/42?fields=publicPageUrl; a
        // missing key gives 0.
        result = result.replace(KEY_WORKOUT_ID, getData().getInt("IntArg1") + "");
        LOGGER.info("SERVICE_PATH - {}", result);
        return result;
    }

    @Override
    protected void processResponse(PublicWorkoutPage result) throws ServerCommunicationException {
        // A null result leaves the intent unchanged.
        if (result != null) {
            // returning the result to calling activity
            Activity lastActivity = (Activity) getContext();
            Intent mIntent = lastActivity.getIntent();
            mIntent.putExtra("StringArg1", result.getPublicPageUrl());
        }
    }
}
