/*
 * Fetches the user's device settings with user credentials through a body-less GET and hands the
 * response to the settings service for storing.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserSettingsWrapper;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.BobSettingsService;
import com.google.inject.Inject;

import org.springframework.http.HttpMethod;

/**
 * Class to download user settings from the server.
 */
public class GetUserSettingsTask extends AbstractOpenApiV3ServerCommunicationTask<UserSettingsWrapper> {
    /**
     * The placeholders are left in the path as written; this class does not fill them in.
     */
    private static final String SERVICE_PATH = "Users/{userId}/devices/{deviceType}/settings";

    @Inject
    private BobSettingsService settingsService;

    /**
     * Default constructor
     * @param context Context
     * @param statusHandler Status handler
     */
    public GetUserSettingsTask(Context context, ServerCommStatusHandler statusHandler) {
        // An empty bundle suffices since init reads nothing.
        super(context, statusHandler, new Bundle(), UserSettingsWrapper.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
    }

    @Override
    protected OpenApiV3Request getBody() {
        // No request body, matching the GET method.
        return null;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(UserSettingsWrapper response) throws ServerCommunicationException {
        // The wrapper writes its values into the settings service itself, so the mapping from
        // response to stored settings lives in UserSettingsWrapper.
        response.toSettings(settingsService);
    }

    @Override
    protected void init(Bundle params) {
    }
}
