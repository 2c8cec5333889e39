/*
 * A server communication error for an already-linked case, flagged non-retriable at construction.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

public class AlreadyLinkedException extends ServerCommunicationException
{
    public AlreadyLinkedException()
    {
        super();
        this.setRetriable(false);
    }
}
