/*
 * Subclasses OpenApiV3Request and implements OpenApiV3Result, with no fields or behaviour of its
 * own.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

public class PlanDeleteResponse extends OpenApiV3Request implements OpenApiV3Result
{
	
	/**
     * Constructor.
     */
    public PlanDeleteResponse() {
        super();
        
    }
}
