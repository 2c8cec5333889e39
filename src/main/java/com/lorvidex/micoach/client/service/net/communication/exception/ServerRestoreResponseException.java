/*
 * Checked exception for a failed restore response, holding one of four numeric error kinds in
 * fErrCode and its accompanying text in fErrParam, both public and set by the single constructor.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

public class ServerRestoreResponseException extends Exception
{
    public static final int kServerVersionErr = 1; /* 1 error code */
	public static final int kServerErrorErr = 2; /* 1 error text (non-constraint errors) */
	public static final int kActCodeMismatchErr = 3; /* 1 error text, activation code */
    public static final int kBadGPSRecCountErr = 4;
 
	public int fErrCode = 0;
    public String fErrParam = "";

    public ServerRestoreResponseException(String aMsg, int aErrCode, String aErrParam)
    {
      super(aMsg);
      fErrCode = aErrCode;
      fErrParam = aErrParam;
    }
}
