/*
 * Read-only token answer filled by deserialization and shared by every v3 call that logs a user
 * in. The access token authorizes the user's requests for expiresIn seconds. The primitive
 * expiresIn and userId read as 0 when the answer leaves them out, and the string fields stay null.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.OpenApiV3Result;

/**
 * Open API v3 token answer of the log-in, sign-up, token upgrade and device-code log-in.
 */
public class OpenApiV3Token implements OpenApiV3Result
{
    private static final long serialVersionUID = -3102739410551338154L;

    private String accessToken;

    private String refreshToken;

    private int expiresIn;

    private long userId;

    /**
     * @return the bearer token for the user's requests
     */
    public String getAccessToken()
    {
        return accessToken;
    }

    /**
     * @return the refresh token
     */
    public String getRefreshToken()
    {
        return refreshToken;
    }

    /**
     * @return the lifetime of the access token in seconds
     */
    public int getExpiresIn()
    {
        return expiresIn;
    }

    /**
     * @return the user's id on the server
     */
    public long getUserId()
    {
        return userId;
    }
}
