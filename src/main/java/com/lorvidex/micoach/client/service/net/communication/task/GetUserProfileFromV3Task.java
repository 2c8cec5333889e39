/*
 * Fetches the user profile record from the Users/me endpoint with the user's credentials. It
 * copies the firmware repository name and the country into the locally stored profile. The request
 * is a body-less GET, and a local save failure is turned into a communication error so the task
 * fails.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserProfileDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Task to download user profile from open api V3
 */
public class GetUserProfileFromV3Task extends AbstractOpenApiV3ServerCommunicationTask<UserProfileDto> {
    private static final Logger LOGGER = LoggerFactory.getLogger(GetUserProfileFromV3Task.class);

    private static final String ERROR_SAVING_USER_PROFILE = "Error saving user profile";

    private static final String SERVICE_PATH = "Users/me";

    @Inject
    private UserProfileService profileService;

    /**
     * Default constructor
     * @param context Context
     * @param handler Status handler
     */
    public GetUserProfileFromV3Task(Context context, ServerCommStatusHandler handler) {
        // An empty bundle is enough because init reads no parameters.
        super(context, handler, new Bundle(), UserProfileDto.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
    }

    @Override
    protected OpenApiV3Request getBody() {
        // No request body, matching the GET method set in the constructor.
        return null;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(UserProfileDto response) throws ServerCommunicationException {
        String repositoryId;

        try {
            repositoryId = response.getRepoName();

            // A missing repository name falls back to a fixed default, so this task never stores a
            // null repository ID.
            if (repositoryId == null) {
                repositoryId = "micoach-public";
                LOGGER.debug("No user repository set, falling back to {}.", repositoryId);
            }

            // Only these two fields are set on the stored entity before it is passed to update.
            UserProfile profile = profileService.getEntity();
            profile.setFirmwareRepositoryId(repositoryId);
            // Country is copied as received, including null.
            profile.setCountry(response.getCountry());
            LOGGER.info("Updating user profile with repo={}, country={}", repositoryId, response.getCountry());
            profileService.update(profile);
        } catch (DataAccessException e) {
            LOGGER.error(ERROR_SAVING_USER_PROFILE);
            // The storage error is attached as the cause with initCause, so callers see a
            // ServerCommunicationException that still carries the DataAccessException.
            ServerCommunicationException exception = new ServerCommunicationException();
            exception.initCause(e);
            throw exception;
        }
    }

    @Override
    protected void init(Bundle params) {
    }
}
