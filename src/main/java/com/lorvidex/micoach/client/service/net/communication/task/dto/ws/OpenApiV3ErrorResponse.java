/*
 * Wraps the error object an OpenAPI v3 endpoint returns under the JSON key error, with a readable
 * toString.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.google.gson.annotations.SerializedName;

/**
 * A message object containing an error returned by the OpenAPI v3 endpoints
 * 
 */
public class OpenApiV3ErrorResponse
{
    public static final String ERROR_FIELD = "error";

    @SerializedName(ERROR_FIELD)
    private OpenApiV3ErrorContainer error;

    public OpenApiV3ErrorContainer getError()
    {
        return error;
    }

    public void setError(OpenApiV3ErrorContainer error)
    {
        this.error = error;
    }

    @Override
    public String toString()
    {
        // Relies on the container's own toString; prints error=null when the response had no error
        // key.
        return "OpenApiV3ErrorResponse [error=" + error + "]";
    }

  
}
