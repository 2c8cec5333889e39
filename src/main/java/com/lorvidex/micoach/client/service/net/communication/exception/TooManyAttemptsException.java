/*
 * Communication failure marked non-retriable at construction, starting with no error codes.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

public class TooManyAttemptsException extends ServerCommunicationException
{

    public TooManyAttemptsException()
    {
        setRetriable(false);
    }

}
