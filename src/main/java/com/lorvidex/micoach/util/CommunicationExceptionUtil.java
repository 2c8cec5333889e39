/*
 * Rethrows an IOException as a ServerCommunicationException that carries a given error code.
 */
package com.lorvidex.micoach.util;

import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;

import java.io.IOException;

public class CommunicationExceptionUtil
{
    /**
     * @throws ServerCommunicationException
     *             exception with stack of errorCodes.
     */
    public static void throwServerCommunicationException(IOException e, ServerCommunicationErrorCodes errorCode)
        throws ServerCommunicationException
    {
        // An existing ServerCommunicationException keeps its earlier codes and gets this one
        // pushed onto its stack. Any other IOException is replaced by a new exception holding only
        // this code, and the original exception is not passed on.
        if (e instanceof ServerCommunicationException)
        {
            ((ServerCommunicationException) e).putErrorCodeInToStack(errorCode.getErrorCode());
            throw (ServerCommunicationException) e;
        }
        throw new ServerCommunicationException(errorCode.getErrorCode());
    }
}
