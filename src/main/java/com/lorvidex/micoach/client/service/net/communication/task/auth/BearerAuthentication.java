/*
 * Builds an HTTP authentication header value from the fixed word Bearer, one space and the token
 * passed at construction.
 */
package com.lorvidex.micoach.client.service.net.communication.task.auth;

import org.springframework.http.HttpAuthentication;

public class BearerAuthentication extends HttpAuthentication {
    
    private static final String BEARER_KEY = "Bearer";
    
    private String authToken;
    
    public BearerAuthentication(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public String getHeaderValue () {
        // A null token gives "Bearer null", because string concatenation prints null as text.
        return BEARER_KEY + " " + authToken;
    }
}
