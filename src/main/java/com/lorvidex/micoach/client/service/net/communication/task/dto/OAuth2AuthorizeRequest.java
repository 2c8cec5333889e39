/*
 * Carries the log-in credentials sent in the Open API v3 authorize request body.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

/**
 * Body of the Open API v3 log-in ("OAuth2/Authorize"): the user's e-mail address and password.
 */
public class OAuth2AuthorizeRequest extends OpenApiV3Request
{
    /**
     * No getters exist, so the values leave this object only through whatever serializes the
     * request.
     */
    private String username;

    private String password;

    /**
     * Creates the request.
     *
     * @param username the user name, the e-mail address
     * @param password the password
     */
    public OAuth2AuthorizeRequest(String username, String password)
    {
        // Both values are kept as given, with no trimming or check.
        this.username = username;
        this.password = password;
    }
}
