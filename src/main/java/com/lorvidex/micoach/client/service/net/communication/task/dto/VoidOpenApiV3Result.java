/*
 * An OpenApiV3Result with no state, whose private constructor prevents instantiation outside the
 * class.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

public class VoidOpenApiV3Result implements OpenApiV3Result
{
    
    private static final long serialVersionUID = -7537779952109028428L;
    
    private VoidOpenApiV3Result()
    {
    }
}
