/*
 * Checked exception for a failed delete response, carrying one of two numeric error kinds plus a
 * text parameter.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

public class ServerDeleteResponseException extends Exception
{
    public static final int kServerVersionErr = 1;
	public static final int kServerErrorErr = 2;
	
	public int fErrCode = 0;
	public String fErrParam = "";

	public ServerDeleteResponseException(String aMsg, int aErrCode, String aErrParam)
	{
		super(aMsg);
		fErrCode = aErrCode; 
		fErrParam = aErrParam;
	}
}
