/*
 * Mutable body built with the two setters before it is sent. Both fields stay null until they are
 * set, and there are no getters, so only the serializer reads them.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import java.util.HashMap;

/**
 * Body of the v3 subscription change: the subscription type and its settings.
 */
public class SubscriptionsBody extends OpenApiV3Request
{
    private String subscriptionType;

    /**
     * Stored by reference, so changes the caller makes to the map before sending show up in the
     * body.
     */
    private HashMap<String, String> settings;

    /**
     * @param subscriptionType the subscription type, e.g. "emailNotifications"
     */
    public void setSubscriptionType(String subscriptionType)
    {
        this.subscriptionType = subscriptionType;
    }

    /**
     * @param settings the settings of the subscription
     */
    public void setSettings(HashMap<String, String> settings)
    {
        this.settings = settings;
    }
}
