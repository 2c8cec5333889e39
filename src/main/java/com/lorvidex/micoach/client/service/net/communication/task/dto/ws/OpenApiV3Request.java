package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

/**
 * Base class for request bodies sent to the OpenAPI v3 endpoints.
 */
public class OpenApiV3Request
{
    /**
     * Empty no-argument constructor so subclasses and deserialization can create instances.
     */
    public OpenApiV3Request() {
        
    }
}
