/*
 * Sends back the deviceCode from GetDeviceCodeResponse as the body of the token call that logs the
 * device in. The value is fixed at construction and has no getter.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

/**
 * Body of the v3 device code log-in ("OAuth2/device/token").
 */
public class LoginWithDeviceCodeRequest extends OpenApiV3Request
{
    private String deviceCode;

    /**
     * Creates the request.
     *
     * @param deviceCode the device code of the device code request
     */
    public LoginWithDeviceCodeRequest(String deviceCode)
    {
        this.deviceCode = deviceCode;
    }
}
