package com.lorvidex.micoach.client.service.net.communication.task.auth;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.google.inject.Inject;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;

/**
 * AuthenticationProvider provides proper authentication for versions 3
 * 
 */
public class AuthenticationProvider {

    @Inject
    private Configuration configuration;

    @Inject
    private NetworkPreferences networkPreferences;
    
    /**
     * Provide proper {@link HttpAuthentication} for version 3 of the API
     * 
     * @param useUserCredentials
     *            - true, if one should use user token based
     *            authentication, false - for global authentication
     * @return the {@link HttpAuthentication} instance
     */
    public HttpAuthentication getAuthentication(boolean useUserCredentials) {
        HttpAuthentication authentication;
        if (useUserCredentials) {
            // A true flag sends the stored per-user V3 token as a bearer header; no check is made
            // that the token is present.
            authentication = new BearerAuthentication(
                    networkPreferences.getV3Token());
        } else {
            // A false flag sends the shared server V3 user and password from configuration as
            // basic authentication.
            authentication = new HttpBasicAuthentication(
                    configuration.getServerV3User(),
                    configuration.getServerV3Password());
        }
        return authentication;
    }

}
