/*
 * A server communication error for a failed activation authentication, marked non-retriable when
 * created.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

public class ActivationAuthenticationException extends ServerCommunicationException
{
    public ActivationAuthenticationException()
    {
        super();
        this.setRetriable(false);
    }
}
