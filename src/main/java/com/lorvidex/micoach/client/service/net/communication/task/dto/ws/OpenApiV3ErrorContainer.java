/*
 * Holds only the error key, filled by deserialization, so callers tell errors apart by that
 * string.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

/**
 * The error of an Open API v3 error answer, named by its key, e.g. "INVALID_USER_CREDENTIALS".
 */
public class OpenApiV3ErrorContainer
{
    private String key;

    /**
     * @return the error key
     */
    public String getKey()
    {
        return key;
    }
}
