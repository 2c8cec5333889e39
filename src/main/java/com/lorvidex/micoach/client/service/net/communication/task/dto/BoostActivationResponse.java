/*
 * An empty type that is both an OpenApiV3Request and an OpenApiV3Result, with no fields of its
 * own.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

public class BoostActivationResponse extends OpenApiV3Request implements OpenApiV3Result
{

}
