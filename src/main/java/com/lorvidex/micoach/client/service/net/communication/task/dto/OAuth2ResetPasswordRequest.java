/*
 * Carries the e-mail address sent in the Open API v3 password reset body.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

/**
 * Body of the Open API v3 password reset ("OAuth2/ResetPassword"): the e-mail address the reset
 * link goes to.
 */
public class OAuth2ResetPasswordRequest extends OpenApiV3Request
{
    private String email;

    /**
     * Creates the request.
     *
     * @param email the e-mail address of the account
     */
    public OAuth2ResetPasswordRequest(String email)
    {
        // Kept as given; the address is not checked here.
        this.email = email;
    }
}
