/*
 * Checks a screen name and email against the Users/check service path, sending them in an inner
 * Body object and doing nothing with the parsed token. The public setters write straight into that
 * body, which getBody returns as is, so values must be set before the task starts. The constructor
 * limits the task to a single attempt.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;

public class CheckScreenNameV3Task extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token>
{

    /**
     * Constructor which receives parent context.
     *
     * @param context
     *            task context
     * @param handler
     *            handler for server communication
     */
    public CheckScreenNameV3Task(Context context, ServerCommStatusHandler handler)
    {
        super(context, handler, new Bundle(), OpenApiV3Token.class);
        // A limit of 0 means call runs runTask once: after the first try tryCount is 1, which
        // already exceeds the limit, so a retriable failure waits one second and is then thrown.
        setMaxRetry(0);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        // The same body is returned on every call, so setter changes made before execution are
        // what gets sent.
        return body;
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    private static final String SERVICE_PATH = "Users/check";

    @Override
    protected void processResponse(OpenApiV3Token response) throws ServerCommunicationException
    {
        // Nothing to do.
    }

    /**
     * Fields that are never set stay null in the request body.
     */
    private Body body = new Body();

    public class Body extends OpenApiV3Request
    {
        private String screenName;
        private String email;

        public String getScreenName()
        {
            return screenName;
        }

        public void setScreenName(String screenName)
        {
            this.screenName = screenName;
        }

        public String getEmail()
        {
            return email;
        }

        public void setEmail(String email)
        {
            this.email = email;
        }
    }

    public String getScreenName()
    {
        return body.getScreenName();
    }

    public void setScreenName(String screenName)
    {
        body.setScreenName(screenName);
    }

    public String getEmail()
    {
        return body.getEmail();
    }

    public void setEmail(String email)
    {
        body.setEmail(email);
    }
}
