package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCode;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCodeResolver;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.OAuth2ResetPasswordRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.VoidOpenApiV3Result;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.google.inject.Inject;
import com.google.inject.name.Named;

/**
 * Instruct the User Service to generate an e-mail with a link that allows resetting the password for the given user.
 */
public class PasswordResetTask extends AbstractOpenApiV3ServerCommunicationTask<VoidOpenApiV3Result> {
    /**
     * Server relative ULR.
     */
    private static final String SERVICE_PATH = "OAuth2/ResetPassword";

    /**
     * E-mail address to send the password reset link to.
     */
    private String eMailAddress;

    /**
     * Injected instance of the error code resolver.
     */
    @Inject
    private OpenApiV3ErrorCodeResolver errorCodeResolver;

    /**
     * Injected e-mail not found resource identifier.
     */
    @Inject
    @Named("emailNotFound")
    private int resIdEmailNotFound;

    /**
     * Injected network error resource identifier.
     */
    @Inject
    @Named("networkError")
    private int resIdNetworkError;

    /**
     * Constructor.
     *
     * @param context
     *            The Context the asynchronous task will run.
     * @param statusHandler
     *            the status handler which gets notified during the asynchronous task's progress.
     * @param input
     *            initial parameters for the asynchronous task. See arguments methods constants.
     */
    public PasswordResetTask(Context context, ServerCommStatusHandler statusHandler, Bundle input) {
        super(context, statusHandler, input, VoidOpenApiV3Result.class);
        // No retries: a repeated request would send a second reset e-mail.
        setMaxRetry(0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask#getMessageIdForError
     * (java.lang.Throwable)
     */
    @Override
    protected int getMessageIdForError(Throwable t) {
        // Every failure except an unknown e-mail address is shown as a network error.
        int retval = resIdNetworkError;

        if (errorCodeResolver.resolveErrorCode(t) == OpenApiV3ErrorCode.EMAIL_NOT_FOUND) {
            retval = resIdEmailNotFound;
        }

        return retval;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask#init(android.os.Bundle)
     */
    @Override
    protected void init(Bundle bundle) {
        // A missing key leaves the address null, and that null is what goes into the request body.
        eMailAddress = bundle.getString("StringArg1");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getBody()
     */
    @Override
    protected OpenApiV3Request getBody() {
        // The body holds only the e-mail address; the response carries nothing to process.
        return new OAuth2ResetPasswordRequest(eMailAddress);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getServicePath
     * ()
     */
    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse
     * (com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Result)
     */
    @Override
    protected void processResponse(VoidOpenApiV3Result response) throws ServerCommunicationException {
        // Nothing to process.
    }
}
