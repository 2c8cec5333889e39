package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ActivationAuthenticationException;
import com.lorvidex.micoach.client.service.net.communication.exception.PasswordExpiredException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.OAuth2AuthorizeRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;
import com.google.inject.Inject;
import com.google.inject.name.Named;

/**
 * This task authenticates the user and saves the received token.
 *
 */
public class AuthenticationTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token>
{
    /**
     * User id of a user not linked to a web account.
     */
    public static final String NOT_LINKED_USER = "";

    /**
     * Password of a user not linked to a web account.
     */
    public static final String NO_PASSWORD = "";

    /**
     * String resource id to communicate error.
     */
    @Inject
    @Named ("activation_error")
    private int resIdCanGetActCode;

    /**
     * String resource id to communicate error.
     */
    @Inject
    @Named ("activation_link_to_web_account_bad_credentials")
    private int resIdLinkToWebAccountBadCredentials;

    /**
     * String resource id to communicate password expired error.
     */
    @Inject
    @Named ("activation_password_expired")
    private int resIdPasswordExpired;

    /**
     * String resource id to communicate activation code fetch request.
     */
    @Inject
    @Named ("activation_getting_activation_code")
    private int resIdGettingActivationCode;

    /**
     * String resource id to communicate Web Account linking.
     */
    @Inject
    @Named ("activation_link_to_web_account")
    private int resIdLinkingToWebAccount;

    /**
     * Set from the bundle in init(), before getBody() builds the request.
     */
    private String userName;

    private String userPassword;

    /**
     * Constructor which receives context.
     *
     * @param context
     * application context
     */
    public AuthenticationTask(Context context, ServerCommStatusHandler handler, Bundle data)
    {
        super(context, handler, data, OpenApiV3Token.class);
    }

    @Override
    protected int getMessageIdForError(Throwable e)
    {
        // Falls back to the general activation error unless the cause is a known authentication or
        // expired-password failure; only the direct cause is checked, not the exception itself.
        int error = resIdCanGetActCode;
        Throwable exception = e.getCause();

        if (exception instanceof ActivationAuthenticationException)
        {
            error = resIdLinkToWebAccountBadCredentials;
        }
        else if (exception instanceof PasswordExpiredException)
        {
            error = resIdPasswordExpired;
        }

        return error;
    }

    @Override
    protected void init(Bundle bundle)
    {
        // Replaces the base init(), so doNotFail is not read from the bundle here; a null bundle
        // throws NullPointerException.
        userName = bundle.getString("StringArg1");
        userPassword = bundle.getString("StringArg2");
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        return new OAuth2AuthorizeRequest(userName, userPassword);
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(OpenApiV3Token response) throws ServerCommunicationException
    {
        // The received token is stored for later authenticated calls.
        saveToken(response);
    }

    /**
     * Relative path, presumably resolved against the service base URL by the parent task.
     */
    private static final String SERVICE_PATH = "OAuth2/Authorize";

}
