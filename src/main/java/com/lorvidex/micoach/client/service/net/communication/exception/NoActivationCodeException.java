/*
 * Unchecked exception for a missing activation code; ErrorCodeExtractor maps this exact class to
 * code 23012. Its constructors pass the message and cause straight to IllegalStateException.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

public class NoActivationCodeException extends IllegalStateException
{
    
    public NoActivationCodeException()
    {
        super();
    }
    
    public NoActivationCodeException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }
    
    public NoActivationCodeException(String detailMessage)
    {
        super(detailMessage);
    }
    
    public NoActivationCodeException(Throwable throwable)
    {
        super(throwable);
    }
    
}
