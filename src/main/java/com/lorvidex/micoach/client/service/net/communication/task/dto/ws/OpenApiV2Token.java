/*
 * Read-only answer of the MobileToken call, filled by deserialization. It pairs the activation
 * code sent in GetV2TokenRequest with the v2 access token, and that pair later goes into
 * UpgradeAuthenticationTokenRequest.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.OpenApiV3Result;

/**
 * Open API v2 token that the v3 "OAuth2/MobileToken" call hands out for an activation code.
 */
public class OpenApiV2Token implements OpenApiV3Result
{
    private static final long serialVersionUID = 6480260119735402273L;

    private String activationCode;

    private String accessToken;

    /**
     * @return the activation code, with the configuration's prefix
     */
    public String getActivationCode()
    {
        return activationCode;
    }

    /**
     * @return the v2 access token
     */
    public String getAccessToken()
    {
        return accessToken;
    }
}
