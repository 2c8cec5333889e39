package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import java.util.LinkedHashMap;

/**
 * The actual web request that is sent to the web-service.
 * 
 */
public class GeneralRequest<T extends MobileWsRequest> extends LinkedHashMap<String, T>
{
    /**
     * Constructor.
     * 
     * @param requestName
     *            the wanted request name
     * @param body
     *            the body of the request
     */
    public GeneralRequest(String requestName, T body)
    {
        // Capacity of one, since the constructor stores exactly one entry keyed by the request
        // name.
        super(1);
        // The body ends up nested under requestName, so the JSON has the shape {requestName:
        // body}.
        put(requestName, body);
    }
}
