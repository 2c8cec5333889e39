/*
 * Sends a PUT request to the user subscriptions service path with a fixed body that turns on the
 * newsletters setting under the email notifications subscription type. The constructor fixes the
 * method and credential use, getBody builds the payload, and processResponse leaves the response
 * untouched.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.BoostActivationResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.SubscriptionsBody;

import java.util.HashMap;

import org.springframework.http.HttpMethod;

public class BoostActivationTask extends AbstractOpenApiV3ServerCommunicationTask<BoostActivationResponse>
{
    /**
     * Constructor which receives parent context.
     *
     * @param context
     *            task context
     * @param handler
     *            - server communication status handler
     */
    public BoostActivationTask(Context context, ServerCommStatusHandler handler, Bundle data)
    {
        super(context, handler, data, BoostActivationResponse.class);
        // Credential use and the PUT method are both set here in the constructor, so they are in
        // place before the task is executed.
        super.setUseUserCredentials(true);
        setRequestMethod(HttpMethod.PUT);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        // A new body is built on each call, and its map holds a single entry: newsletters mapped
        // to the string "true", not a boolean.
        SubscriptionsBody request = new SubscriptionsBody();
        HashMap<String, String> settings = new HashMap<String, String>();
        settings.put("newsletters", "true");
        request.setSettings(settings);
        request.setSubscriptionType("emailNotifications");
        return request;
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    /**
     * The {userId} placeholder is left as it is here; this class does not fill it in.
     */
    private static final String SERVICE_PATH = "Users/{userId}/subscriptions/1439";

    @Override
    protected void processResponse(BoostActivationResponse response) throws ServerCommunicationException
    {
        //Do nothing
    }
}
