/*
 * Sends the API key plus the activation code and v2 token taken from OpenApiV2Token to get an
 * OpenApiV3Token. All three values are fixed by the constructor and have no getters.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

/**
 * Body of the v3 "OAuth2/UpgradeMobileToken" call that trades the stored activation code and v2
 * token for a v3 token.
 */
public class UpgradeAuthenticationTokenRequest extends OpenApiV3Request
{
    private String apiKey;

    private String activationCode;

    private String authToken;

    /**
     * Creates the request.
     *
     * @param apiKey the v3 API key
     * @param activationCode the activation code, with the configuration's prefix
     * @param authToken the v2 access token
     */
    public UpgradeAuthenticationTokenRequest(String apiKey, String activationCode, String authToken)
    {
        this.apiKey = apiKey;
        this.activationCode = activationCode;
        this.authToken = authToken;
    }
}
