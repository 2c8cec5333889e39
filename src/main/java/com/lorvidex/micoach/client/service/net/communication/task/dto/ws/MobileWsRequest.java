package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.google.gson.annotations.SerializedName;

/**
 * Contains the web service authorization data.
 * 
 */
public class MobileWsRequest
{
    /**
     * JSON key names for the shared request fields; changing any of them changes what the web
     * service receives.
     */
    private static final String API_KEY_NAME = "APIKey";

    private static final String ACTIVATION_CODE_NAME = "ActivationCode";

    private static final String ACTIVATION_CODE_SECURITY_TOKEN_NAME = "ActivationCodeSecurityToken";

    private static final String DEVICE_LANGUAGE_CODE_NAME = "DeviceLanguageCode";

    private static final String CONNECTION_TYPE_NAME = "ConnectionType";

    /**
     * The Web Service authorization API key.
     */
    @SerializedName(API_KEY_NAME)
    private String apiKey;

    /**
     * The user's activation code on the host(ex MiCoach)
     */
    @SerializedName(ACTIVATION_CODE_NAME)
    private String activationCode;

    /**
     * The Web Service security token.
     */
    @SerializedName(ACTIVATION_CODE_SECURITY_TOKEN_NAME)
    private String securityToken;

    /**
     * The Service language code
     */
    @SerializedName(DEVICE_LANGUAGE_CODE_NAME)
    private String languageCode;

    /**
     * Sent under the ConnectionType key; no value is filled in here, so it stays null until the
     * setter is called.
     */
    @SerializedName(CONNECTION_TYPE_NAME)
    private String connectionType;

    /**
     * Returns the Web Service authorization API key
     * 
     * @return the API key
     */
    public String getApiKey()
    {
        return apiKey;
    }

    /**
     * Sets the Web Service authorization API key.
     * 
     * @param apiKey
     *            the API key to set
     */
    public void setApiKey(String apiKey)
    {
        this.apiKey = apiKey;
    }

    /**
     * Returns the user's activation code.
     * 
     * @return the activation code
     */
    public String getActivationCode()
    {
        return activationCode;
    }

    /**
     * Sets the user's activation code.
     * 
     * @param activationCode
     *            the activation code to set
     */
    public void setActivationCode(String activationCode)
    {
        this.activationCode = activationCode;
    }

    /**
     * Returns the Web Service authorization token.
     * 
     * @return the security token
     */
    public String getSecurityToken()
    {
        return securityToken;
    }

    /**
     * Sets the Web Service authorization token.
     * 
     * @param securityToken
     *            the security token to set
     */
    public void setSecurityToken(String securityToken)
    {
        this.securityToken = securityToken;
    }

    /**
     * Returns the device's language code.
     * 
     * @return the languageCode
     */
    public String getLanguageCode()
    {
        return languageCode;
    }

    /**
     * Sets the device's language code.
     * 
     * @param languageCode
     *            the languageCode to set
     */
    public void setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;
    }

    /**
     * @return the connectionType
     */
    public String getConnectionType()
    {
        return connectionType;
    }

    /**
     * @param connectionType the connectionType to set
     */
    public void setConnectionType(String connectionType)
    {
        this.connectionType = connectionType;
    }

}
