/*
 * Holds an auth token and an activation code together as one mutable pair. The constructor sets
 * both values, and either one can be replaced later through its setter.
 */
package com.lorvidex.micoach.client.service.net.common;

public class ActivationcodeComponents
{
    private String authToken;
    private String activationCode;
    
    /**
     * No null or format check is made on either argument.
     */
    public ActivationcodeComponents(String authToken, String activationCode)
    {
        super();
        this.authToken = authToken;
        this.activationCode = activationCode;
    }
    
    public String getAuthToken()
    {
        return authToken;
    }
    
    public void setAuthToken(String authToken)
    {
        this.authToken = authToken;
    }
    
    public String getActivationCode()
    {
        return activationCode;
    }
    
    public void setActivationCode(String activationCode)
    {
        this.activationCode = activationCode;
    }
    
}
