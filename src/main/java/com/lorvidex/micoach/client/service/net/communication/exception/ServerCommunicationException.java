/*
 * Wraps an I/O failure with a stack of integer error codes and a retriable flag, so several codes
 * can be pushed onto one exception as it is handled. Codes enter through the constructors or
 * putErrorCodeInToStack and leave through popErrorCodeToStack or getString, which drains them;
 * hasErrorCode reads them without removing any.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

import java.io.IOException;
import java.util.Stack;

/**
 * Communication exception<br/>
 * Unreliable network or server error and Client Error
 */
public class ServerCommunicationException extends IOException
{
    /**
     * Starts true; TooManyAttemptsException sets it false in its constructor.
     */
    private boolean retriable = true;

    private final Stack<Integer> errorCodeStack = new Stack<Integer>();

    public ServerCommunicationException()
    {
    }

    public ServerCommunicationException(int errorCode)
    {
        this.putErrorCodeInToStack(errorCode);
    }

    public ServerCommunicationException(ServerCommunicationErrorCodes serverError)
    {
        this(serverError.getErrorCode());
    }

    public void putErrorCodeInToStack(int inputCode)
    {
        this.errorCodeStack.add(Integer.valueOf(inputCode));
    }

    public void putErrorCodeInToStack(ServerCommunicationErrorCodes code)
    {
        this.errorCodeStack.add(Integer.valueOf(code.getErrorCode()));
    }

    public int popErrorCodeToStack()
    {
        // Stack.pop throws EmptyStackException once no code is left, so an empty stack must be
        // checked before popping.
        return this.errorCodeStack.pop().intValue();
    }

    public boolean isRetriable()
    {
        return this.retriable;
    }

    public void setRetriable(boolean setter)
    {
        this.retriable = setter;
    }

    /**
     * Empties the error code stack into a string.
     * @return <error code>,<error code>,<error code>...
     */
    public String getString()
    {
        final StringBuffer sb = new StringBuffer();
        // Pops newest first and empties the stack: pushing 5 then 7 gives "7,5", and a later
        // hasErrorCode finds nothing.
        while (! this.errorCodeStack.isEmpty())
        {
            sb.append(popErrorCodeToStack());
            if(!errorCodeStack.isEmpty()){
            sb.append(",");
        }

        }
        return sb.toString();
    }

    /**
     *
     * @param errorCode
     * @return true if error stack contains errorCode
     */
    public boolean hasErrorCode(int errorCode)
    {
        // The int is boxed, so contains compares codes by value.
        return this.errorCodeStack.contains(errorCode);
    }
}
