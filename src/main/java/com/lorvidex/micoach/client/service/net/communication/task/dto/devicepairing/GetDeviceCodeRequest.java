/*
 * Carries the requested scopes and the device serial number as the body of the device code
 * request. Both fields are fixed by the constructor and have no getters, so only the serializer
 * that writes the body reads them.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

/**
 * Body of the v3 device code request ("OAuth2/device/code") of a device being paired.
 */
public class GetDeviceCodeRequest extends OpenApiV3Request
{
    private String scope;

    private String serialNumber;

    /**
     * Creates the request.
     *
     * @param scope the comma-separated scopes asked for
     * @param serialNumber the serial number of the device
     */
    public GetDeviceCodeRequest(String scope, String serialNumber)
    {
        this.scope = scope;
        this.serialNumber = serialNumber;
    }
}
