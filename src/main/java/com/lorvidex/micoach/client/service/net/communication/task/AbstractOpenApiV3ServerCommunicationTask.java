/*
 * Calls an Open API V3 endpoint with an authorization header and retries once after refreshing the
 * token. With user credentials on, it first refreshes the token if none is stored or it is no
 * longer valid. It builds the URL from the V3 base URL and the service path, filling in {userId}
 * and {deviceType}, and sends through the template with an OpenApiV3ErrorHandler. If the call
 * fails with an OpenApiV3Exception whose key is "UNAUTHORIZED", it forces a refresh, rebuilds the
 * headers and sends exactly once more. Unless the future is cancelled, the response headers and
 * body go to processHeaders and processResponse. saveToken lets subclasses store a returned token
 * and user id.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.auth.AuthenticationProvider;
import com.lorvidex.micoach.client.service.net.communication.task.dto.OpenApiV3Result;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;
import com.lorvidex.micoach.client.service.net.communication.task.error.OpenApiV3ErrorHandler;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

import roboguice.RoboGuice;
import roboguice.inject.ContextScopedProvider;

/**
 * <p>
 * Abstract superclass for tasks communicating with JSON endpoints on Open API V3.
 * </p>
 * 
 * @param <T> type of result
 */
public abstract class AbstractOpenApiV3ServerCommunicationTask<T extends OpenApiV3Result> extends
        AbstractJsonServerCommunicationTask<T> {

    /**
     * Placeholders in service paths; replaceUriParams swaps in the device id and, with user
     * credentials on, the user id.
     */
    protected static final String KEY_DEVICE_TYPE = "{deviceType}";
    protected static final String KEY_USER_ID = "{userId}";

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOpenApiV3ServerCommunicationTask.class);

    /**
     * Compared with the error key of a failed response to decide whether a token refresh and retry
     * are worth trying.
     */
    private static final Object TOKEN_EXPIRED_ERROR = "UNAUTHORIZED";

    @Inject
    private NetworkPreferences networkPreferences;

    @Inject
    private Provider<OpenApiV3ErrorHandler> errorHandlerProvider;

    @Inject
    private AuthenticationProvider authenticationProvider;

    @Inject
    private ContextScopedProvider<LocalSettingsService> settingsProvider;

    /**
     * False by default, which means no token refresh, no user-id substitution and authentication
     * chosen for the false flag.
     */
    private boolean useUserCredentials;

    /**
     * Constructor.
     * 
     * @param context context
     * @param statusHandler status handler
     * @param data data
     * @param clazz class object
     */
    protected AbstractOpenApiV3ServerCommunicationTask(Context context, ServerCommStatusHandler statusHandler,
            Bundle data, Class<T> clazz) {
        super(context, statusHandler, data, clazz);
    }

    @Override
    protected T runTask() throws Exception {

        if (useUserCredentials) {
            // Runs before the URL and headers are built.
            refreshTokenOnDemand(false);
        }

        setServerURL(getUrl());

        HttpHeaders headers = new HttpHeaders();
        populateHeaders(headers);
        OpenApiV3Request body = getBody();

        // serialize the request object into string for debug purpose
        if (LOGGER.isDebugEnabled()) {
            // The Gson instance is fetched and the body serialized only when debug logging is on.
            String json = RoboGuice.getInjector(getContext()).getInstance(Gson.class).toJson(body);
            LOGGER.debug("Task request json: {}", json);
        }
        HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers);
        ResponseEntity<T> response;
        try {
            response = doRequest(requestEntity);
        } catch (ResourceAccessException e) {
            Throwable cause = e.getCause();
            // Only an UNAUTHORIZED error gets a retry, and only one; a second failure, or any
            // other error, propagates to the caller.
            if (isUnauthorized(cause)) {
                LOGGER.warn("Token was not expired locally, but the server resulted in unauthorized. "
                        + "Retry after a token refresh.");
                refreshTokenOnDemand(true);
                // The same headers object is filled again; its setters replace the earlier values,
                // so the authorization reflects the refreshed token.
                populateHeaders(headers);
                response = doRequest(new HttpEntity<Object>(body, headers));
            } else {
                throw e;
            }
        }

        // Checks cancellation on the inherited future, or on the one from future() when the field
        // is null.
        FutureTask<Void> futureTask = future;
        if (future == null) {
            futureTask = future();
        }
        if (!futureTask.isCancelled()) {
            processHeaders(response.getHeaders());
            processResponse(response.getBody());
        }

        // The body is returned even when processing was skipped because the task was cancelled.
        return response.getBody();
    }

    protected void processHeaders(HttpHeaders headers) {
        // to be overriden by subclasses
    }

    private boolean isUnauthorized(Throwable cause) {
        // The null checks keep a response with no result or no error from throwing; only the key
        // "UNAUTHORIZED" gives true.
        return cause instanceof OpenApiV3Exception && ((OpenApiV3Exception) cause).getResult() != null
                && ((OpenApiV3Exception) cause).getResult().getError() != null
                && TOKEN_EXPIRED_ERROR.equals(((OpenApiV3Exception) cause).getResult().getError().getKey());
    }

    private ResponseEntity<T> doRequest(HttpEntity<?> requestEntity) {
        RestTemplate template = getTemplate();
        // A new error handler from the provider is set on the template before every exchange,
        // including the retry.
        template.setErrorHandler(errorHandlerProvider.get());
        ResponseEntity<T> response =
                template.exchange(getServerURL(), getRequestMethod(), requestEntity, getResponseClass());
        return response;
    }

    private void refreshTokenOnDemand(boolean force) throws Exception {
        // With force set, the token is refreshed even if it looks valid. UpgradeV2TokenTask runs
        // on this thread through call(), with no handler and no data.
        if (!networkPreferences.hasToken() || !networkPreferences.isValid() || force) {
            UpgradeV2TokenTask task = new UpgradeV2TokenTask(context, null, null);
            task.call();
        }
    }

    private URI getUrl() {
        String serverUrlV2 = getConfiguration().getServerV3Url();
        try {
            // For example, a service path "/users/{userId}/profile" with user id 42 is appended as
            // "/users/42/profile".
            return new URI(serverUrlV2 + replaceUriParams(getServicePath()));
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Server url is malformed: " + serverUrlV2);
        }
    }

    private String replaceUriParams(String servicePath) {
        String result = servicePath;
        long userId = networkPreferences.getUserId();
        if (useUserCredentials) {
            // With user credentials on, a user id of 0 or below throws before any request is sent.
            if (userId > 0) {
                result = result.replace(KEY_USER_ID, String.valueOf(userId));
            } else {
                throw new IllegalStateException("No user id.");
            }
        }
        // The device type is always substituted; a path without the placeholder stays unchanged.
        return result.replace(KEY_DEVICE_TYPE, String.valueOf(NetConfig.getOpenApiV3DeviceId()));
    }

    @Override
    protected void populateHeaders(HttpHeaders requestHeaders) {
        super.populateHeaders(requestHeaders);
        // The credentials flag chooses which authentication the provider returns.
        HttpAuthentication httpAuthentication = authenticationProvider.getAuthentication(useUserCredentials);
        requestHeaders.setAuthorization(httpAuthentication);
    }

    /**
     * Must be set before runTask, which reads it at its start.
     */
    protected void setUseUserCredentials(boolean useUserCredentials) {
        this.useUserCredentials = useUserCredentials;
    }

    /**
     * @return object that needs to be sent as a part of the post request
     */
    protected abstract OpenApiV3Request getBody();

    /**
     * @return path to append to server url
     */
    protected abstract String getServicePath();

    /**
     * Saves token for later requests.
     * 
     * @param response response
     */
    protected void saveToken(OpenApiV3Token response) {
        // Stores the token first, then writes the response's user id into the context-scoped
        // settings.
        networkPreferences.saveApiV3Token(response);

        // store the userId
        settingsProvider.get(getContext()).setUserId(response.getUserId());
    }

}
