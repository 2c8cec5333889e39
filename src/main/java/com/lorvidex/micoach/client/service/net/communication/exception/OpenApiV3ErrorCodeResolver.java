/*
 * Turns the error answer of a failed Open API v3 request into what callers check for. The resolve
 * method reads the error key from the OpenApiV3Exception cause, records it as a message, and
 * rewraps only an invalid-credentials error. The resolveErrorCode method finds the key anywhere in
 * a cause chain, and getKey is the null-tolerant lookup both of them share.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3ErrorResponse;

import org.springframework.web.client.ResourceAccessException;

/**
 * Reads the error key of an Open API v3 error answer and turns a failed request into the
 * exception its callers look for.
 */
public class OpenApiV3ErrorCodeResolver
{

    /**
     * Resolves a failed v3 request. The error key is added to the API messages of the wrapped
     * OpenApiV3Exception. Invalid credentials come back as a ResourceAccessException whose cause
     * is an ActivationAuthenticationException carrying the key's number (itself caused by the
     * OpenApiV3Exception); any other error comes back as given.
     *
     * @param e the failed request, caused by an OpenApiV3Exception
     * @return the exception to report
     */
    public Throwable resolve(ResourceAccessException e)
    {
        // Precondition: the cause must be a non-null OpenApiV3Exception; any other cause fails at
        // this cast, and a null cause fails in getKey.
        OpenApiV3Exception cause = (OpenApiV3Exception) e.getCause();
        String key = getKey(cause);
        if (key == null)
        {
            // With no key, the failure comes back unchanged and no message is added.
            return e;
        }
        cause.addMessage(key);
        if (OpenApiV3ErrorCode.parseString(key) != OpenApiV3ErrorCode.INVALID_USER_CREDENTIALS)
        {
            // Every other known or unknown key comes back as the original exception, with the key
            // now among the cause's messages.
            return e;
        }
        // Builds the chain ResourceAccessException, then ActivationAuthenticationException
        // carrying the credentials error number, then the original OpenApiV3Exception; the outer
        // message is kept.
        ActivationAuthenticationException resolved = new ActivationAuthenticationException();
        resolved.putErrorCodeInToStack(OpenApiV3ErrorCode.INVALID_USER_CREDENTIALS.getErrorCode());
        resolved.initCause(cause);
        return new ResourceAccessException(e.getMessage(), resolved);
    }

    /**
     * Finds the v3 error code of a failure: the key of the first OpenApiV3Exception in the cause
     * chain.
     *
     * @param t the failure
     * @return the error code, or null if there is none or the key is unknown
     */
    public OpenApiV3ErrorCode resolveErrorCode(Throwable t)
    {
        // Walks down the cause chain and stops at the first OpenApiV3Exception, so deeper ones are
        // never looked at.
        for (Throwable current = t; current != null; current = current.getCause())
        {
            if (current instanceof OpenApiV3Exception)
            {
                return OpenApiV3ErrorCode.parseString(getKey((OpenApiV3Exception) current));
            }
        }
        // Reached when the chain has no OpenApiV3Exception at all.
        return null;
    }

    private String getKey(OpenApiV3Exception exception)
    {
        OpenApiV3ErrorResponse result = exception.getResult();
        // Both a missing answer body and an answer without an error object give no key.
        if (result == null || result.getError() == null)
        {
            return null;
        }
        return result.getError().getKey();
    }
}
