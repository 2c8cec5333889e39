/*
 * A server communication exception for open API v3 failures that carries either the parsed error
 * response or a causing throwable, plus a comma-separated string of API messages. Both public
 * constructors also push a ServerCommunicationErrorCodes value through putErrorCodeInToStack.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3ErrorResponse;

public class OpenApiV3Exception extends ServerCommunicationException
{
    
    private final OpenApiV3ErrorResponse result;
    
    private String apiMessages;
    
    private OpenApiV3Exception(OpenApiV3ErrorResponse result)
    {
        super();
        this.result = result;
    }
    
    /**
     * Leaves result null and sets the cause through initCause, which a throwable allows only once.
     */
    private OpenApiV3Exception(Throwable e)
    {
        super();
        this.result = null;
        initCause(e);
    }
    
    public OpenApiV3Exception(ServerCommunicationErrorCodes error, OpenApiV3ErrorResponse errorResponse)
    {
        this(errorResponse);
        this.putErrorCodeInToStack(error);
    }
    
    public OpenApiV3Exception(ServerCommunicationErrorCodes error, Throwable e)
    {
        this(e);
        this.putErrorCodeInToStack(error);
    }
    
    /**
     * @return the result
     */
    public OpenApiV3ErrorResponse getResult()
    {
        return result;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "OpenApiV3Exception [result=" + result + ", isRetriable()=" + this.isRetriable()
                + ", getLocalizedMessage()=" + getLocalizedMessage() + ", getCause()=" + getCause() + "]";
    }
    
    /**
     * Joins messages with ", " after the first one: adding "a" then "b" gives "a, b".
     * getApiMessages returns null until the first call.
     */
    public void addMessage(String message)
    {
        if (apiMessages == null)
        {
            this.apiMessages = message;
        }
        else
        {
            this.apiMessages = apiMessages + ", " + message;
        }
    }
    
    public String getApiMessages()
    {
        return apiMessages;
    }
    
}
