/*
 * Checked exception that carries a numeric error kind and a text parameter alongside its message.
 * The five constants name the expected kinds. The constructor always sets both public fields,
 * which the protected getters also return.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

public class ServerActivateResponseException extends Exception
{
    
    public static final int SERVER_VERSION_ERR = 1;
    public static final int SERVER_ERROR_ERR = 2;
    public static final int NARR_NUM_PACKAGES_ERR = 3;
    public static final int NARR_UPDATE_DATE_ERR = 4;
    public static final int NARR_LANG_CODE_ERR = 5;
    
    public int fErrCode = 0;
    public String fErrParam = "";
    
    public ServerActivateResponseException(String aMessage, int aErrCode, String aParam)
    {
        super(aMessage);
        fErrCode = aErrCode;
        fErrParam = aParam;
    }
    
    protected int getfErrCode()
    {
        return fErrCode;
    }
    
    protected String getfErrParam()
    {
        return fErrParam;
    }
}
