/*
 * Gathers the seven values the MobileToken call needs into one body. They are set once by the
 * constructor and have no getters, so only the serializer reads them. The OpenApiV2Token answer
 * returns the activation code together with a v2 access token.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import java.util.Date;

/**
 * Body of the v3 "OAuth2/MobileToken" call that asks a v2 token for an activation code.
 */
public class GetV2TokenRequest extends OpenApiV3Request
{
    private String activationCode;

    /**
     * How this Date appears in the body depends on the serializer's date format, not on this
     * class.
     */
    private Date createdDate;

    private String device;

    private String deviceType;

    private String application;

    private String deviceDescription;

    private String apiKey;

    /**
     * Creates the request.
     *
     * @param activationCode the activation code, with the configuration's prefix
     * @param createdDate the time of the request
     * @param device the device id
     * @param deviceType the v3 device type
     * @param application the application id
     * @param deviceDescription the device description
     * @param apiKey the v3 API key
     */
    public GetV2TokenRequest(String activationCode, Date createdDate, String device, String deviceType,
            String application, String deviceDescription, String apiKey)
    {
        this.activationCode = activationCode;
        this.createdDate = createdDate;
        this.device = device;
        this.deviceType = deviceType;
        this.application = application;
        this.deviceDescription = deviceDescription;
        this.apiKey = apiKey;
    }
}
