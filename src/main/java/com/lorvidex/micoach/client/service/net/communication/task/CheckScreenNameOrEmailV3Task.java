/*
 * Sends a screen name and email, held in an inner Body object, to the Users/check service path,
 * and ignores the token type it parses the reply into. Callers fill the body through this task's
 * setters before it runs, because getBody hands back that same instance every time. Retries are
 * turned off in the constructor.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;

public class CheckScreenNameOrEmailV3Task extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token>
{

    /**
     * Constructor which receives parent context.
     *
     * @param context
     *            task context
     * @param handler
     *            handler for server communication
     */
    public CheckScreenNameOrEmailV3Task(Context context, ServerCommStatusHandler handler)
    {
        super(context, handler, new Bundle(), OpenApiV3Token.class);
        // With the retry loop of AbstractServerCommunicationTask.call, a limit of 0 allows one
        // attempt: tryCount goes from 0 to 1, the test 1 <= 0 fails, and even a retriable
        // ResourceAccessException is rethrown after the one-second pause.
        setMaxRetry(0);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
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
     * Both fields stay null until their setters are called; Body is a non-static inner class, so
     * each task owns its own instance.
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
