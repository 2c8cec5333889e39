/*
 * Sorts HTTP responses by status and turns each non-success response into an OpenApiV3Exception
 * for Spring's client error handling. hasError makes the decision. handleError ends every path by
 * throwing: either the parsed server error body under OPENAPIV3_ERROR_RESPONSE, or a parse failure
 * under ERROR_PARSE_JSON. Gson is field-injected, so the handler must be obtained through the
 * injector before handleError runs.
 */
package com.lorvidex.micoach.client.service.net.communication.task.error;

import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3ErrorResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * The Class OpenApiV3ErrorHandler.
 * 
 * An implementation of {@link ResponseErrorHandler} of spring-framework that handles response errors
 * and translates them to specific {@link OpenApiV3Exception}.
 */
public class OpenApiV3ErrorHandler implements ResponseErrorHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger( OpenApiV3ErrorHandler.class );

    // These codes we consider success, i.e. no errors
    private static final Set<HttpStatus> SUCCESS_STATUS_CODES = new HashSet<HttpStatus>( Arrays.asList( HttpStatus.OK,
        HttpStatus.MOVED_PERMANENTLY, HttpStatus.MOVED_TEMPORARILY, HttpStatus.ACCEPTED, HttpStatus.FOUND,
        HttpStatus.CREATED ) );

    @Inject
    private Gson gson;

    /**
     * Any status outside the six listed counts as an error, so for example 204 No Content or 304
     * Not Modified is passed on to handleError.
     */
    @Override
    public boolean hasError( ClientHttpResponse response ) throws IOException {
        // ok if status is contained within success codes set otherwise is error
        return !SUCCESS_STATUS_CODES.contains( response.getStatusCode() );
    }

    @Override
    public void handleError( ClientHttpResponse response ) throws IOException {
        OpenApiV3Exception error;
        try {
            // Reads the whole body as JSON into OpenApiV3ErrorResponse. Only JsonSyntaxException
            // is caught below, so any other failure leaves this method unwrapped.
            OpenApiV3ErrorResponse errorResult = gson.fromJson( new InputStreamReader( response.getBody() ), OpenApiV3ErrorResponse.class );
            error = new OpenApiV3Exception( ServerCommunicationErrorCodes.OPENAPIV3_ERROR_RESPONSE, errorResult );
        } catch ( JsonSyntaxException jsonException ) {
            LOGGER.warn( "Can not parse response", jsonException );
            error = new OpenApiV3Exception( ServerCommunicationErrorCodes.ERROR_PARSE_JSON, jsonException );
            // Adds the response-level code to the exception's stack, so it carries both the JSON
            // failure and the fact that the server sent an error response.
            error.putErrorCodeInToStack( ServerCommunicationErrorCodes.OPENAPIV3_ERROR_RESPONSE );
        }
        throw error;
    }
}
